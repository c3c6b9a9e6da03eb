/*
 * Reads, by reflection, the type arguments a class fixed when it extended a generic parent or
 * implemented generic interfaces. getType tries the direct superclass first and falls back to the
 * first argument of the first interface. Only the direct parent and the directly declared
 * interfaces are looked at. For class Foo extends Base<String>, getType(Foo.class) returns
 * String.class.
 */
package com.example.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeUtils
{
    public static Type getType(Object object)
    {
        // Uses the runtime class of the object, so a null argument throws NullPointerException.
        return getType(object.getClass());
    }
    //获取泛型参数类型，先查父类，再查接口
    public static Type getType(Class<?> clazz)
    {
        Type type= getTypeBySuperClass(clazz);
        return type == null ? getTypeByInterface(clazz) : type;
    }

    public static Type getTypeBySuperClass(Object object)
    {
        return getTypeBySuperClass(object.getClass());
    }
    //获取父 class 泛型参数第一项
    public static Type getTypeBySuperClass(Class<?> clazz)
    {
        Type[] types = getTypesBySuperClass(clazz);
        if (types != null)
        {
            // For a parent such as Base<K,V>, only the argument given for K is returned.
            return types[0];
        }
        else
        {
            return null;
        }
    }
    //获取父 class 泛型参数列表
    public static Type[] getTypesBySuperClass(Class<?> clazz)
    {
        Type superClass = clazz.getGenericSuperclass();

        // A class that extends Object directly has no type arguments to give.
        if (superClass == Object.class)
        {
            return null;
        }

        // A raw Class here means the parent is not generic, so null lets the caller try the
        // interfaces too.
        if (superClass instanceof Class)
        {
            return null;
        }
        else if (superClass != null)
        {
            return ((ParameterizedType) superClass).getActualTypeArguments();
        }
        else
        {
            // getGenericSuperclass returns null for interfaces, primitive types and Object itself.
            return null;
        }
    }

    public static Type getTypeByInterface(Object object)
    {
        return getTypeByInterface(object.getClass());
    }
    //获取第一个接口的第一个泛型参数
    public static Type getTypeByInterface(Class<?> clazz)
    {
        Type[][] types = getTypesByInterfaces(clazz);

        // A class without interfaces yields an empty array and so null.
        return (types != null && types.length > 0) ? types[0][0] : null;
    }
    //获取所有接口的泛型参数
    public static Type[][] getTypesByInterfaces(Class<?> clazz)
    {
        Type[] type = clazz.getGenericInterfaces();

        if (type.getClass().isAssignableFrom(ParameterizedType[].class))
        {
            Type[][] types = new Type[type.length][];

            for (int i = 0; i < type.length; i++)
            {
                Type t = type[i];

                // When this branch runs, every declared interface must be parameterized; a plain
                // one such as Runnable makes the whole lookup throw.
                if (t instanceof Class)
                {
                    throw new RuntimeException("Missing type parameter.");
                }

                types[i] = ((ParameterizedType) t).getActualTypeArguments();
            }

            return types;
        }
        else
        {
            return null;
        }
    }
}
