package cn.com.ry.app.android.ui.question;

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
import cn.com.ry.app.android.api.response.SwqkpaResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.KnowPointRef;
import cn.com.ry.app.android.model.SubjectSummary;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.ui.BaseListActivity;
import cn.com.ry.app.common.util.RxUtils;

import java.util.ArrayList;

/**
 * 一个科目错题的知识点：每页15个，下一页从上一页最后一行的rowNum接着取；点一行打开该知识点的错题
 */
public class WqKpListActivity extends BaseListActivity {
    private SubjectSummary subject;
    private ArrayList<KnowPointRef> knowPoints = new ArrayList<>();
    private KnowPointAdapter adapter;
    private Subscription listSubscription;

    public static void start(Context context, SubjectSummary subject) {
        Intent intent = new Intent(context, WqKpListActivity.class);
        intent.putExtra("extra_subject", subject);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptr_list);
        showBackIcon();

        subject = getIntent().getParcelableExtra("extra_subject");
        setTitleText(subject.subjectName);

        initDefaultViews();
        adapter = new KnowPointAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WrongQuestionListActivity.start(WqKpListActivity.this, subject.phaseSubjectId,
                        knowPoints.get(position));
            }
        });
        tryStopRefresh();
    }

    @Override
    protected void onDestroy() {
        RxUtils.unsubscribe(listSubscription);
        super.onDestroy();
    }

    @Override
    protected void onClose() {
        loadPage(0);
    }

    @Override
    protected void onLoadMore() {
        if (knowPoints.size() > 0) {
            loadPage(knowPoints.get(knowPoints.size() - 1).rowNum);
        }
    }

    /**
     * lastId 0 loads the first page and replaces the list; any other appends the page after it.
     */
    private void loadPage(final int lastId) {
        UserInfo user = App.getAccount();
        if (!UserInfo.isValid(user)) {
            return;
        }

        RxUtils.unsubscribe(listSubscription);
        listSubscription = ApiClient.getStudentApi()
                .getKnowPoint2s(user.accessToken, lastId, subject.phaseSubjectId, 15)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<SwqkpaResponse>() {
                    @Override
                    public void onCompleted() {
                        ptrLayout.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ptrLayout.refreshComplete();
                        ErrorHandler.showError(WqKpListActivity.this, e);
                    }

                    @Override
                    public void onNext(SwqkpaResponse response) {
                        if (response.isSuccess()) {
                            if (lastId == 0) {
                                knowPoints.clear();
                            }
                            knowPoints.addAll(response.items);
                            adapter.notifyDataSetChanged();
                            loadMoreContainer.loadMoreFinish(knowPoints.isEmpty(), response.items.size() > 0);
                        } else {
                            loadMoreContainer.loadMoreFinish(false, true);
                            ErrorHandler.handleResponseError(WqKpListActivity.this, response);
                        }
                    }
                });
    }

    private class KnowPointAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return knowPoints.size();
        }

        @Override
        public Object getItem(int position) {
            return knowPoints.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(WqKpListActivity.this)
                        .inflate(R.layout.list_item_wq_kp, parent, false);
            }
            KnowPointRef knowPoint = knowPoints.get(position);
            ((TextView) convertView.findViewById(R.id.tv_kp_name)).setText(knowPoint.knowPointName);
            ((TextView) convertView.findViewById(R.id.tv_count)).setText(String.valueOf(knowPoint.count));
            return convertView;
        }
    }
}
