package cn.com.ry.app.android.ui.knowledge;

import android.os.Bundle;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

/**
 * 知识点练习
 */
public class KpExerciseMainActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setTitle(R.string.label_kp_exercise);
        showBackIcon();
    }
}
