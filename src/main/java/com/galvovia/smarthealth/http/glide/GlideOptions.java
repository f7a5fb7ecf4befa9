/*
 * A RequestOptions subclass whose apply returns the GlideOptions type, so chained option calls
 * keep that type.
 */
package com.galvovia.smarthealth.http.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type that GlideRequests keeps as its default options (written by hand:
 * the build runs no Glide annotation processor).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    @NonNull
    @Override
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        // The cast holds as long as super.apply returns this object or a clone of it.
        return (GlideOptions) super.apply(options);
    }
}
