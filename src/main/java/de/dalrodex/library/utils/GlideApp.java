/*
 * Returns the fragment's Glide request manager cast to GlideRequests, so callers get the app's
 * typed request API.
 */
package de.dalrodex.library.utils;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

/** Glide entry point returning GlideRequests (built by com.bumptech.glide.GeneratedAppGlideModuleImpl). */
public final class GlideApp {

    /**
     * Only the static entry point is used; no instances.
     */
    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
}
