package cn.com.ry.app.android.ui.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseFragment;

/**
 * 一次考试一个科目的报告
 */
public class SubjectReportFragment extends BaseFragment {

    public static SubjectReportFragment newInstance(int jeId, int phaseSubjectId) {
        Bundle args = new Bundle();
        args.putInt("arg_je_id", jeId);
        args.putInt("arg_phase_subject_id", phaseSubjectId);
        SubjectReportFragment fragment = new SubjectReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text, container, false);
    }
}
