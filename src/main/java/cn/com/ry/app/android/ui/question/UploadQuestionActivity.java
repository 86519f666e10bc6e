package cn.com.ry.app.android.ui.question;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

/**
 * 上传错题。QuestionMainActivity 把 RESULT_OK 当作切换到上传页。
 */
public class UploadQuestionActivity extends BaseToolbarActivity {

    public static void start(Activity activity, Uri image) {
        Intent intent = new Intent(activity, UploadQuestionActivity.class);
        intent.putExtra("extra_image_uri", image);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setTitle(R.string.label_upload_question);
        showBackIcon();
    }
}
