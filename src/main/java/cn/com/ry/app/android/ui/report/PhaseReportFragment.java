package cn.com.ry.app.android.ui.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseFragment;

/**
 * 学段报告（报告页第二页）
 */
public class PhaseReportFragment extends BaseFragment {

    public static PhaseReportFragment newInstance(String phaseId) {
        Bundle args = new Bundle();
        args.putString("arg_phase_id", phaseId);
        PhaseReportFragment fragment = new PhaseReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text, container, false);
    }
}
