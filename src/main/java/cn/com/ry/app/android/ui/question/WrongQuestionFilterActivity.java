package cn.com.ry.app.android.ui.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

/**
 * 错题筛选：结果在 extra_source、extra_begin_date、extra_end_date 中返回。
 */
public class WrongQuestionFilterActivity extends BaseToolbarActivity {

    public static void startForResult(Activity activity, int requestCode, String source, String beginDate,
                                      String endDate) {
        Intent intent = new Intent(activity, WrongQuestionFilterActivity.class);
        intent.putExtra("extra_source", source);
        intent.putExtra("extra_begin_date", beginDate);
        intent.putExtra("extra_end_date", endDate);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setTitle(R.string.label_wrong_question_filter);
        showBackIcon();
    }
}
