package cn.com.ry.app.common.ui;

import android.support.v4.app.Fragment;

import cn.com.ry.app.common.ui.widget.progresshud.ProgressHud;

import com.umeng.analytics.MobclickAgent;

/**
 * Base fragment that manages a progress HUD and reports page analytics.
 *
 */

public abstract class BaseFragment extends Fragment implements ProgressHud.ProgressHudListener {

    protected ProgressHud progressHud;

    /**
     * The HUD was cancelled. Subclasses override this to drop the request it stood for.
     */
    @Override
    public void onCancel() {
        dismissProgressHud();
    }

    /**
     * Called from onDestroyView. Subclasses override this to unsubscribe their requests.
     */
    protected void releaseResources() {
    }

    protected void showProgressHud() {
        // Any HUD still showing is dismissed first, so progressHud only ever holds one.
        ProgressHud.dismiss(progressHud);
        progressHud = ProgressHud.show(getActivity(), this);
    }

    protected void dismissProgressHud() {
        ProgressHud.dismiss(progressHud);
        progressHud = null;
    }



    @Override
    public void onDestroyView() {
        // The HUD is dismissed and the field cleared before super.onDestroyView() runs.
        onCancel();
        releaseResources();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

}
