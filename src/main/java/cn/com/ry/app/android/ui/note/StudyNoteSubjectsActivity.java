package cn.com.ry.app.android.ui.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.model.SubjectInfo;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

import java.util.ArrayList;

/**
 * 学霸笔记的全部科目
 */
public class StudyNoteSubjectsActivity extends BaseToolbarActivity {

    public static void start(Context context, ArrayList<SubjectInfo> subjects) {
        Intent intent = new Intent(context, StudyNoteSubjectsActivity.class);
        intent.putExtra("extra_subjects", subjects);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setTitle(R.string.label_study_note_subjects);
        showBackIcon();
    }
}
