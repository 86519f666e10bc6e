package cn.com.ry.app.android.ui.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.model.PhaseSubject;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

import java.util.ArrayList;

/**
 * 答题卡。pagerIndex 是报告页的序号：0 为全科，i 为 subjects 中第 i - 1 科。
 */
public class AnswerCardActivity extends BaseToolbarActivity {

    public static void start(Context context, int jeId, ArrayList<PhaseSubject> subjects, int pagerIndex) {
        Intent intent = new Intent(context, AnswerCardActivity.class);
        intent.putExtra("extra_je_id", jeId);
        intent.putParcelableArrayListExtra("extra_subjects", subjects);
        intent.putExtra("extra_pager_index", pagerIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setTitle(R.string.label_answer_card);
        showBackIcon();
    }
}
