package com.quaralia.core.util.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reaches optional parts of the app by class name: a class that is not in the app is skipped. */
public class ReflectUtil {

    /** Runs the static no-argument method of the class; false when the class or method is not there. */
    public static boolean invokeMethod(String className, String methodName) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName);
            method.setAccessible(true);
            method.invoke(null);
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /** The value of the static field of the class, or null when it is not there. */
    public static Object getField(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
