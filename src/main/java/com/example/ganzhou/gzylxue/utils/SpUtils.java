package com.example.ganzhou.gzylxue.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values (user id, guid, the logged-in user's JSON, the class id).
 */
public class SpUtils {
    private final SharedPreferences sp;

    public SpUtils(Context context) {
        sp = context.getSharedPreferences("gzylxue", Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
