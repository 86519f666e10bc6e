package cn.com.ry.app.android.ui.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseFragment;
import cn.com.ry.app.common.util.StringUtils;

/**
 * 解题步骤，没有时显示暂无解析
 */
public class SolutionFragment extends BaseFragment {

    public static SolutionFragment newInstance(String solveStep) {
        Bundle args = new Bundle();
        args.putString("arg_solve_step", solveStep);
        SolutionFragment fragment = new SolutionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        String text = getArguments().getString("arg_solve_step");
        ((TextView) view.findViewById(R.id.tv_content)).setText(StringUtils.isEmpty(text) ? getString(R.string.empty_solution) : text);
        return view;
    }
}
