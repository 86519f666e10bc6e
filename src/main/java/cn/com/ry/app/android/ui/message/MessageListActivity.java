package cn.com.ry.app.android.ui.message;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import cn.com.ry.app.android.api.response.BaseResponse;
import cn.com.ry.app.android.api.response.CountedListResponse;
import cn.com.ry.app.android.api.response.MessageDetailResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.ListItem;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.ui.BaseListActivity;
import cn.com.ry.app.common.util.DateUtils;
import cn.com.ry.app.common.util.DialogUtils;
import cn.com.ry.app.common.util.RxUtils;

import java.util.ArrayList;

/**
 * 消息：下拉刷新、上拉加载更多；点击查看详情（即为已读），长按删除。
 */
public class MessageListActivity extends BaseListActivity {

    private static final int PAGE_SIZE = 15;

    private ArrayList<ListItem> items = new ArrayList<>();
    private MessageAdapter adapter;

    private Subscription listSubscription, detailSubscription, deleteSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptr_list);
        setTitle(R.string.label_message_list);
        showBackIcon();
        initDefaultViews();

        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadDetail(items.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogUtils.showOkCancelDialog(MessageListActivity.this, R.string.message_delete_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteMessage(items.get(position));
                            }
                        });
                return true;
            }
        });

        tryStopRefresh();
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        RxUtils.unsubscribe(listSubscription);
        RxUtils.unsubscribe(detailSubscription);
        RxUtils.unsubscribe(deleteSubscription);
    }

    @Override
    protected void onClose() {
        loadMessages("0");
    }

    @Override
    protected void onLoadMore() {
        if (items.size() > 0) {
            loadMessages(items.get(items.size() - 1).msgId);
        }
    }

    /** lastId "0" loads the first page and replaces the list; another id appends the page after it. */
    private void loadMessages(final String lastId) {
        UserInfo account = App.getAccount();
        if (!UserInfo.isValid(account)) return;

        RxUtils.unsubscribe(listSubscription);
        listSubscription = ApiClient.getStudentApi().getMessageList(account.accessToken, lastId, PAGE_SIZE)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<CountedListResponse>() {
                    @Override
                    public void onCompleted() {
                        ptrLayout.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ptrLayout.refreshComplete();
                        ErrorHandler.showError(MessageListActivity.this, e);
                    }

                    @Override
                    public void onNext(CountedListResponse response) {
                        if (response.isSuccess()) {
                            if ("0".equals(lastId)) {
                                items.clear();
                            }
                            items.addAll(response.items);
                            adapter.notifyDataSetChanged();
                            loadMoreContainer.loadMoreFinish(items.isEmpty(), items.size() < response.totalCount);
                        } else {
                            ErrorHandler.handleResponseError(MessageListActivity.this, response);
                        }
                    }
                });
    }

    private void loadDetail(final ListItem item) {
        UserInfo account = App.getAccount();
        if (!UserInfo.isValid(account)) return;

        RxUtils.unsubscribe(detailSubscription);
        showProgressHud();
        detailSubscription = ApiClient.getStudentApi().getMessageDetail(account.accessToken, item.msgId)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<MessageDetailResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(MessageListActivity.this, e);
                    }

                    @Override
                    public void onNext(MessageDetailResponse response) {
                        if (response.isSuccess()) {
                            item.readStatus = 1;
                            adapter.notifyDataSetChanged();
                            new AlertDialog.Builder(MessageListActivity.this)
                                    .setTitle(response.message.title)
                                    .setMessage(response.message.content)
                                    .setPositiveButton(R.string.ok, null)
                                    .show();
                        } else {
                            ErrorHandler.handleResponseError(MessageListActivity.this, response);
                        }
                    }
                });
    }

    private void deleteMessage(final ListItem item) {
        UserInfo account = App.getAccount();
        if (!UserInfo.isValid(account)) return;

        RxUtils.unsubscribe(deleteSubscription);
        showProgressHud();
        deleteSubscription = ApiClient.getStudentApi().deleteMessage(account.accessToken, item.msgId)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(MessageListActivity.this, e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.isSuccess()) {
                            items.remove(item);
                            adapter.notifyDataSetChanged();
                        } else {
                            ErrorHandler.handleResponseError(MessageListActivity.this, response);
                        }
                    }
                });
    }

    private class MessageAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(MessageListActivity.this);

        @Override
        public int getCount() {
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
            View view = convertView != null ? convertView
                    : inflater.inflate(R.layout.list_item_message, parent, false);
            ListItem item = items.get(position);
            ((TextView) view.findViewById(R.id.tv_title)).setText(item.title);
            ((TextView) view.findViewById(R.id.tv_summary)).setText(item.content);
            ((TextView) view.findViewById(R.id.tv_date)).setText(
                    DateUtils.formatMillis(item.createDate, DateUtils.DOT_DATE_FORMAT));
            view.findViewById(R.id.iv_red_dot).setVisibility(item.readStatus == 0 ? View.VISIBLE : View.INVISIBLE);
            return view;
        }
    }
}
