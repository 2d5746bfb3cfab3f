/*
 * Keeps values from the private "settings" SharedPreferences file in a synchronized map, so
 * repeated reads skip the preferences lookup. Writes update the cache first and then queue the
 * write with apply, which saves asynchronously. Reads check the cache by type and fall back to
 * preferences on a miss.
 */
package com.rallevel.byd.adbtool.util2;

import android.app.Activity;

import com.rallevel.byd.adbtool.AppEx;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Prefs {
    private static final Map<String, Object> cache = Collections.synchronizedMap(new HashMap<>());

    public static String getString(String key, String def) {
        Object object = cache.get(key);
        // The type check makes a Boolean cached under the same key count as a miss.
        if (object instanceof String) {
            return (String) object;
        }
        String val = AppEx.getInstance().getSharedPreferences("settings", Activity.MODE_PRIVATE).getString(key, def);
        // A null result is not cached, so a later call reads preferences again.
        if (val != null) {
            cache.put(key, val);
        }
        return val;
    }

    public static void putString(String key, String val) {
        if (val != null) {
            cache.put(key, val);
        } else {
            // Passing null removes the cached entry, and putString with null removes the key from
            // preferences.
            cache.remove(key);
        }
        AppEx.getInstance().getSharedPreferences("settings", Activity.MODE_PRIVATE).edit().putString(key, val).apply();
    }

    public static void putBoolean(String key, boolean val) {
        cache.put(key, val);
        AppEx.getInstance().getSharedPreferences("settings", Activity.MODE_PRIVATE).edit().putBoolean(key, val).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        Object object = cache.get(key);
        if (object instanceof Boolean) {
            return (boolean) object;
        }
        boolean val = AppEx.getInstance().getSharedPreferences("settings", Activity.MODE_PRIVATE).getBoolean(key, def);
        // The value is cached even when it is only the default.
        cache.put(key, val);
        return val;
    }
}
