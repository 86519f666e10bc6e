package cn.com.ry.app.android.ui.bankao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

/**
 * 教辅专区
 */
public class BookListActivity extends BaseToolbarActivity {

    public static void start(Context context, int validEduAid) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.putExtra("extra_valid_edu_aid", validEduAid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setTitle(R.string.label_book_list);
        showBackIcon();
    }
}
