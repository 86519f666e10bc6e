/*
 * Builds the about screen: a version line made by passing ChannelUtils.getChannelName, the
 * installed version name plus the channel, into the format_version string, and a row that opens
 * the service terms through ActivityLauncher.
 */
package cn.com.ry.app.android.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.util.ActivityLauncher;
import cn.com.ry.app.common.util.ChannelUtils;

/**
 * 关于：版本与服务条款
 */
public class AboutActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.label_about);
        showBackIcon();

        TextView versionText = (TextView) findViewById(R.id.tv_version);
        // For example, version name 1.4.3 with no CHANNEL meta-data passes "1.4.3 base" as the
        // format argument.
        versionText.setText(getString(R.string.format_version, ChannelUtils.getChannelName(this)));

        findViewById(R.id.layout_service_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.showServiceTerms(AboutActivity.this);
            }
        });
    }
}
