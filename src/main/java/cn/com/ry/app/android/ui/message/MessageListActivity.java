/*
 * Fills the ServerListActivity contract with the message API. loadPage pages by message id,
 * bindRow shows the title, summary, date and an unread dot, and hasMore compares the row count
 * with the server's total. A tap loads the message detail into a dialog and marks the row read,
 * and a confirmed long press deletes the message. Each of these two actions has its own
 * subscription, cancelled on the next call of the same kind and in releaseResources.
 */
package cn.com.ry.app.android.ui.message;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import rx.Observable;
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
import cn.com.ry.app.android.ui.common.ServerListActivity;
import cn.com.ry.app.common.util.DateUtils;
import cn.com.ry.app.common.util.DialogUtils;
import cn.com.ry.app.common.util.RxUtils;

import java.util.List;

/**
 * 消息：下拉刷新、上拉加载更多；点击查看详情（即为已读），长按删除。
 */
public class MessageListActivity extends ServerListActivity<ListItem, CountedListResponse> {

    /**
     * Kept apart from the list subscription in the base class, so opening or deleting a message
     * doesn't cancel a page load.
     */
    private Subscription detailSubscription, deleteSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(getString(R.string.label_message_list), R.layout.list_item_message);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogUtils.showOkCancelDialog(MessageListActivity.this, R.string.message_delete_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row is looked up by position when OK is pressed, not when
                                // the long press happened.
                                deleteMessage(items.get(position));
                            }
                        });
                // Returning true consumes the long press, so the normal item click doesn't also
                // open the detail.
                return true;
            }
        });
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        RxUtils.unsubscribe(detailSubscription);
        RxUtils.unsubscribe(deleteSubscription);
    }

    @Override
    protected Observable<CountedListResponse> loadPage(String accessToken, ListItem last) {
        // The first page sends "0" as the id; later pages send the msgId of the last row as the
        // cursor.
        return ApiClient.getStudentApi().getMessageList(accessToken, last == null ? "0" : last.msgId, PAGE_SIZE);
    }

    @Override
    protected List<ListItem> itemsOf(CountedListResponse response) {
        return response.items;
    }

    @Override
    protected boolean hasMore(CountedListResponse response, List<ListItem> page) {
        // Uses the server total instead of the full-page test: with totalCount 32 and pages of 15,
        // 30 rows allow another load, while 32 rows end the list.
        return items.size() < response.totalCount;
    }

    @Override
    protected void bindRow(View view, ListItem item) {
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.tv_summary)).setText(item.content);
        ((TextView) view.findViewById(R.id.tv_date)).setText(
                DateUtils.formatMillis(item.createDate, DateUtils.DOT_DATE_FORMAT));
        // readStatus 0 marks an unread message; INVISIBLE keeps the dot's space, so the row layout
        // doesn't shift.
        view.findViewById(R.id.iv_red_dot).setVisibility(item.readStatus == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onItemClick(ListItem item) {
        loadDetail(item);
    }

    private void loadDetail(final ListItem item) {
        UserInfo account = App.getAccount();
        if (!UserInfo.isValid(account)) return;

        // A second tap before the first detail arrives cancels the first request, so only one
        // dialog opens.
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
                        // The HUD is dismissed on both end paths, since onError ends the sequence
                        // without onCompleted.
                        dismissProgressHud();
                        ErrorHandler.showError(MessageListActivity.this, e);
                    }

                    @Override
                    public void onNext(MessageDetailResponse response) {
                        if (response.isSuccess()) {
                            // The read flag is set locally once the detail succeeds, which clears
                            // the red dot without reloading the page.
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

        // Confirming a second delete before the first finishes cancels the first request.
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
                            // The row is dropped from items locally rather than by reloading the
                            // list.
                            items.remove(item);
                            adapter.notifyDataSetChanged();
                        } else {
                            ErrorHandler.handleResponseError(MessageListActivity.this, response);
                        }
                    }
                });
    }
}
