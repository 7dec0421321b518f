package com.talreren.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认 SharedPreferences 的读写。写入时按值的类型保存，null 删除该键。
 */
public class PreferenceUtil {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static void save(Context context, String key, Object value) {
        saveValue(context, key, value);
    }

    public static void put(Context context, String key, Object value) {
        saveValue(context, key, value);
    }

    public static void putValue(Context context, String key, Object value) {
        saveValue(context, key, value);
    }

    public static void saveLong(Context context, String key, long value) {
        saveValue(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static long getLongValue(Context context, String key, long defValue) {
        return getLong(context, key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static String getValue(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }
}
