/*
 * Inflates fragment_live and does nothing else: no request, no arguments and no subscription, so
 * newInstance returns a bare instance.
 */
package cn.com.ry.app.android.ui.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseFragment;

/**
 * 直播（主页第二页）: StudentApi declares no live lessons, so the tab shows its title and that
 * there is none.
 */
public class LiveFragment extends BaseFragment {

    public static LiveFragment newInstance() {
        return new LiveFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container.
        return inflater.inflate(R.layout.fragment_live, container, false);
    }
}
