/*
 * Looks up Android resource ids from a type name and a resource name through
 * Resources.getIdentifier. The per-type helpers pass one of the TYPE_ constants, the
 * three-argument form fills in the context's own package, and the two-argument form also takes the
 * context from App. Styleable arrays and indexes are read instead through Reflector from the
 * generated R$styleable class of a package. A null context gives -1 for ids, null or an empty
 * array for styleable arrays (depending on the overload), and 0 for indexes.
 */
package com.example.utils.res;

import android.content.Context;

import com.example.App;
import com.example.reflect.Reflector;

/**
 * 获取原生资源id
 */
public class ResIdUtil {

    public static int getResId(Context context, String type, String resName, String defPackage) {
        // getIdentifier returns 0 when nothing matches, so an unknown name yields 0, while -1
        // comes only from a null context.
        return context != null ? context.getResources().getIdentifier(resName, type, defPackage) : -1;
    }

    public static int getResId(Context context, String type, String resName) {
        // The lookup package is the app's own; for example getResId(ctx, "layout", "main")
        // searches main among the layouts of ctx.getPackageName().
        return context != null ? getResId(context, type, resName, context.getPackageName()) : -1;
    }

    public static int getResId(String type, String resName) {
        // App.getContext() is read on every call; if it is null the chain above returns -1.
        return getResId(App.getContext(), type, resName);
    }

    //屏幕id
    public static final String TYPE_LAYOUT = "layout";

    public static int getLayoutId(Context context, String resName) {
        return getResId(context, TYPE_LAYOUT, resName);
    }


    //字符串id
    public static final String TYPE_STRING = "string";

    public static int getStringId(Context context, String resName) {
        return getResId(context, TYPE_STRING, resName);
    }


    //控件id
    public static final String TYPE_ID = "id";

    public static int getViewId(Context context, String resName) {
        return getResId(context, TYPE_ID, resName);
    }

    //图片id
    public static final String TYPE_DRAWABLE = "drawable";

    public static int getDrawableId(Context context, String resName) {
        return getResId(context, TYPE_DRAWABLE, resName);
    }

    //mipmap id
    public static final String TYPE_MIPMAP = "mipmap";

    //尺寸id
    public static final String TYPE_DIMEN = "dimen";

    public static int getDimenId(Context context, String resName) {
        return getResId(context, TYPE_DIMEN, resName);
    }

    //颜色id
    public static final String TYPE_COLOR = "color";

    public static int getColorId(Context context, String resName) {
        return getResId(context, TYPE_COLOR, resName);
    }

    //样式id
    public static final String TYPE_STYLE = "style";

    public static int getStyleId(Context context, String resName) {
        return getResId(context, TYPE_STYLE, resName);
    }

    //可配置属性id
    public static final String TYPE_STYLEABLE = "styleable";

    public static int getStyleableId(Context context, String resName) {
        return getResId(context, TYPE_STYLEABLE, resName);
    }

    //xml id
    public static final String TYPE_XML = "xml";

    //xml数组id
    public static final String TYPE_ARRAY = "array";

    //布尔类型
    public static final String TYPE_BOOL = "bool";

    //原始数据
    public static final String TYPE_RAW = "raw";

    //属性资源
    public static final String TYPE_ATTR = "attr";

    //整型property
    public static final String TYPE_INTEGER = "integer";

    //菜单id
    public static final String TYPE_MENU = "menu";

    //动画id
    public static final String TYPE_ANIMATOR = "animator";

    //动画id
    public static final String TYPE_ANIM = "anim";

    //复数id
    public static final String TYPE_PLURALS = "plurals";

    /**
     * 此方法只能返回 R.java 中 R.styleable标记的xml属性值
     *
     * @param context    上下文
     * @param styleAttrs 属性名
     * @return 数组
     */
    public static int[] getStyleableArray(Context context, String styleAttrs) {
        // A null context gives null here, whereas the three-argument overload returns an empty
        // array, so callers must handle both.
        return context != null ? getStyleableArray(context, context.getPackageName(), styleAttrs) : null;
    }

    /**
     * 此方法只能返回 R.java 中 R.styleable标记的xml属性值
     */
    public static int[] getStyleableArray(Context context, String packageName, String styleAttrs) {
        if (context != null) {
            try {
                // The class name uses the '$' binary-name separator for the nested class, e.g.
                // com.example.R$styleable, and styleAttrs names the member read from it, such as a
                // declare-styleable name like MyView.
                return (int[]) Reflector.with(packageName + ".R$styleable").get(styleAttrs);
            } catch (Exception e) {
                // A missing class or member, or a value that is not an int[], lands here and falls
                // through to the empty array.
                e.printStackTrace();
            }
        }
        return new int[]{};
    }

    /**
     * 此方法可以返回R.java R.styleable标记的用法 ：<declare-styleable name="style属性名">
     * 以及R.java自定义类属性的索引，该方法可以轻松实现获取嵌套控件上的属性值
     *
     * @param context    上下文
     * @param styleAttrs 属性名
     * @return 整型属性索引
     */
    public static int getStyleableInt(Context context, String styleAttrs) {
        // 0 is also a valid attribute index, so a null context cannot be told apart from an
        // attribute at index 0.
        return context != null ? getStyleableInt(context, context.getPackageName(), styleAttrs) : 0;

    }

    /**
     * 此方法可以返回R.java R.styleable标记的用法 ：<declare-styleable name="style属性名">
     * 以及R.java自定义类属性的索引，该方法可以轻松实现获取嵌套控件上的属性值
     */
    public static int getStyleableInt(Context context, String packageName, String styleAttrs) {
        if (context != null) {
            try {
                // The cast unboxes an index member such as MyView_textColor; naming an array
                // member instead throws ClassCastException, which the catch turns into 0.
                return (int) Reflector.with(packageName + ".R$styleable").get(styleAttrs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

}
