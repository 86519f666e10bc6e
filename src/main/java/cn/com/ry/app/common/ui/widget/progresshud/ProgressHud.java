/*
 * Shows a titleless dialog on a transparent background that holds only a spinning ProgressBar. The
 * constructor is private, so instances come only from show. show turns off cancelling by touching
 * outside, leaving back-press or cancel() as the ways to cancel, and either one calls the
 * listener. dismiss accepts null and closes a hud only while it is showing.
 */
package cn.com.ry.app.common.ui.widget.progresshud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中的进度提示框，可取消，取消时通知监听器
 */
public class ProgressHud extends Dialog {

    private ProgressHud(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static ProgressHud show(Context context, final ProgressHudListener listener) {
        ProgressHud hud = new ProgressHud(context);
        hud.setCanceledOnTouchOutside(false);
        hud.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The listener is not null-checked: show(context, null) throws here when the hud
                // is cancelled.
                listener.onCancel();
            }
        });
        hud.show();
        return hud;
    }

    public static void dismiss(ProgressHud hud) {
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }

    public interface ProgressHudListener {
        /**
         * 用户取消了进度提示框
         */
        void onCancel();
    }
}
