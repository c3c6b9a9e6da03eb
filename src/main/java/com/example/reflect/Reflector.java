package com.example.reflect;

import java.lang.reflect.Field;

/**
 * Reads static fields of a class found by name, e.g. Reflector.with("pkg.R$styleable").get("X").
 */
public class Reflector {

    private final Class<?> type;

    private Reflector(Class<?> type) {
        this.type = type;
    }

    /**
     * Throws IllegalArgumentException when no class has that name.
     */
    public static Reflector with(String className) {
        try {
            return new Reflector(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The value of the named static field, private ones included; throws IllegalArgumentException
     * when there is no such field.
     */
    public Object get(String fieldName) {
        try {
            Field field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
