package cn.com.ry.app.android.ui.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

/**
 * 一个科目上传的错题
 */
public class UploadQuestionListActivity extends BaseToolbarActivity {

    public static void start(Context context, int phaseSubjectId, String subjectName) {
        Intent intent = new Intent(context, UploadQuestionListActivity.class);
        intent.putExtra("extra_phase_subject_id", phaseSubjectId);
        intent.putExtra("extra_subject_name", subjectName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setTitle(R.string.label_upload_question_list);
        showBackIcon();
    }
}
