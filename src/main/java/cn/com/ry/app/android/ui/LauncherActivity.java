/*
 * Entry activity that hands off to LoadingActivity in a cleared task and carries along any push
 * bundle it received.
 */
package cn.com.ry.app.android.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.com.ry.app.common.ui.BaseActivity;

public class LauncherActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If this activity is not the root of its task, the task already has other activities, so
        // this instance just finishes and leaves that task as it is.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        Intent intent = new Intent(this, LoadingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Bundle bundle = getIntent().getBundleExtra("cn.com.ry.app.student.push.extra");

        if (bundle != null) {
            intent.putExtra("cn.com.ry.app.student.push.extra", bundle);
        }

        startActivity(intent);
        finish();
    }
}
