/*
 * Eagerly created singleton that saves and loads region lists as JSON in the store_domain
 * preferences file, keyed by the caller. A missing key or JSON null yields a new empty list. The
 * TypeToken keeps the element type, so entries come back as AllDomain.DataEntity rather than
 * generic maps.
 */
package com.solvitor.www.util.store;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitor.www.entities.AllDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存所有区域(商城)列表
 */
public class StoreDomain {

    private static final String FILE_NAME = "store_domain";
    private static StoreDomain mInstance = new StoreDomain();

    private StoreDomain() {
    }

    public static StoreDomain getInstance() {
        return mInstance;
    }

    public void saveDomainList(Context context, String key, List<AllDomain.DataEntity> list) {
        // apply writes to disk asynchronously but updates the in-memory values at once, so an
        // immediate getDomainList sees the new list.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, new Gson().toJson(list)).apply();
    }

    public List<AllDomain.DataEntity> getDomainList(Context context, String key) {
        String json = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, null);
        List<AllDomain.DataEntity> list = json == null ? null : new Gson().<List<AllDomain.DataEntity>>fromJson(json,
                new TypeToken<List<AllDomain.DataEntity>>() {
                }.getType());
        return list == null ? new ArrayList<AllDomain.DataEntity>() : list;
    }
}
