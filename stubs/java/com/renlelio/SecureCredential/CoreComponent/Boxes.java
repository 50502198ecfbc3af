package com.renlelio.SecureCredential.CoreComponent;

import java.lang.reflect.Field;

/**
 * Stand-in helper for the native library's JNI out-parameters: the native code writes lengths and
 * handles into the Integer / Long objects it is given, and the callers read the same objects back.
 * Cached boxes (-128..127) are shared by the whole VM and are never written.
 */
final class Boxes {
    private static final sun.misc.Unsafe U;
    private static final long INT_VALUE;
    private static final long LONG_VALUE;

    static {
        try {
            Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            U = (sun.misc.Unsafe) f.get(null);
            INT_VALUE = U.objectFieldOffset(Integer.class.getDeclaredField("value"));
            LONG_VALUE = U.objectFieldOffset(Long.class.getDeclaredField("value"));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Boxes() {
    }

    static boolean set(Integer box, int value) {
        if (box == null || box == Integer.valueOf(box.intValue())) {
            return false;
        }
        U.putIntVolatile(box, INT_VALUE, value);
        return true;
    }

    static boolean set(Long box, long value) {
        if (box == null || box == Long.valueOf(box.longValue())) {
            return false;
        }
        U.putLongVolatile(box, LONG_VALUE, value);
        return true;
    }
}
