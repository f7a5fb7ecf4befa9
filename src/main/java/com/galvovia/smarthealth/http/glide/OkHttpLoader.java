/*
 * Plugs an OkHttp Call.Factory into Glide as the loader for GlideUrl models. Glide asks
 * Factory.build for a loader, and each buildLoadData call pairs the URL, used as the cache key,
 * with a new OkHttpFetcher built from the shared call factory and that URL; handles accepts every
 * URL.
 */
package com.galvovia.smarthealth.http.glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;

public final class OkHttpLoader implements ModelLoader<GlideUrl, InputStream> {
    private final Call.Factory mFactory;

    // 构造函数
    private OkHttpLoader(Call.Factory factory) {
        mFactory = factory;
    }

    // 处理加载过程
    @Override
    public LoadData<InputStream> buildLoadData(
            GlideUrl url, int width, int height, Options options) {
        // Width, height and options are ignored, and the URL itself serves as the cache key.
        return new LoadData<>(url, new OkHttpFetcher(mFactory, url));
    }

    // 处理URL，直接返回true
    @Override
    public boolean handles(GlideUrl url) {
        return true;
    }

    // 工厂模式定义
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final Call.Factory mFactory;

        // 工厂处理构造函数声明
        Factory(Call.Factory factory) {
            mFactory = factory;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpLoader(mFactory);
        }

        /**
         * Nothing to release here, because the call factory is passed in and created elsewhere.
         */
        @Override
        public void teardown() {

        }
    }
}
