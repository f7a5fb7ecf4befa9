/*
 * Loads Glide image data over OkHttp. loadData builds a request from the URL and its headers and
 * enqueues it. OkHttp then calls onResponse or onFailure on its own thread, and these pass a
 * stream or an error to Glide's callback. Glide later calls cleanup to close the stream and body,
 * and may call cancel at any time from another thread.
 */
package com.galvovia.smarthealth.http.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Fetches a GlideUrl, with its headers, through OkHttp. */
final class OkHttpFetcher implements DataFetcher<InputStream>, Callback {

    private final Call.Factory mFactory;
    private final GlideUrl mUrl;
    private DataCallback<? super InputStream> mCallback;
    private InputStream mStream;
    private ResponseBody mBody;
    /**
     * volatile because cancel can run on a different thread from loadData.
     */
    private volatile Call mCall;

    OkHttpFetcher(Call.Factory factory, GlideUrl url) {
        mFactory = factory;
        mUrl = url;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        Request.Builder builder = new Request.Builder().url(mUrl.toStringUrl());
        for (Map.Entry<String, String> header : mUrl.getHeaders().entrySet()) {
            // Headers carried by the GlideUrl travel with the request.
            builder.addHeader(header.getKey(), header.getValue());
        }
        mCallback = callback;
        mCall = mFactory.newCall(builder.build());
        // Asynchronous, so loadData returns at once. The result arrives through this object's
        // Callback methods.
        mCall.enqueue(this);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        mCallback.onLoadFailed(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // The body is kept even on failure, so cleanup still closes it.
        mBody = response.body();
        if (response.isSuccessful() && mBody != null) {
            // Wraps the stream with the declared length (-1 when unknown), so Glide can check that
            // the whole body was read.
            mStream = ContentLengthInputStream.obtain(mBody.byteStream(), mBody.contentLength());
            mCallback.onDataReady(mStream);
        } else {
            // A non-2xx answer fails with its message and status code, for example 404.
            mCallback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }

    @Override
    public void cleanup() {
        try {
            if (mStream != null) {
                mStream.close();
            }
        } catch (IOException ignored) {
            // Nothing left to release.
        }
        if (mBody != null) {
            mBody.close();
        }
        mCallback = null;
    }

    @Override
    public void cancel() {
        // A local copy means the null check and cancel() see the same call even if loadData
        // replaces it.
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // Tells Glide the data came from the network, which its caching decisions depend on.
        return DataSource.REMOTE;
    }
}
