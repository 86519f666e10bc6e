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
import cn.com.ry.app.android.api.response.WrongQuestionDetailResponse;
import cn.com.ry.app.android.api.response.WrongQuestionListResponse;
import cn.com.ry.app.android.model.QuestionSubject;
import cn.com.ry.app.android.model.User;
import cn.com.ry.app.android.model.WrongQuestion;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.common.ui.PtrListActivity;
import cn.com.ry.app.common.ui.widget.QaDisplayView;
import cn.com.ry.app.common.util.DateUtils;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;

import java.util.ArrayList;

public class FavoriteQuestionListActivity extends PtrListActivity {
  public QuestionAdapter adapter;

  private QuestionSubject subject;

  private ArrayList<WrongQuestion> questions = new ArrayList<>();

  private String source = "";

  private String beginDate = "";

  private String endDate = "";

  private Subscription listSubscription;

  private static class ViewHolder {
    public QaDisplayView questionView;

    public TextView sourceView;

    public TextView dateView;
  }

  private Subscription detailSubscription;

  /**
   * The subject travels as a parcelable under "question_subject", the key onCreate reads back.
   */
  public static void start(Context context, QuestionSubject subject) {
    Intent intent = new Intent(context, FavoriteQuestionListActivity.class);
    intent.putExtra("question_subject", subject);
    context.startActivity(intent);
  }

  private void openQuestionDetail(int position) {
    User user = App.getUser();
    if (!User.isLoggedIn(user))
      return;

    // Only one detail request runs at a time; a new tap cancels the pending one before the loading
    // indicator is shown again.
    RxUtils.unsubscribe(this.detailSubscription);

    showLoading();
    WrongQuestion question = (WrongQuestion)this.questions.get(position);

    this.detailSubscription = ApiClient.getInstance().getWQDetail(user.token, question.questionId, this.subject.id, question.recordId, question.type).compose(RxUtils.applySchedulers()).subscribe(new Subscriber() {
      public void onResult(WrongQuestionDetailResponse response) {
        if (response.isSuccess()) {
          WrongQuestionDetailActivity.start(FavoriteQuestionListActivity.this, response.question, response.answer, FavoriteQuestionListActivity.this.subject.id, 3);
          return;
        }

        ErrorHandler.handleResponse(FavoriteQuestionListActivity.this, response);
      }

      public void onCompleted() {
        FavoriteQuestionListActivity.this.hideLoading();
      }

      public void onError(Throwable throwable) {
        FavoriteQuestionListActivity.this.hideLoading();
        ErrorHandler.handleError(FavoriteQuestionListActivity.this, throwable);
      }

      public void onNext(Object result) {
        onResult((WrongQuestionDetailResponse) result);
      }
    });
  }

  @Override
  public void onLoadingCancel() {
    super.onLoadingCancel();
    // Cancelling the loading dialog also drops the detail request, so its response cannot open the
    // detail screen afterwards.
    RxUtils.unsubscribe(this.detailSubscription);
  }

  @Override
  protected void onRefresh() {
    User user = App.getUser();
    if (!User.isLoggedIn(user))
      return;

    // Refresh and load-more share one subscription, so starting either cancels the other;
    // otherwise a late response could overwrite or append to the wrong list.
    RxUtils.unsubscribe(this.listSubscription);
    this.listSubscription = ApiClient.getInstance().getWQList(user.token, 0, this.subject.id, -1, this.source, 2, 15, this.beginDate, this.endDate, "").compose(RxUtils.applySchedulers()).subscribe(new Subscriber() {
      public void onResult(WrongQuestionListResponse response) {
        if (response.isSuccess()) {
          // A refresh replaces the whole list instead of appending, so filter changes never mix
          // with rows from the previous query.
          FavoriteQuestionListActivity.this.questions = response.questions;
          FavoriteQuestionListActivity.this.adapter.notifyDataSetChanged();
          FavoriteQuestionListActivity.this.loadMoreContainer.loadMoreFinish(FavoriteQuestionListActivity.this.questions.size() <= 0, true);
          return;
        }

        ErrorHandler.handleResponse(FavoriteQuestionListActivity.this, response);
      }

      public void onCompleted() {
        FavoriteQuestionListActivity.this.ptrFrame.refreshComplete();
      }

      public void onError(Throwable throwable) {
        FavoriteQuestionListActivity.this.ptrFrame.refreshComplete();
        ErrorHandler.handleError(FavoriteQuestionListActivity.this, throwable);
      }

      public void onNext(Object result) {
        onResult((WrongQuestionListResponse) result);
      }
    });
  }

  @Override
  protected void onLoadMore() {
    User user = App.getUser();
    if (!User.isLoggedIn(user))
      return;

    // With no rows there is no cursor to continue from, so load-more does nothing until a refresh
    // has filled the list.
    if (this.questions.size() == 0) {
      return;
    }
    // Paging is cursor based: the next page continues from the last loaded row's cursorIndex and
    // cursorKey, while a refresh starts from index 0 and an empty key.
    int lastIndex = ((WrongQuestion)this.questions.get(this.questions.size() - 1)).cursorIndex;
    String lastKey = ((WrongQuestion)this.questions.get(this.questions.size() - 1)).cursorKey;
    RxUtils.unsubscribe(this.listSubscription);
    this.listSubscription = ApiClient.getInstance().getWQList(user.token, lastIndex, this.subject.id, -1, this.source, 2, 15, this.beginDate, this.endDate, lastKey).compose(RxUtils.applySchedulers()).subscribe(new Subscriber() {
      public void onResult(WrongQuestionListResponse response) {
        if (response.isSuccess()) {
          int count = response.questions.size();
          if (count > 0) {
            FavoriteQuestionListActivity.this.questions.addAll(response.questions);
            FavoriteQuestionListActivity.this.loadMoreContainer.loadMoreFinish(FavoriteQuestionListActivity.this.questions.size() <= 0, true);
          }
          else{
            // A successful but empty page is the only case that passes false as the second
            // argument, which ends further loading.
            FavoriteQuestionListActivity.this.loadMoreContainer.loadMoreFinish(FavoriteQuestionListActivity.this.questions.size() <= 0, false);
          }

          FavoriteQuestionListActivity.this.adapter.notifyDataSetChanged();
          return;
        }
        // A failed page reports through the load-more footer as well as the general error handler.
        FavoriteQuestionListActivity.this.loadMoreContainer.loadMoreError(0, response.message);
        ErrorHandler.handleResponse(FavoriteQuestionListActivity.this, response);
      }

      public void onCompleted()
      {
      }

      public void onError(Throwable throwable) {
        ErrorHandler.handleError(FavoriteQuestionListActivity.this, throwable);
      }

      public void onNext(Object result) {
        onResult((WrongQuestionListResponse) result);
      }
    });
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 matches the filter screen started from the menu, and -1 is
    // Activity.RESULT_OK; a cancelled filter keeps the current values.
    if ((requestCode == 1) && (resultCode == -1)) {
      this.source = data.getStringExtra("extra_source");
      this.beginDate = data.getStringExtra("extra_begin_date");
      this.endDate = data.getStringExtra("extra_end_date");
      // New filters only take effect through this refresh, which restarts paging from the first
      // page.
      this.ptrFrame.autoRefresh(true);
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_ptr_list);
    initToolbar();

    Intent intent = getIntent();
    // The screen cannot work without a subject, since every request uses subject.id.
    if (intent == null) {
      finish();
      return;
    }

    this.subject = ((QuestionSubject)intent.getParcelableExtra("question_subject"));
    if (this.subject == null){
      finish();
      return;
    }

    setToolbarTitle(this.subject.name);
    initPtrList();
    this.adapter = new QuestionAdapter();
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        FavoriteQuestionListActivity.this.openQuestionDetail(position);
      }
    });
    // Filters chosen before a recreation are restored here; a fresh start keeps the empty
    // defaults.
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
    // Dropping the list request keeps its callbacks from touching views after destruction.
    RxUtils.unsubscribe(this.listSubscription);
    super.onDestroy();
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() != R.id.menu_filter) {
      return super.onOptionsItemSelected(item);
    }

    WrongQuestionFilterActivity.startForResult(this, 1, this.source, this.beginDate, this.endDate);
    return true;
  }

  public void onResume()
  {
    super.onResume();
    checkAutoRefresh();
  }

  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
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
      return FavoriteQuestionListActivity.this.questions.size();
    }

    public Object getItem(int position)
    {
      return FavoriteQuestionListActivity.this.questions.get(position);
    }

    public long getItemId(int position)
    {
      // Ids are positions, so they are not stable across refreshes.
      return position;
    }

    /**
     * Rows reuse recycled views through the holder stored as the view's tag, so every field must
     * be set on each call.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
      FavoriteQuestionListActivity.ViewHolder holder;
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

      WrongQuestion question = (WrongQuestion)FavoriteQuestionListActivity.this.questions.get(position);
      if (question != null) {
        // Empty content clears the view, so a recycled row does not keep showing the previous
        // question.
        if (StringUtils.isEmpty(question.content)) {
          holder.questionView.clear();
        }
        else{
          holder.questionView.display(question.content, false);
        }

        holder.sourceView.setText(question.source);
        holder.dateView.setText(DateUtils.format(question.date, DateUtils.DEFAULT_PATTERN));
      }

      return convertView;
    }
  }
}
