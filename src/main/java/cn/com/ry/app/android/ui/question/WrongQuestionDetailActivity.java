package cn.com.ry.app.android.ui.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.model.KnowPointRef;
import cn.com.ry.app.android.model.QuestionDetail;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

import java.util.ArrayList;

/**
 * 错题详情。from 为 1 时来自错题列表，为 3 时来自收藏。
 */
public class WrongQuestionDetailActivity extends BaseToolbarActivity {

    public static void start(Context context, ArrayList<QuestionDetail> questions,
                             ArrayList<KnowPointRef> knowledgePoints, int phaseSubjectId, int from) {
        Intent intent = new Intent(context, WrongQuestionDetailActivity.class);
        intent.putParcelableArrayListExtra("extra_wq_detail", questions);
        intent.putParcelableArrayListExtra("extra_wq_kp_detail", knowledgePoints);
        intent.putExtra("extra_phase_subject_id", phaseSubjectId);
        intent.putExtra("extra_from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setTitle(R.string.label_wrong_question_detail);
        showBackIcon();
    }
}
