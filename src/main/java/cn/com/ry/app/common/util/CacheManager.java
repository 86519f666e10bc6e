package cn.com.ry.app.common.util;

import android.content.Context;

import b.d_2;
import b.j;

import com.bumptech.glide.e_2;

import java.io.File;
import java.io.IOException;

public class CacheManager {
    /**
     * Emits one total in bytes for the internal and external cache directories, then completes.
     */
    public static d_2<Long> calculateCacheSize(final Context context) {
        return d_2.a(new d_2.a_2<Long>() {
            @Override
            public void call(j<? super Long> subscriber) {
                long size = 0;
                File cacheDir = context.getCacheDir();
                if (cacheDir.exists()) {
                    size += FileUtils.getSize(cacheDir);
                }
                // External cache can be null when shared storage is unavailable, so it is checked
                // before use.
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null && externalCacheDir.exists()) {
                    size += FileUtils.getSize(externalCacheDir);
                }

                subscriber.onNext(size);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Calls e_2.b(context).g() first, then empties both cache directories. The directories
     * themselves are kept.
     */
    public static d_2<Void> clearCache(final Context context) {
        return d_2.a(new d_2.a_2<Void>() {
            @Override
            public void call(j<? super Void> subscriber) {
                e_2.b(context).g();
                try {
                    File cacheDir = context.getCacheDir();
                    if (cacheDir.exists()) {
                        FileUtils.deleteContents(cacheDir);
                    }
                    File externalCacheDir = context.getExternalCacheDir();
                    if (externalCacheDir != null && externalCacheDir.exists()) {
                        FileUtils.deleteContents(externalCacheDir);
                    }
                    d_2.a((Object) null);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
