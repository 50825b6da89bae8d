/*
 * Reads and writes Android system properties by calling the hidden android.os.SystemProperties
 * class through reflection. Each method looks up the class and the method again on every call and
 * passes the key and default straight through. On any failure, from a missing class to an
 * invocation error, it prints the stack trace and returns the given default. The class object is
 * passed as the receiver, which invoke ignores for static methods.
 */
package com.lordara.base.util;

import java.lang.reflect.Method;

public class SystemProperties {
    private static final String SYSTEM_PROPERTIES_CLASS = "android.os.SystemProperties";

    private SystemProperties() {
    }

    public static int getIntProperty(String key, int def) {
        try {
            Class<?> clazz = Class.forName(SYSTEM_PROPERTIES_CLASS);
            Method getInt = clazz.getMethod("getInt", String.class, int.class);
            getInt.setAccessible(true);
            // The Object returned by invoke is unboxed by the cast to int.
            return (int) getInt.invoke(clazz, key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public static long getLongProperty(String key, long def) {
        try {
            Class<?> clazz = Class.forName(SYSTEM_PROPERTIES_CLASS);
            Method getLong = clazz.getMethod("getLong", String.class, long.class);
            getLong.setAccessible(true);
            return (long) getLong.invoke(clazz, key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public static String getStringProperty(String key) {
        // Uses the empty string as the default when the key is absent or the call fails.
        return getStringPropertyOrDefault(key, "");
    }

    public static String getStringPropertyOrDefault(String key, String def) {
        try {
            Class<?> clazz = Class.forName(SYSTEM_PROPERTIES_CLASS);
            Method get = clazz.getMethod("get", String.class, String.class);
            get.setAccessible(true);
            return (String) get.invoke(clazz, key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public static boolean getBooleanProperty(String key, boolean def) {
        try {
            Class<?> clazz = Class.forName(SYSTEM_PROPERTIES_CLASS);
            Method getBoolean = clazz.getMethod("getBoolean", String.class, boolean.class);
            getBoolean.setAccessible(true);
            return (Boolean) getBoolean.invoke(clazz, key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public static void setProperty(String key, String value) {
        try {
            Class<?> clazz = Class.forName(SYSTEM_PROPERTIES_CLASS);
            Method getBoolean = clazz.getMethod("set", String.class, String.class);
            getBoolean.setAccessible(true);
            // A failed set only prints the stack trace, so callers cannot tell whether the
            // property changed.
            getBoolean.invoke(clazz, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
