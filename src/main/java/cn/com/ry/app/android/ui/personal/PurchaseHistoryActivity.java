package cn.com.ry.app.android.ui.personal;

import android.os.Bundle;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

/**
 * 购买记录
 */
public class PurchaseHistoryActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setTitle(R.string.label_purchase_history);
        showBackIcon();
    }
}
