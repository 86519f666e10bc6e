package cn.com.ry.app.android.ui.bankao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

/**
 * 激活教辅
 */
public class ActivateBookActivity extends BaseToolbarActivity {

    public static void start(Context context, String webUrl, String bookId) {
        Intent intent = new Intent(context, ActivateBookActivity.class);
        intent.putExtra("extra_url", webUrl);
        intent.putExtra("extra_book_id", bookId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setTitle(R.string.label_activate_book);
        showBackIcon();
    }
}
