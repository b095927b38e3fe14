/*
 * Reads and writes single string, int and boolean values in a private SharedPreferences file. Each
 * call opens the file by name through the Context and writes with commit.
 */
package com.zensaria.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in SharedPreferences. The forms without a file name use the app's "config"
 * file; the forms that take one use that file instead.
 */
public class CacheUtils {

    /**
     * This file is used by every method that does not take a file name.
     */
    private static final String CONFIG = "config";

    private static SharedPreferences getSp(String file, Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(CONFIG, context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously and returns whether the write succeeded; that result is
        // dropped here.
        getSp(CONFIG, context).edit().putString(key, value).commit();
    }

    public static String getString(String file, Context context, String key, String defValue) {
        return getSp(file, context).getString(key, defValue);
    }

    public static void putString(String file, Context context, String key, String value) {
        getSp(file, context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(CONFIG, context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(CONFIG, context).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(CONFIG, context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(CONFIG, context).edit().putBoolean(key, value).commit();
    }
}
