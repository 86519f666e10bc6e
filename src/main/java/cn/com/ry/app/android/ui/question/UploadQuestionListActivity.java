package cn.com.ry.app.android.ui.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ry.app.android.model.SubjectSummary;

/**
 * 一个科目上传的错题：收藏列表的样子，取 getWQList 的上传页
 */
public class UploadQuestionListActivity extends FavoriteQuestionListActivity {

    public static void start(Context context, int phaseSubjectId, String subjectName) {
        SubjectSummary subject = new SubjectSummary();
        subject.phaseSubjectId = phaseSubjectId;
        subject.subjectName = subjectName;
        Intent intent = new Intent(context, UploadQuestionListActivity.class);
        intent.putExtra("question_subject", subject);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        tab = 1;
        super.onCreate(savedInstanceState);
    }
}
