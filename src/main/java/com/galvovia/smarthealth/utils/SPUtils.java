/*
 * Wraps one private SharedPreferences file in a single shared instance. getInstance keeps the
 * cached instance unless a different application context arrives. Saves and removals are queued
 * with apply, while reads see the in-memory values at once.
 */
package com.galvovia.smarthealth.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings (token, consent flag, selected devices ...) in SharedPreferences. Works
 * before the SDKs start; any context of the app may be passed, and null reuses the last one.
 */
public final class SPUtils {

    private static final String FILE_NAME = "smart_health";

    private static SPUtils sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;

    private SPUtils(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance(Context context) {
        Context application = context == null ? null : context.getApplicationContext();
        // A null context keeps the instance already made, and any context of the app keeps it too,
        // because getApplicationContext returns the same object each time.
        if (sInstance == null || (application != null && sInstance.mContext != application)) {
            sInstance = new SPUtils(application);
        }
        return sInstance;
    }

    public void save(String key, String value) {
        // apply writes to disk in the background: the value reads back at once but can be lost if
        // the process dies before the write.
        mPreferences.edit().putString(key, value).apply();
    }

    public void save(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void save(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
