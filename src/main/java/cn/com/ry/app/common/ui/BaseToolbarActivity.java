/*
 * Sets up an optional toolbar from the content layout as the support action bar and sends titles
 * to its tv_title text view instead of the action bar's own title. The lookup runs from
 * setContentView(int), so title setters and icon calls take effect only after a layout containing
 * R.id.toolbar is set. Before that they silently do nothing. Pressing the home button finishes the
 * activity.
 */
package cn.com.ry.app.common.ui;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import cn.com.ry.app.common.R;

public abstract class BaseToolbarActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleView;

    private void setupToolbar() {
        // The lookup is retried on each setContentView until a toolbar is found, then kept.
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);

            if (toolbar != null) {
                setSupportActionBar(toolbar);
                // Turns off the action bar's built-in title so that only tv_title shows text.
                hideBackIcon();
                titleView = (TextView) toolbar.findViewById(R.id.tv_title);
            }
        }
    }

    public void setTitleText(String str) {
        if (titleView != null) {
            titleView.setText(str);
        }
    }

    public void setHomeIcon(int resId) {
        ActionBar abr = this.getSupportActionBar();
        if (abr != null) {
            abr.setDisplayHomeAsUpEnabled(true);
            abr.setHomeAsUpIndicator(resId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {//后退icon被点击
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void showBackIcon() {
        setHomeIcon(R.drawable.ic_back_green);
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        setupToolbar();
    }

    @Override
    public void setTitle(int resId) {
        // Does not call super, so only tv_title changes and the activity's own title is left as it
        // was.
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    public void hideBackIcon() {
        ActionBar abr = this.getSupportActionBar();
        if (abr != null) {
            abr.setDisplayShowTitleEnabled(false);
        }
    }
}
