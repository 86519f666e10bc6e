/*
 * Static relay for payment results: the listener last registered through setListener receives each
 * error code passed to notifyResult.
 */
package cn.com.ry.app.android.wxapi;

public class PayResultHolder {
    private static PayResultListener listener;

    public static void notifyResult(int errCode) {
        listener.onResult(errCode);
    }

    public static void setListener(PayResultListener listener) {
        PayResultHolder.listener = listener;
    }

    public static interface PayResultListener {
        void onResult(int errCode);
    }
}
