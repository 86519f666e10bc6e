package cn.com.ry.app.android.ui.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.model.KnowPointRef;
import cn.com.ry.app.android.model.QuestionDetail;
import cn.com.ry.app.common.ui.BaseFragment;

import java.util.ArrayList;

/**
 * 题目涉及的知识点
 */
public class QuestionInfoFragment extends BaseFragment {

    public static QuestionInfoFragment newInstance(ArrayList<QuestionDetail> questions,
                                                   ArrayList<KnowPointRef> knowledgePoints) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("arg_wq_detail", questions);
        args.putParcelableArrayList("arg_wq_kp_detail", knowledgePoints);
        QuestionInfoFragment fragment = new QuestionInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        ArrayList<KnowPointRef> knowledgePoints = getArguments().getParcelableArrayList("arg_wq_kp_detail");
        StringBuilder text = new StringBuilder();
        for (KnowPointRef knowPoint : knowledgePoints) {
            text.append(knowPoint.knowPointName).append('\n');
        }
        ((TextView) view.findViewById(R.id.tv_content)).setText(text);
        return view;
    }
}
