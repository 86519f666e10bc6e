package cn.com.ry.app.android.ui.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseFragment;

/**
 * 作业列表的一页：page 为 1 到 5，每页十题。
 */
public class HomeworkListFragment extends BaseFragment {

    public static HomeworkListFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("arg_page", page);
        HomeworkListFragment fragment = new HomeworkListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text, container, false);
    }
}
