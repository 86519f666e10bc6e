/*
 * Shows one daily read as a web page. start puts the detail response and a show-more flag into the
 * intent. onCreate takes the content of the response's first entry and shows it through
 * BaseWebActivity's showPage and showContent. The flag controls whether a "more" text appears.
 * Tapping it opens the daily-read list with a close icon and finishes this screen.
 */
package cn.com.ry.app.android.ui.daily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.response.DailyReadDetailResponse;
import cn.com.ry.app.android.model.DailyRead;
import cn.com.ry.app.common.ui.BaseWebActivity;

import java.util.ArrayList;

public class DailyReadDetailActivity extends BaseWebActivity {

  private TextView moreText;
  private DailyReadDetailResponse detailResponse;

  public static void start(Context context, DailyReadDetailResponse response, boolean showMore) {
    Intent starter = new Intent(context, DailyReadDetailActivity.class);
    starter.putExtra("extra_detail_response", response);
    starter.putExtra("extra_show_more", showMore);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_daily_read_detail);
    setTitle(R.string.label_daily_read);
    showBackIcon();

    Intent intent = getIntent();
    if (intent == null) {
      finish();
      return;
    }
    boolean showMore = intent.getBooleanExtra("extra_show_more", false);

    // detailResponse is dereferenced below without a null check, so every caller of start must
    // pass a response.
    detailResponse = intent.getParcelableExtra("extra_detail_response");

    // 初始化主视图
    moreText = (TextView)findViewById(R.id.tv_more);
    moreText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Passing true makes the list screen show a close icon instead of the back arrow.
        DailyReadListActivity.start(DailyReadDetailActivity.this, true);
        finish();
      }
    });

    // 根据参数显示或隐藏更多按钮
    if (showMore) {
      moreText.setVisibility(View.VISIBLE);
    }else {
      moreText.setVisibility(View.GONE);
    }

    showPage(getString(R.string.label_daily_read), null);
    // When the response holds no entries, showContent is skipped and only the page set up by
    // showPage remains.
    ArrayList<DailyRead> dailyReads = detailResponse.dailyReads;
    if (dailyReads != null && dailyReads.size() > 0) {
      showContent(dailyReads.get(0).content);
    }
  }
}
