/*
 * A thin wrapper that forwards reads and writes to the shared PreferenceUtil singleton. The
 * Context argument is ignored, so every instance sees the same stored values.
 */
package com.kw.ddys.util;

import android.content.Context;

import com.dalmezo.util.PreferenceUtil;

/**
 * 本地保存的设置。与 Kotlin 部分共用同一份 PreferenceUtil，缺少的键读作 "" 或 0。
 */
public class SharedFileUtils {

    /**
     * The context is unused: all state lives in PreferenceUtil.
     */
    public SharedFileUtils(Context context) {
    }

    public String getString(String key) {
        return PreferenceUtil.INSTANCE.getString(key);
    }

    public int getInt(String key) {
        return PreferenceUtil.INSTANCE.getInt(key);
    }

    public void putString(String key, String value) {
        PreferenceUtil.INSTANCE.setString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        PreferenceUtil.INSTANCE.setBoolean(key, value);
    }

    /**
     * 写入 null 即删除该键。
     */
    public void remove(String key) {
        PreferenceUtil.INSTANCE.setString(key, null);
    }
}
