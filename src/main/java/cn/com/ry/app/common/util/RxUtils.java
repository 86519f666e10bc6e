/*
 * RxJava 1 helpers, in two parts. The first is a Transformer, used with Observable.compose, that
 * runs upstream work on the IO scheduler and delivers items and unsubscription on the Android main
 * thread. The second is a null-checked unsubscribe.
 */
package cn.com.ry.app.common.util;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * RxJava辅助类
 */
public class RxUtils {

    /**
     * 这个Transformer会把生产数据的线程变更为IO线程，把数据消费过程的线程变更为主线程
     *
     * @param <T> Observable泛型
     * @return Transformer
     */
    public static <T> Observable.Transformer<T, T> ioToMainThread() {
        // Each call builds a new Transformer; the generic type is inferred from the call site.
        return transformer(Schedulers.io());
    }

    /**
     * 这个Transformer会把生产数据的线程变更为指定Scheduler线程，把数据消费过程的线程变更为主线程
     *
     * @param scheduler RxJava线程调度器
     * @param <T>       Observable泛型
     * @return Transformer
     */
    private static <T> Observable.Transformer<T, T> transformer(final Scheduler scheduler) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn chooses where the source produces, observeOn moves emissions to the
                // main thread, and unsubscribeOn runs the unsubscribe work on the main thread too.
                return observable
                        .subscribeOn(scheduler)
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 解除订阅，方法会检测参数是否为null，当不为null时调用该方法的unsubscribe方法
     *
     * @param subscription 订阅对象
     */
    public static void unsubscribe(Subscription subscription) {
        // A null subscription is ignored, so this can run in teardown before anything was
        // subscribed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
