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
 * 老师点评，没有时显示暂无点评
 */
public class TeacherCommentFragment extends BaseFragment {

    public static TeacherCommentFragment newInstance(String teacherComments) {
        Bundle args = new Bundle();
        args.putString("arg_teacher_comments", teacherComments);
        TeacherCommentFragment fragment = new TeacherCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        String text = getArguments().getString("arg_teacher_comments");
        ((TextView) view.findViewById(R.id.tv_content)).setText(StringUtils.isEmpty(text) ? getString(R.string.empty_teacher_comment) : text);
        return view;
    }
}
