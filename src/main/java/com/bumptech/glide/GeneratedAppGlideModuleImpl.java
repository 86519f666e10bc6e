/*
 * Connects Glide to the app's CustomAppGlideModule. Every option, component registration and
 * manifest-parsing answer is forwarded unchanged to one module instance held by this object. No
 * module classes are excluded. Every request manager Glide builds comes from
 * GeneratedRequestManagerFactory, so each is a GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import cn.com.ry.app.common.glide.CustomAppGlideModule;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor would generate for CustomAppGlideModule: Glide looks this
 * class up by name, applies the module's options and builds GlideRequests through
 * GeneratedRequestManagerFactory, which GlideRequestUtils relies on.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Created once per instance, so applyOptions and registerComponents reach the same module
     * object.
     */
    private final CustomAppGlideModule appGlideModule = new CustomAppGlideModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
