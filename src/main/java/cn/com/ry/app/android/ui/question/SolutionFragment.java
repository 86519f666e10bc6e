package cn.com.ry.app.android.ui.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseFragment;

/**
 * 解题步骤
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
        ((TextView) view.findViewById(R.id.tv_content)).setText(getArguments().getString("arg_solve_step"));
        return view;
    }
}
