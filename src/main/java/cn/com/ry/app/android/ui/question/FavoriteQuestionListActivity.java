/*
 * Shows a paged list of questions for one subject, which arrives in the launching intent, and
 * opens a question's detail screen when a row is tapped. A pull-to-refresh loads the first page
 * through getWQList. A load-more appends the next page, continuing from the last row's cursor.
 * Both share listSubscription, so at most one list request is live at a time. The menu's filter
 * screen returns a source and a date range, which are kept across state saves and start a new
 * refresh. A row tap fetches the detail under a progress HUD, through its own subscription, which
 * is dropped on cancel or destroy.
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

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.WqCollectionResponse;
import cn.com.ry.app.android.api.response.WqTopicListResponse;
import cn.com.ry.app.android.model.QuestionRecord;
import cn.com.ry.app.android.model.SubjectSummary;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.common.ui.BaseListActivity;
import cn.com.ry.app.common.ui.widget.QaDisplayView;
import cn.com.ry.app.common.util.DateUtils;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;

import java.util.ArrayList;

public class FavoriteQuestionListActivity extends BaseListActivity {
  /**
   * Created in onCreate; it is notified after each change to questions.
   */
  public QuestionAdapter adapter;

  private SubjectSummary subject;

  /**
   * Starts empty, so the adapter shows no rows before the first reply. A refresh swaps in a new
   * list and a load-more appends to it.
   */
  private ArrayList<QuestionRecord> questions = new ArrayList<>();

  /**
   * The filter values start empty and are sent with every list request. They change only from the
   * filter screen's result or restored state.
   */
  private String source = "";

  private String beginDate = "";

  private String endDate = "";

  /**
   * The getWQList tab listed: 2 the favorites, 1 the uploads (UploadQuestionListActivity). The detail
   * is opened from tab + 1.
   */
  protected int tab = 2;

  /**
   * Refresh and load-more both unsubscribe it before starting, so a new list request cancels one
   * still in flight.
   */
  private Subscription listSubscription;

  /**
   * Caches a row's child views, kept as the row's tag so recycled rows skip findViewById.
   */
  private static class ViewHolder {
    public QaDisplayView questionView;

    public TextView sourceView;

    public TextView dateView;
  }

  /**
   * Held so a second tap, a cancel or onDestroy can drop a pending detail request.
   */
  private Subscription detailSubscription;

  /**
   * The extra key must match the one onCreate reads; without it the activity finishes at once.
   */
  public static void start(Context context, SubjectSummary subject) {
    Intent intent = new Intent(context, FavoriteQuestionListActivity.class);
    intent.putExtra("question_subject", subject);
    context.startActivity(intent);
  }

  /**
   * The position is the list view's click index and is used directly as an index into questions.
   * Without a valid account it returns before any HUD is shown.
   */
  private void openQuestionDetail(int position) {
    UserInfo user = App.getAccount();
    if (!UserInfo.isValid(user))
      return;

    // A quicker second tap drops the first request, so only the latest reply opens a screen.
    RxUtils.unsubscribe(this.detailSubscription);

    showProgressHud();
    QuestionRecord question = this.questions.get(position);

    // The raw Subscriber gets plain Objects; onNext casts each one and hands it to onResult.
    this.detailSubscription = ApiClient.getStudentApi().getWQDetail(user.accessToken, question.testQuestionId, this.subject.phaseSubjectId, question.wqType, question.jetId).compose(RxUtils.ioToMainThread()).subscribe(new Subscriber() {
      public void onResult(WqCollectionResponse response) {
        if (response.isSuccess()) {
          // The tab number is raised by one, so this favorites list (tab 2) opens the detail with
          // 3.
          WrongQuestionDetailActivity.start(FavoriteQuestionListActivity.this, response.wqVideoList, response.wqKnowledgePointList, FavoriteQuestionListActivity.this.subject.phaseSubjectId, tab + 1);
          return;
        }

        // The HUD is still dismissed for a failed reply, in onCompleted.
        ErrorHandler.handleResponseError(FavoriteQuestionListActivity.this, response);
      }

      public void onCompleted() {
        FavoriteQuestionListActivity.this.dismissProgressHud();
      }

      // Under RxJava, onCompleted does not follow onError, so the HUD must be dismissed here too.
      public void onError(Throwable throwable) {
        FavoriteQuestionListActivity.this.dismissProgressHud();
        ErrorHandler.showError(FavoriteQuestionListActivity.this, throwable);
      }

      public void onNext(Object result) {
        onResult((WqCollectionResponse) result);
      }
    });
  }

  @Override
  public void onCancel() {
    super.onCancel();
    RxUtils.unsubscribe(this.detailSubscription);
  }

  @Override
  protected void onRefresh() {
    UserInfo user = App.getAccount();
    if (!UserInfo.isValid(user))
      return;

    RxUtils.unsubscribe(this.listSubscription);
    this.listSubscription = ApiClient.getStudentApi().getWQList(user.accessToken, 0, this.subject.phaseSubjectId, -1, this.source, this.tab, 15, this.beginDate, this.endDate, "").compose(RxUtils.ioToMainThread()).subscribe(new Subscriber() {
      public void onResult(WqTopicListResponse response) {
        if (response.isSuccess()) {
          // A refresh replaces the whole list instead of appending, so filter changes never mix
          // with rows from the previous query. A reply without a list empties it.
          FavoriteQuestionListActivity.this.questions = response.wqTopicList != null ? response.wqTopicList : new ArrayList<QuestionRecord>();
          FavoriteQuestionListActivity.this.adapter.notifyDataSetChanged();
          // The first flag is true only when the reply held no rows; the second is always true
          // after a refresh.
          FavoriteQuestionListActivity.this.loadMoreContainer.loadMoreFinish(FavoriteQuestionListActivity.this.questions.size() <= 0, true);
          return;
        }

        ErrorHandler.handleResponseError(FavoriteQuestionListActivity.this, response);
      }

      public void onCompleted() {
        // refreshComplete appears here and in onError, because only one of the two runs.
        FavoriteQuestionListActivity.this.ptrLayout.refreshComplete();
      }

      public void onError(Throwable throwable) {
        FavoriteQuestionListActivity.this.ptrLayout.refreshComplete();
        ErrorHandler.showError(FavoriteQuestionListActivity.this, throwable);
      }

      public void onNext(Object result) {
        onResult((WqTopicListResponse) result);
      }
    });
  }

  @Override
  protected void onLoadMore() {
    UserInfo user = App.getAccount();
    if (!UserInfo.isValid(user))
      return;

    // An empty list has no last row to take a cursor from, so nothing is asked for.
    if (this.questions.size() == 0) {
      return;
    }
    // A running refresh is left to finish: it replaces the list, so no page is asked for.
    if (this.ptrLayout.isRefreshing()) {
      this.loadMoreContainer.loadMoreFinish(false, true);
      return;
    }
    // Paging is cursor based: the next page continues from the last loaded row's lastId and
    // lastIdKey, while a refresh starts from index 0 and an empty key.
    int lastIndex = this.questions.get(this.questions.size() - 1).lastId;
    String lastKey = this.questions.get(this.questions.size() - 1).lastIdKey;
    RxUtils.unsubscribe(this.listSubscription);
    this.listSubscription = ApiClient.getStudentApi().getWQList(user.accessToken, lastIndex, this.subject.phaseSubjectId, -1, this.source, this.tab, 15, this.beginDate, this.endDate, lastKey).compose(RxUtils.ioToMainThread()).subscribe(new Subscriber() {
      public void onResult(WqTopicListResponse response) {
        if (response.isSuccess()) {
          // A missing list counts as zero rows.
          int count = response.wqTopicList == null ? 0 : response.wqTopicList.size();
          // A page with rows passes true as the second flag. An empty page passes false, which is
          // the only call here that does. For example, 15 loaded rows followed by an empty reply
          // gives loadMoreFinish(false, false).
          if (count > 0) {
            FavoriteQuestionListActivity.this.questions.addAll(response.wqTopicList);
            FavoriteQuestionListActivity.this.loadMoreContainer.loadMoreFinish(FavoriteQuestionListActivity.this.questions.size() <= 0, true);
          }
          else{
            FavoriteQuestionListActivity.this.loadMoreContainer.loadMoreFinish(FavoriteQuestionListActivity.this.questions.size() <= 0, false);
          }

          FavoriteQuestionListActivity.this.adapter.notifyDataSetChanged();
          return;
        }
        // A failed reply resets load-more with the same flags as the refreshing case.
        FavoriteQuestionListActivity.this.loadMoreContainer.loadMoreFinish(false, true);
        ErrorHandler.handleResponseError(FavoriteQuestionListActivity.this, response);
      }

      // Nothing is left to do here: onResult and onError already settle the load-more state.
      public void onCompleted()
      {
      }

      public void onError(Throwable throwable) {
        FavoriteQuestionListActivity.this.loadMoreContainer.loadMoreFinish(false, true);
        ErrorHandler.showError(FavoriteQuestionListActivity.this, throwable);
      }

      public void onNext(Object result) {
        onResult((WqTopicListResponse) result);
      }
    });
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 matches the filter screen started from the menu; a cancelled filter keeps
    // the current values.
    if ((requestCode == 1) && (resultCode == RESULT_OK)) {
      this.source = data.getStringExtra("extra_source");
      this.beginDate = data.getStringExtra("extra_begin_date");
      this.endDate = data.getStringExtra("extra_end_date");
      // Restarts from the first page so every row matches the new filter.
      this.ptrLayout.autoRefresh(true);
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_ptr_list);
    showBackIcon();

    Intent intent = getIntent();
    // The screen cannot work without a subject, since every request uses its phaseSubjectId.
    if (intent == null) {
      finish();
      return;
    }

    // A missing or wrong-typed extra leaves subject null and ends the activity.
    this.subject = ((SubjectSummary)intent.getParcelableExtra("question_subject"));
    if (this.subject == null){
      finish();
      return;
    }

    setTitleText(this.subject.subjectName);
    initDefaultViews();
    this.adapter = new QuestionAdapter();
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        FavoriteQuestionListActivity.this.openQuestionDetail(position);
      }
    });
    // After recreation the filter comes from saved state, while the subject is read from the
    // intent again.
    if (savedInstanceState != null) {
      this.source = savedInstanceState.getString("key_source");
      this.beginDate = savedInstanceState.getString("key_begin_date");
      this.endDate = savedInstanceState.getString("key_end_date");
    }
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_favorite_question_list, menu);
    return super.onCreateOptionsMenu(menu);
  }

  protected void onDestroy() {
    // Dropping the list and detail requests keeps their callbacks from touching views after
    // destruction.
    RxUtils.unsubscribe(this.listSubscription);
    RxUtils.unsubscribe(this.detailSubscription);
    super.onDestroy();
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Only the filter item is handled here; every other item goes to the base class.
    if (item.getItemId() != R.id.menu_filter) {
      return super.onOptionsItemSelected(item);
    }

    // The request code 1 is the one onActivityResult checks; the current values are passed on to
    // the filter screen.
    WrongQuestionFilterActivity.startForResult(this, 1, this.source, this.beginDate, this.endDate);
    return true;
  }

  public void onResume()
  {
    super.onResume();
    // scheduleRefresh runs on every resume, including the first one after onCreate and each return
    // from the detail or filter screen.
    scheduleRefresh();
  }

  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // These keys match the ones onCreate reads back.
    outState.putString("key_source", this.source);
    outState.putString("key_begin_date", this.beginDate);
    outState.putString("key_end_date", this.endDate);
  }

  private class QuestionAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    public QuestionAdapter() {
      this.inflater = LayoutInflater.from(FavoriteQuestionListActivity.this);
    }

    public int getCount()
    {
      // It reads the outer field on every call, so the list that onRefresh swaps in is seen after
      // notifyDataSetChanged.
      return FavoriteQuestionListActivity.this.questions.size();
    }

    public Object getItem(int position)
    {
      return FavoriteQuestionListActivity.this.questions.get(position);
    }

    public long getItemId(int position)
    {
      // The row id is simply its position.
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      FavoriteQuestionListActivity.ViewHolder holder;
      // Inflates and caches the child views only for a new row; a recycled row reuses its tag.
      if (convertView == null) {
        holder = new FavoriteQuestionListActivity.ViewHolder();
        convertView = this.inflater.inflate(R.layout.list_item_favorite_question, parent, false);
        holder.questionView = ((QaDisplayView)convertView.findViewById(R.id.view_question));
        holder.sourceView = ((TextView)convertView.findViewById(R.id.tv_source));
        holder.dateView = ((TextView)convertView.findViewById(R.id.tv_date));
        convertView.setTag(holder);
      }
      else
      {
        holder = (FavoriteQuestionListActivity.ViewHolder)convertView.getTag();
      }

      QuestionRecord question = FavoriteQuestionListActivity.this.questions.get(position);
      // A null entry leaves the row's views as they were.
      if (question != null) {
        // An empty title clears the view so a recycled row does not keep another question's text.
        if (StringUtils.isEmpty(question.title)) {
          holder.questionView.clear();
        }
        else{
          holder.questionView.setContent(question.title, false);
        }

        holder.sourceView.setText(question.wqTypeName);
        // createDate is treated as milliseconds and shown in the dotted date format.
        holder.dateView.setText(DateUtils.formatMillis(question.createDate, DateUtils.DOT_DATE_FORMAT));
      }

      return convertView;
    }
  }
}
