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
import cn.com.ry.app.common.util.FormatUtils;
import cn.com.ry.app.common.util.StringUtils;

import java.util.ArrayList;

/**
 * 题目信息：题型、来源、难度、平均得分，以及题目涉及的知识点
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
        View view = inflater.inflate(R.layout.fragment_question_info, container, false);
        ArrayList<QuestionDetail> questions = getArguments().getParcelableArrayList("arg_wq_detail");
        QuestionDetail question = questions.get(0);
        show(view, R.id.tv_question_type, R.string.format_question_type, question.questionTypeName);
        show(view, R.id.tv_source, R.string.format_source, question.sourceName);
        show(view, R.id.tv_difficulty, R.string.format_difficulty, question.testDifficulty);
        show(view, R.id.tv_avg_score, R.string.format_avg_score, FormatUtils.formatFloat(question.avgScore));

        // The list may be null: the daily practice hands it on as it came.
        ArrayList<KnowPointRef> knowledgePoints = getArguments().getParcelableArrayList("arg_wq_kp_detail");
        StringBuilder names = new StringBuilder();
        if (knowledgePoints != null) {
            for (KnowPointRef knowPoint : knowledgePoints) {
                names.append(names.length() > 0 ? "、" : "").append(knowPoint.knowPointName);
            }
        }
        show(view, R.id.tv_kp, R.string.format_kp, names.toString());
        return view;
    }

    private void show(View view, int viewId, int formatResId, String value) {
        ((TextView) view.findViewById(viewId))
                .setText(getString(formatResId, StringUtils.isEmpty(value) ? getString(R.string.unknown) : value));
    }
}
