package cn.com.ry.app.common.ui;

import cn.com.ry.app.common.ui.widget.progresshud.ProgressHud;

/**
 * Base fragment that manages a progress HUD and reports page analytics.
 *
 */

public abstract class BaseFragment extends android.support.v4.app.i implements ProgressHud.ProgressHudListener {

    protected ProgressHud progressHud;

    @Override
    public void hideProgressHud() {
        dismissProgressHud();
    }

    protected void showProgressHud() {
        // Any HUD still showing is dismissed first, so progressHud only ever holds one.
        ProgressHud.dismiss(progressHud);
        progressHud = ProgressHud.show(m(), this);
    }

    protected void dismissProgressHud() {
        ProgressHud.dismiss(progressHud);
        progressHud = null;
    }



    @Override
    public void g() {
        // The HUD is dismissed and the field cleared before super.g() runs.
        hideProgressHud();
        super.g();
    }

    @Override
    public void v() {
        super.v();
        com.c.a.b_2.a(getClass().getName());
    }

    @Override
    public void w() {
        super.w();
        com.c.a.b_2.b(getClass().getName());
    }

}
