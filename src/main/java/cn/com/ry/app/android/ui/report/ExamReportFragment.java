package cn.com.ry.app.android.ui.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseFragment;

/**
 * 考试报告（报告页第一页）
 */
public class ExamReportFragment extends BaseFragment {

    public static ExamReportFragment newInstance() {
        return new ExamReportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text, container, false);
    }
}
