package com.example.topon.nativeAd;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.example.HGRiskControlSystem.utils.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 自渲染原生广告：用广告素材填充布局 "native_ad_view"
 */
public class SelfRenderViewUtil {

    /**
     * Fills the views of the inflated "native_ad_view" layout from the ad's material: title, text,
     * main image (native_ad_image, inside native_ad_content_image_area), ad logo, source line and
     * call-to-action button. A view the material has nothing for is hidden. The title, text,
     * content area (or the image, without one) and button are set as the click views of the
     * prepare info, and native_ad_close as its close view. Views are looked up by id name, so a
     * layout may leave any of them out.
     */
    public static void bindSelfRenderView(Context context, ATNativeMaterial adMaterial, View selfRenderView, ATNativePrepareInfo nativePrepareInfo) {
        View titleView = findView(context, selfRenderView, "native_ad_title");
        View descView = findView(context, selfRenderView, "native_ad_desc");
        View imageView = findView(context, selfRenderView, "native_ad_image");
        View logoView = findView(context, selfRenderView, "native_ad_logo");
        View closeView = findView(context, selfRenderView, "native_ad_close");
        View installBtn = findView(context, selfRenderView, "native_ad_install_btn");
        View fromView = findView(context, selfRenderView, "native_ad_from");
        View contentArea = findView(context, selfRenderView, "native_ad_content_image_area");

        setText(titleView, adMaterial.getTitle());
        setText(descView, adMaterial.getDescriptionText());
        setText(installBtn, adMaterial.getCallToActionText());
        setText(fromView, adMaterial.getAdFrom());
        setImage(imageView, adMaterial.getMainImage());
        setImage(logoView, adMaterial.getAdLogo());

        List<View> clickViews = new ArrayList<>();
        addIfPresent(clickViews, titleView);
        addIfPresent(clickViews, descView);
        addIfPresent(clickViews, contentArea != null ? contentArea : imageView);
        addIfPresent(clickViews, installBtn);
        nativePrepareInfo.setClickViewList(clickViews);
        nativePrepareInfo.setCloseView(closeView);
    }

    private static View findView(Context context, View root, String idName) {
        int id = MResource.getIdByName(context, "id", idName);
        return id == 0 ? null : root.findViewById(id);
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    private static void setImage(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
            view.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
        }
    }

    private static void addIfPresent(List<View> views, View view) {
        if (view != null) {
            views.add(view);
        }
    }
}
