/*
 * Singleton holding the logged-in member as JSON under one key in store_member. Saving null clears
 * it, after which getMember returns null, meaning logged out. Each getMember parses a fresh
 * MemberInfo, so changes to a returned object are not kept unless saved again.
 */
package com.solvitor.www.util.store;

import android.content.Context;

import com.google.gson.Gson;
import com.solvitor.www.entities.MemberInfo;

/**
 * 保存登录的会员信息，null 表示未登录
 */
public class StoreMember {

    private static final String FILE_NAME = "store_member";
    private static final String KEY_MEMBER = "member";
    private static StoreMember mInstance = new StoreMember();

    private StoreMember() {
    }

    public static StoreMember getInstance() {
        return mInstance;
    }

    public void saveMember(Context context, MemberInfo memberInfo) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_MEMBER, memberInfo == null ? null : new Gson().toJson(memberInfo)).apply();
    }

    public MemberInfo getMember(Context context) {
        String json = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(KEY_MEMBER, null);
        return json == null ? null : new Gson().fromJson(json, MemberInfo.class);
    }
}
