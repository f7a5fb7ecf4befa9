/*
 * A Glide module that routes GlideUrl loads to an OkHttpLoader built on an OkHttpClient.
 * applyOptions leaves Glide's defaults untouched.
 */
package com.galvovia.smarthealth.http.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.hjq.http.EasyConfig;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * Sends Glide's network loads through OkHttpLoader, on EasyHttp's client once the SDKs have
 * started. Glide finds it through the manifest's meta-data entry (value "GlideModule"), as no
 * annotation processor runs.
 */
@SuppressWarnings("deprecation")
public final class OkHttpGlideModule implements GlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {}

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        OkHttpClient client;
        try {
            // If EasyConfig throws IllegalStateException, a plain OkHttpClient without EasyHttp's
            // settings is used, so images still load.
            client = EasyConfig.getInstance().getClient();
        } catch (IllegalStateException notStarted) {
            client = new OkHttpClient();
        }
        // replace rather than append, so this loader is used instead of the one Glide registers
        // for GlideUrl by default.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpLoader.Factory(client));
    }
}
