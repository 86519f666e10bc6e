package cn.com.ry.app.common.util;

import b.d_2;
import b.g_2;
import b.k;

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
    public static <T> d_2.c<T, T> ioToMainThread() {
        return transformer(b.g.a_2.b());
    }

    /**
     * 这个Transformer会把生产数据的线程变更为指定Scheduler线程，把数据消费过程的线程变更为主线程
     *
     * @param scheduler RxJava线程调度器
     * @param <T>       Observable泛型
     * @return Transformer
     */
    private static <T> d_2.c<T, T> transformer(final g_2 scheduler) {
        // A new transformer is built on every call and captures only the scheduler it was given.
        return new d_2.c<T, T>() {
            @Override
            public d_2<T> call(d_2<T> observable) {
                return observable
                        .b(scheduler)
                        .a(b.a.b.a_2.a())
                        .c(b.a.b.a_2.a());
            }
        };
    }

    /**
     * 解除订阅，方法会检测参数是否为null，当不为null时调用该方法的unsubscribe方法
     *
     * @param subscription 订阅对象
     */
    public static void unsubscribe(k subscription) {
        // Null is accepted so a subscription field that was never assigned can be passed. Nothing
        // happens in that case.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
