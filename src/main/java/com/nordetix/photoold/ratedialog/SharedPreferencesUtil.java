/*
 * Thin wrappers that read and write long and boolean values in a private shared preferences file
 * chosen by name on each call, so callers must pass the same file name for reads and writes.
 */
package com.nordetix.photoold.ratedialog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in a named shared preferences file.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences getSp(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static void setLong(Context context, String prefName, String key, long value) {
        // commit writes synchronously on the calling thread before returning.
        getSp(context, prefName).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String prefName, String key, long defValue) {
        // defValue is returned when the key is absent.
        return getSp(context, prefName).getLong(key, defValue);
    }

    public static void setBoolean(Context context, String prefName, String key, boolean value) {
        getSp(context, prefName).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String prefName, String key, boolean defValue) {
        return getSp(context, prefName).getBoolean(key, defValue);
    }
}
