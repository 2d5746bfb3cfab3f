package com.rallevel.byd.adbtool.util2;

/**
 * 打印日志统一工具类
 */

public class Logger {
    private static final String TAG_PREFIX = "DUDU-BYD-ADB-";

    // The tag and message are built but not written to any log
    public static void log(Object caller, Object info) {
        // A Class or String caller sets the tag directly; any other object uses its class name,
        // and a null caller throws NullPointerException.
        if (caller instanceof Class) {
            String tag = TAG_PREFIX + ((Class) caller).getSimpleName();
            String.valueOf(info);
        } else if (caller instanceof String) {
            String tag = TAG_PREFIX + caller;
            String.valueOf(info);
        } else {
            String tag = TAG_PREFIX + caller.getClass().getSimpleName();
            String.valueOf(info);
        }
    }
}
