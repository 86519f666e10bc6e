package cn.com.ry.app.android.ui.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.model.SubjectSummary;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

/**
 * 一个科目错题的知识点
 */
public class WqKpListActivity extends BaseToolbarActivity {

    public static void start(Context context, SubjectSummary subject) {
        Intent intent = new Intent(context, WqKpListActivity.class);
        intent.putExtra("extra_subject", subject);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setTitle(R.string.label_wq_kp_list);
        showBackIcon();
    }
}
