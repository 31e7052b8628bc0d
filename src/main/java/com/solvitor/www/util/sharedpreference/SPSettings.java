/*
 * Enum singleton that stores string lists as JSON in the settings_data preferences file under
 * caller-chosen keys. Saving overwrites the key. Loading returns a new empty list when the key is
 * absent or holds JSON null, so it never returns null.
 */
package com.solvitor.www.util.sharedpreference;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串列表（搜索历史）的保存与读取
 */
public enum SPSettings {
    INSTANCE;

    private static final String FILE_NAME = "settings_data";

    public void saveMessageArray(Context context, String key, List<String> list) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, new Gson().toJson(list)).apply();
    }

    public List<String> loadMessageArray(Context context, String key) {
        String json = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, null);
        List<String> list = json == null ? null : new Gson().<List<String>>fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return list == null ? new ArrayList<String>() : list;
    }
}
