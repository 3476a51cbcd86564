/*
 * A typed RequestBuilder for the app's Glide requests. Its constructor is package-private, so only
 * classes in this package, such as GlideRequests, can create instances.
 */
package de.dalrodex.library.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/** RequestBuilder type created by GlideRequests.as(); RequestBuilder's chained calls return this instance. */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
