/*
 * Configures Glide's generated-module hook: manifest module parsing is off and no modules are
 * excluded. Its RequestManager factory builds every request manager as a GlideRequests from the
 * four arguments Glide passes in. Both constructors ignore their context.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

import de.dalrodex.library.utils.GlideRequests;

/** Stands in for Glide's generated module: Glide.with() then returns GlideRequests. */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    public GeneratedAppGlideModuleImpl() {
    }

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return (glide, lifecycle, treeNode, context) -> new GlideRequests(glide, lifecycle, treeNode, context);
    }
}
