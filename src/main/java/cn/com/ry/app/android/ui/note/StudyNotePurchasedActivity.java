package cn.com.ry.app.android.ui.note;

import android.os.Bundle;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

/**
 * 已购笔记
 */
public class StudyNotePurchasedActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setTitle(R.string.label_study_note_purchased);
        showBackIcon();
    }
}
