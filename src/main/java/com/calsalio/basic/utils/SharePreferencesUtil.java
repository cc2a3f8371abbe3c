package com.calsalio.basic.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings of the SDK packages, in the private preferences file {@link #FILE_NAME}. A null Context reads
 * as the default and writes nothing. Putting a null String stores "no value", so getString reads null again.
 */
public class SharePreferencesUtil {
    public static final String FILE_NAME = "het_sdk_info";

    private SharePreferencesUtil() {
    }

    private static SharedPreferences preferences(Context context) {
        return context == null ? null : context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = preferences(context);
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static String getString(Context context, String key) {
        SharedPreferences sp = preferences(context);
        return sp == null ? null : sp.getString(key, null);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sp = preferences(context);
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public static long getLong(Context context, String key) {
        SharedPreferences sp = preferences(context);
        return sp == null ? 0L : sp.getLong(key, 0L);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = preferences(context);
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp = preferences(context);
        return sp != null && sp.getBoolean(key, false);
    }

    public static void removeKey(Context context, String key) {
        SharedPreferences sp = preferences(context);
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }
}
