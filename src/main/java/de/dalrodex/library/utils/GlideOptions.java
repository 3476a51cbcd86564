/*
 * Narrows RequestOptions.apply to return GlideOptions, so chained calls keep the subclass type.
 */
package de.dalrodex.library.utils;

import android.support.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

/** RequestOptions type stored by GlideRequests.setRequestOptions. */
public final class GlideOptions extends RequestOptions {

    @NonNull
    @Override
    public GlideOptions apply(@NonNull RequestOptions other) {
        return (GlideOptions) super.apply(other);
    }
}
