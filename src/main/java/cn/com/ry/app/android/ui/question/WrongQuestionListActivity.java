/*
 * Lists wrong questions for one subject and knowledge point, fetched from the student API fifteen
 * at a time and filtered by the source and date range returned from the filter screen. Each resume
 * reloads the first page. Load-more pages onward from the last row's cursor, and a new filter
 * result triggers a fresh refresh. The list request and the detail request each keep their own
 * subscription, so a newer request of either kind cancels the older one. Tapping a row fetches
 * that record's detail and opens the detail screen with it.
 */
package cn.com.ry.app.android.ui.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.WqCollectionResponse;
import cn.com.ry.app.android.api.response.WqTopicListResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.KnowPointRef;
import cn.com.ry.app.android.model.QuestionRecord;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.ui.BaseListActivity;
import cn.com.ry.app.common.ui.widget.QaDisplayView;
import cn.com.ry.app.common.util.DateUtils;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;

import java.util.ArrayList;

public class WrongQuestionListActivity extends BaseListActivity {
  /**
   * The adapter's data source; a refresh replaces the reference and load-more appends to it, both
   * on the main thread.
   */
  private ArrayList<QuestionRecord> questionList = new ArrayList<>();
  public WrongQuestionAdapter adapter;

  /**
   * Stays -1 when the intent has no subject extra; it is sent as-is with list and detail requests.
   */
  public int subjectId = -1;

  private KnowPointRef knowledgePoint;

  // api.
  private Subscription listSubscription;
  /**
   * Kept separate from listSubscription so that opening a detail never cancels list paging.
   */
  private Subscription detailSubscription;

  /**
   * Filter values sent with every list request; they start empty, are replaced by the filter
   * screen's result and survive recreation.
   */
  private String source = "";
  private String beginDate = "";
  private String endDate = "";

  public static void start(Context context, int subjectId, KnowPointRef kp) {
    Intent starter = new Intent(context, WrongQuestionListActivity.class);
    starter.putExtra("phase_subject_id", subjectId);
    starter.putExtra("extra_kp", kp);
    context.startActivity(starter);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ptr_list);
    showBackIcon();

    // get data from intent.
    Intent intent = getIntent();
    if (intent != null) {
      subjectId = intent.getIntExtra("phase_subject_id", -1);
      knowledgePoint = intent.getParcelableExtra("extra_kp");
    }

    // title.
    setTitleText(knowledgePoint.knowPointName);

    // content.
    initDefaultViews();

    adapter = new WrongQuestionAdapter();
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openDetail(position);
      }
    });

    // These are restored in onCreate, which runs before the refresh that onResume schedules, so
    // the first reload already uses them.
    if (savedInstanceState != null) {
      source = savedInstanceState.getString("key_source");
      beginDate = savedInstanceState.getString("key_begin_date");
      endDate = savedInstanceState.getString("key_end_date");
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_wrong_question_list, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      case R.id.menu_filter:
        // The current filters are passed along so the filter screen opens with them; request code
        // 1 is matched in onActivityResult.
        WrongQuestionFilterActivity.startForResult(this, 1, source, beginDate, endDate);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Only the list request is cancelled here; the detail request is cancelled through
   * onCancel.
   */
  @Override protected void onDestroy() {
    RxUtils.unsubscribe(listSubscription);
    super.onDestroy();
  }

  @Override public void onResume() {
    super.onResume();
    scheduleRefresh();
  }

  /**
   * refresh.
   */
  @Override protected void onRefresh() {
    // Without a valid account no request is made.
    UserInfo user = App.getAccount();
    if (!UserInfo.isValid(user)) {
      return;
    }

    // Cancelling the previous list request, including a pending load-more, stops a stale page from
    // arriving after this refresh.
    RxUtils.unsubscribe(listSubscription);

    // The first page uses lastId 0 and an empty scroll key, with a page size of 15.
    listSubscription = ApiClient.getStudentApi()
        .getWQList(user.accessToken, 0, subjectId, Integer.parseInt(knowledgePoint.knowPointId),
            source, 0, 15, beginDate, endDate, "")
        .compose(RxUtils.ioToMainThread())
        .subscribe(new rx.Subscriber<WqTopicListResponse>() {
          @Override public void onCompleted() {
            ptrLayout.refreshComplete();
          }

          @Override public void onError(Throwable e) {
            ptrLayout.refreshComplete();
            ErrorHandler.showError(WrongQuestionListActivity.this, e);
          }

          @Override public void onNext(WqTopicListResponse response) {
            if (response.isSuccess()) {
              // The adapter reads this field on every call, so swapping the reference is enough to
              // show the new page. A reply without a list empties it.
              questionList = response.wqTopicList != null ? response.wqTopicList : new ArrayList<QuestionRecord>();
              adapter.notifyDataSetChanged();
              loadMoreContainer.loadMoreFinish(questionList.size() <= 0, true);
            } else {
              ErrorHandler.handleResponseError(WrongQuestionListActivity.this, response);
            }
          }
        });
  }

  @Override protected void onLoadMore() {
    UserInfo user = App.getAccount();
    if (!UserInfo.isValid(user)) {
      return;
    }

    // An empty list has no last row to page from.
    if (questionList.size() == 0) {
      return;
    }
    // A running refresh is left to finish: it replaces the list, so no page is asked for.
    if (ptrLayout.isRefreshing()) {
      loadMoreContainer.loadMoreFinish(false, true);
      return;
    }

    // The last row supplies the cursor. Example: after a first page of 15 rows, row 14's lastId
    // and lastIdKey ask for the next 15.
    int id = questionList.get(questionList.size() - 1).lastId;
    String scroll = questionList.get(questionList.size() - 1).lastIdKey;

    // The refresh check above means this call can only cancel an earlier load-more.
    RxUtils.unsubscribe(listSubscription);

    listSubscription = ApiClient.getStudentApi()
        .getWQList(user.accessToken, id, subjectId, Integer.parseInt(knowledgePoint.knowPointId),
            source, 0, 15, beginDate, endDate, scroll)
        .compose(RxUtils.ioToMainThread())
        .subscribe(new rx.Subscriber<WqTopicListResponse>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            loadMoreContainer.loadMoreFinish(false, true);
            ErrorHandler.showError(WrongQuestionListActivity.this, e);
          }

          @Override public void onNext(WqTopicListResponse response) {
            if (response.isSuccess()) {
              // A missing list is counted as zero rows; this zero-row branch is the only one that
              // passes false as the second flag.
              int size = response.wqTopicList == null ? 0 : response.wqTopicList.size();
              if (size > 0) {
                // 有数据.
                questionList.addAll(response.wqTopicList);
                loadMoreContainer.loadMoreFinish(questionList.size() <= 0, true);
              } else {
                // 无数据.
                loadMoreContainer.loadMoreFinish(questionList.size() <= 0 ? true : false, false);
              }

              adapter.notifyDataSetChanged();
            } else {
              loadMoreContainer.loadMoreFinish(false, true);
              ErrorHandler.handleResponseError(WrongQuestionListActivity.this, response);
            }
          }
        });
  }

  @Override
  public void onCancel() {
    super.onCancel();
    // Dropping the subscription means a detail reply that arrives after cancelling never opens the
    // detail screen.
    RxUtils.unsubscribe(detailSubscription);
  }

  private void openDetail(int position) {
    UserInfo user = App.getAccount();
    if (!UserInfo.isValid(user)) {
      return;
    }

    // A second tap before the reply cancels the first request, so only the latest tap opens a
    // detail.
    RxUtils.unsubscribe(detailSubscription);
    showProgressHud();

    QuestionRecord record = questionList.get(position);
    detailSubscription = ApiClient.getStudentApi()
        .getWQDetail(user.accessToken, record.testQuestionId, subjectId, record.wqType,
            record.jetId)
        .compose(RxUtils.ioToMainThread())
        .subscribe(new rx.Subscriber<WqCollectionResponse>() {
          @Override public void onCompleted() {
            dismissProgressHud();
          }

          @Override public void onError(Throwable e) {
            dismissProgressHud();
            ErrorHandler.showError(WrongQuestionListActivity.this, e);
          }

          @Override public void onNext(WqCollectionResponse response) {
            if (response.isSuccess()) {
              // The detail screen gets the videos and knowledge points from the reply, not from
              // the tapped row.
              WrongQuestionDetailActivity.start(WrongQuestionListActivity.this, response.wqVideoList,
                  response.wqKnowledgePointList, subjectId, 1);
            } else {
              ErrorHandler.handleResponseError(WrongQuestionListActivity.this, response);
            }
          }
        });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled filter screen keeps the old filters and triggers no reload.
    if (requestCode == 1 && resultCode == RESULT_OK) {
      source = data.getStringExtra("extra_source");
      beginDate = data.getStringExtra("extra_begin_date");
      endDate = data.getStringExtra("extra_end_date");

      // This starts a refresh, so the list reloads from the first page with the new filters.
      ptrLayout.autoRefresh(true);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("key_source", source);
    outState.putString("key_begin_date", beginDate);
    outState.putString("key_end_date", endDate);
  }

  private static class WrongQuestionViewHolder {
    public QaDisplayView questionView;
    public TextView sourceView;
    public TextView dateView;
  }

  private class WrongQuestionAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    public WrongQuestionAdapter() {
      this.inflater = LayoutInflater.from(WrongQuestionListActivity.this);
    }

    @Override
    public int getCount() {
      // Zero rows are reported while the list is null.
      return null == questionList ? 0 : questionList.size();
    }

    @Override
    public Object getItem(int position) {
      return questionList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      WrongQuestionViewHolder holder = null;
      View view;
      // Rows are recycled: a new view gets a holder stored in its tag, and a reused view takes its
      // holder back from the tag.
      if (convertView == null) {
        view = inflater.inflate(R.layout.list_item_wrong_question, parent, false);
        holder = new WrongQuestionViewHolder();
        holder.questionView = (QaDisplayView) view.findViewById(R.id.view_question);
        holder.sourceView = (TextView) view.findViewById(R.id.tv_source);
        holder.dateView = (TextView) view.findViewById(R.id.tv_date);
        view.setTag(holder);
      } else {
        view = convertView;
        holder = (WrongQuestionViewHolder) view.getTag();
      }

      QuestionRecord questionRecord = questionList.get(position);
      if (null != questionRecord) {

        // A blank title clears the recycled row so the question text of an earlier record does not
        // remain.
        if (StringUtils.isBlank(questionRecord.title)) {
          holder.questionView.clear();
        } else {
          holder.questionView.setContent(questionRecord.title, false);
        }

        holder.sourceView.setText(questionRecord.wqTypeName);
        // createDate is treated as epoch milliseconds and shown in the dot date format.
        holder.dateView.setText(
            DateUtils.formatMillis(questionRecord.createDate, DateUtils.DOT_DATE_FORMAT));
      }

      return view;
    }
  }

}
