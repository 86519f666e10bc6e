/*
 * Lists daily reads in a pull-to-refresh list that pages in groups of 15 and opens a detail screen
 * for a tapped row. onRefresh asks for the first page with cursor "0" and replaces items.
 * onLoadMore sends the last item's id as the cursor and appends the reply. Both share
 * listSubscription, so starting one list request cancels the other. A row tap runs loadDetail,
 * which fetches the full entry and then starts DailyReadDetailActivity. The adapter reads the
 * items field directly, so every change to it is followed by a notify call.
 */
package cn.com.ry.app.android.ui.daily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.DailyReadDetailResponse;
import cn.com.ry.app.android.api.response.DailyReadListResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.DailyRead;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.ui.BaseListActivity;
import cn.com.ry.app.common.util.DateUtils;
import cn.com.ry.app.common.util.RxUtils;

import java.util.ArrayList;

public class DailyReadListActivity extends BaseListActivity {

  private ReadListAdapter adapter;
  /**
   * listSubscription is shared by refresh and load-more; detailSubscription belongs to row taps
   * only.
   */
  private Subscription listSubscription, detailSubscription;
  private ArrayList<DailyRead> items = new ArrayList<>();

  public static void start(Context context, boolean closeIcon) {
    Intent starter = new Intent(context, DailyReadListActivity.class);
    starter.putExtra("extra_close", closeIcon);
    context.startActivity(starter);
  }

  /**
   * Cancelling the earlier detail request means two quick taps open only one detail screen, for
   * the later row. The progress HUD stays up until the request completes or fails.
   */
  private void loadDetail(int id) {
    RxUtils.unsubscribe(detailSubscription);
    showProgressHud();
    detailSubscription = ApiClient.getStudentApi().getFindDailyReadDetail(id)
        .compose(RxUtils.ioToMainThread())
        .subscribe(new Subscriber<DailyReadDetailResponse>() {
          @Override
          public void onCompleted() {
            dismissProgressHud();
          }

          @Override
          public void onError(Throwable throwable) {
            dismissProgressHud();
            ErrorHandler.showError(DailyReadListActivity.this, throwable);
          }

          @Override
          public void onNext(DailyReadDetailResponse response) {
            if (response.isSuccess()) {
              // false hides the detail screen's "more" button, since the user already came from
              // this list.
              DailyReadDetailActivity.start(DailyReadListActivity.this, response, false);
            } else {
              ErrorHandler.handleResponseError(DailyReadListActivity.this, response);
            }
          }
        });
  }

  /**
   * Both requests are cancelled, so no callback reaches the list or adapter after release.
   */
  @Override
  public void releaseResources() {
    super.releaseResources();
    finishLoading();
    RxUtils.unsubscribe(listSubscription);
    RxUtils.unsubscribe(detailSubscription);
  }

  @Override
  protected void onRefresh() {
    // Both list requests need the account's access token, so without a valid account nothing is
    // requested.
    UserInfo user = App.getAccount();
    if (!UserInfo.isValid(user)) {
      return;
    }
    RxUtils.unsubscribe(listSubscription);
    // The cursor "0" asks for the first page, as opposed to the last item's id that onLoadMore
    // sends.
    listSubscription = ApiClient.getStudentApi().getDailyReadList(user.accessToken, "0",
        15)
        .compose(RxUtils.ioToMainThread())
        .subscribe(new Subscriber<DailyReadListResponse>() {
          @Override
          public void onCompleted() {
            ptrLayout.refreshComplete();
          }

          @Override
          public void onError(Throwable throwable) {
            ptrLayout.refreshComplete();
            ErrorHandler.showError(DailyReadListActivity.this, throwable);
          }

          @Override
          public void onNext(DailyReadListResponse response) {
            if (response.isSuccess()) {
              // The list is replaced rather than appended, and the adapter is invalidated because
              // the backing list object itself changed. A reply without a list empties it.
              items = response.dailyReads != null ? response.dailyReads : new ArrayList<DailyRead>();
              adapter.notifyDataSetInvalidated();

              // After a refresh the second argument is always true. Only an empty load-more reply
              // passes false.
              loadMoreContainer.loadMoreFinish(items.size() <= 0, true);
            } else {
              ErrorHandler.handleResponseError(DailyReadListActivity.this, response);
            }
          }
        });
  }

  @Override
  protected void onLoadMore() {
    UserInfo user = App.getAccount();
    if (!UserInfo.isValid(user)) {
      return;
    }
    // A running refresh is left to finish: it replaces the list, so no page is asked for.
    if (ptrLayout.isRefreshing()) {
      loadMoreContainer.loadMoreFinish(items.size() <= 0, true);
      return;
    }
    // This cancels a running load-more request even when the empty check below returns early.
    RxUtils.unsubscribe(listSubscription);

    // With no items there is no last id to page from. The running request has already been
    // cancelled above.
    if (items.size() == 0) {
      return;
    }
    // If the last loaded item has id 42, the next request asks for cursor "42" with page size 15.
    String maxId = String.valueOf(items.get(items.size() - 1).id);
    listSubscription = ApiClient.getStudentApi().getDailyReadList(user.accessToken, maxId,
        15)
        .compose(RxUtils.ioToMainThread())
        .subscribe(new Subscriber<DailyReadListResponse>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable throwable) {
            loadMoreContainer.loadMoreFinish(false, true);
            ErrorHandler.showError(DailyReadListActivity.this, throwable);
          }

          @Override
          public void onNext(DailyReadListResponse response) {
            if (response.isSuccess()) {
              if (response.dailyReads != null && response.dailyReads.size() > 0) {
                items.addAll(response.dailyReads);
                loadMoreContainer.loadMoreFinish(items.size() <= 0, true);
              } else {
                // An empty page is the only case that passes false as the second argument, marking
                // the end of the list.
                loadMoreContainer.loadMoreFinish(items.size() <= 0, false);
              }
              // The same list object grew, so notifyDataSetChanged is enough here; refresh swaps
              // the object and invalidates instead.
              adapter.notifyDataSetChanged();
            } else {
              // On a failure reply, the load-more state is reset as not empty with more to load,
              // matching the network-error path.
              loadMoreContainer.loadMoreFinish(false, true);
              ErrorHandler.handleResponseError(DailyReadListActivity.this, response);
            }
          }
        });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ptr_list);
    setTitle(R.string.label_daily_read);

    Intent intent = getIntent();
    if (intent == null) {
      finish();
      return;
    }
    boolean close = intent.getBooleanExtra("extra_close", false);
    if (close) {
      setHomeIcon(R.drawable.ic_close_green);
    } else {
      showBackIcon();
    }
    initDefaultViews();

    adapter = new ReadListAdapter();
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly, the same way getItem does.
        DailyRead item = items.get(position);
        loadDetail(item.id);
      }
    });

    scheduleRefresh();
  }


  private class ReadListAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    public ReadListAdapter() {
      inflater = LayoutInflater.from(DailyReadListActivity.this);
    }

    @Override
    public int getCount() {
      if (items == null) {
        return 0;
      }
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      final ViewHolder holder;
      View v;

      // A new row is inflated and its holder is stored as the view tag. A recycled row takes its
      // holder back from that tag, so the finds run once per row view.
      if (convertView == null) {
        holder = new ViewHolder();

        v = inflater.inflate(R.layout.list_item_daily_read, parent, false);

        holder.titleView = (TextView) v.findViewById(R.id.tv_title);
        holder.summaryView = (TextView) v.findViewById(R.id.tv_summary);
        holder.dateView = (TextView) v.findViewById(R.id.tv_date);

        v.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
        v = convertView;
      }

      DailyRead item = items.get(position);
      // A null entry leaves a recycled row with the texts of whatever item it showed before.
      if (item != null) {
        holder.titleView.setText(item.title);
        holder.summaryView.setText(item.summary);
        // item.date is formatted as milliseconds with the dotted date pattern.
        holder.dateView.setText(DateUtils.formatMillis(item.date, DateUtils.DOT_DATE_FORMAT));
      }

      return v;
    }
  }

  private static class ViewHolder {
    public TextView titleView, summaryView, dateView;
  }

}
