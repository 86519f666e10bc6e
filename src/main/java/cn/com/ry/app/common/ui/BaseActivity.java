package cn.com.ry.app.common.ui;

import android.support.v7.app.AppCompatActivity;

import cn.com.ry.app.common.ui.widget.progresshud.ProgressHud;

import com.umeng.analytics.MobclickAgent;

/**
 * Base activity that manages a progress HUD and reports page analytics.
 */

public abstract class BaseActivity extends AppCompatActivity implements ProgressHud.ProgressHudListener {

    protected ProgressHud progressHud;

    /**
     * The HUD was cancelled. Subclasses override this to drop the request it stood for.
     */
    @Override
    public void onCancel() {
        dismissProgressHud();
    }

    /**
     * Called from onDestroy. Subclasses override this to unsubscribe their requests.
     */
    protected void releaseResources() {
    }

    protected void showProgressHud() {
        // Any HUD still showing is dismissed first, so progressHud only ever holds one.
        ProgressHud.dismiss(progressHud);
        progressHud = ProgressHud.show(this, this);
    }

    protected void dismissProgressHud() {
        ProgressHud.dismiss(progressHud);
        progressHud = null;
    }

    @Override
    protected void onDestroy() {
        // Clears the HUD before the activity is destroyed so it does not outlive it.
        onCancel();
        releaseResources();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }



}
