/*
 * Provides RxJava Observables that measure and clear the app's cache. Nothing runs until
 * subscription, and the work then runs on whatever thread the subscriber chooses. Both operations
 * cover the internal cache directory and, when it exists, the external one.
 */
package cn.com.ry.app.common.util;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

public class CacheManager {
    public static Observable<Long> calculateCacheSize(final Context context) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                // Byte total of both cache trees; each directory is checked for existence first
                // because FileUtils.getSize throws for a missing path.
                long size = 0;
                File cacheDir = context.getCacheDir();
                if (cacheDir.exists()) {
                    size += FileUtils.getSize(cacheDir);
                }
                File externalCacheDir = context.getExternalCacheDir();
                // getExternalCacheDir returns null when shared storage is unavailable, so this
                // case counts only the internal cache.
                if (externalCacheDir != null && externalCacheDir.exists()) {
                    size += FileUtils.getSize(externalCacheDir);
                }

                subscriber.onNext(size);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Calls Glide.get(context).clearDiskCache() first, then empties both cache directories. The directories
     * themselves are kept.
     */
    public static Observable<Void> clearCache(final Context context) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // Glide requires clearDiskCache to be called off the main thread, so callers
                // should subscribe on a background scheduler.
                Glide.get(context).clearDiskCache();
                try {
                    File cacheDir = context.getCacheDir();
                    if (cacheDir.exists()) {
                        FileUtils.deleteContents(cacheDir);
                    }
                    File externalCacheDir = context.getExternalCacheDir();
                    if (externalCacheDir != null && externalCacheDir.exists()) {
                        FileUtils.deleteContents(externalCacheDir);
                    }
                    // A single null item signals completion to subscribers that only listen to
                    // onNext. An IOException from either directory goes to onError instead, and no
                    // item is emitted.
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
