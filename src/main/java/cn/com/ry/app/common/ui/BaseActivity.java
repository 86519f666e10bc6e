package cn.com.ry.app.common.ui;

import cn.com.ry.app.common.ui.widget.progresshud.ProgressHud;

/**
 * Base activity that manages a progress HUD and reports page analytics.
 */

public abstract class BaseActivity extends android.support.v7.app.c implements ProgressHud.ProgressHudListener {

    protected ProgressHud progressHud;

    @Override
    public void hideProgressHud() {
        dismissProgressHud();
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
        hideProgressHud();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.c.a.b_2.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.c.a.b_2.b(this);
    }



}
