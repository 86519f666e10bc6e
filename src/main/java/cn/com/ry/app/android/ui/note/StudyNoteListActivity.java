package cn.com.ry.app.android.ui.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.model.SubjectInfo;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

/**
 * 一个科目的学霸笔记
 */
public class StudyNoteListActivity extends BaseToolbarActivity {

    public static void start(Context context, SubjectInfo subject) {
        Intent intent = new Intent(context, StudyNoteListActivity.class);
        intent.putExtra("extra_subject", subject);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setTitle(R.string.label_study_note_list);
        showBackIcon();
    }
}
