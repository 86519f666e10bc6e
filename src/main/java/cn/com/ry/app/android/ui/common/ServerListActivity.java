/*
 * Drives a list backed by a paged server call. initList wires the adapter and the click listener
 * and schedules a refresh; onRefresh and onLoadMore both go through load, which asks the
 * subclass's loadPage for a page and adds itemsOf(response) to items. The shared items list backs
 * the adapter, the click handler and the load-more cursor, so subclasses read and change it
 * directly and call adapter.notifyDataSetChanged after a change. Only one page request runs at a
 * time.
 */
package cn.com.ry.app.android.ui.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.response.BaseResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.ui.BaseListActivity;
import cn.com.ry.app.common.util.RxUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that the server hands out a page at a time: a refresh loads the first page, load-more the
 * page after the last row. Subclasses name the call, bind the rows and open a tapped row.
 */
public abstract class ServerListActivity<T, P extends BaseResponse> extends BaseListActivity {
    protected static final int PAGE_SIZE = 15;

    /**
     * Rows in display order; the last one is the cursor passed to loadPage on load-more.
     */
    protected final ArrayList<T> items = new ArrayList<>();
    private Subscription subscription;
    private int rowLayoutId;

    protected final BaseAdapter adapter = new BaseAdapter() {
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
            // Recycled rows are reused as they are, so bindRow must set every view it touches on
            // each call.
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(rowLayoutId, parent, false);
            bindRow(row, items.get(position));
            return row;
        }
    };

    /** The request for the page after last, or for the first page when last is null. */
    protected abstract Observable<P> loadPage(String accessToken, T last);

    protected abstract List<T> itemsOf(P response);

    protected abstract void bindRow(View row, T item);

    protected void onItemClick(T item) {
    }

    /** Whether a page may follow this one: by default when it is a full page. */
    protected boolean hasMore(P response, List<T> page) {
        // With PAGE_SIZE 15, a reply of 15 rows allows another load-more, while 14 rows or a null
        // page ends the list.
        return page != null && page.size() == PAGE_SIZE;
    }

    /** Call from onCreate: shows the list, titled, with rows of rowLayoutId, and loads it. */
    protected void initList(String title, int rowLayoutId) {
        // Stored before the adapter is attached, since getView inflates rows from this id.
        this.rowLayoutId = rowLayoutId;
        setContentView(R.layout.activity_ptr_list);
        setTitleText(title);
        showBackIcon();
        initDefaultViews();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServerListActivity.this.onItemClick(items.get(position));
            }
        });
        scheduleRefresh();
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        RxUtils.unsubscribe(subscription);
    }

    @Override
    protected void onRefresh() {
        load(true);
    }

    @Override
    protected void onLoadMore() {
        // With no rows there is no last item to page after, so load-more waits for a refresh.
        if (!items.isEmpty()) {
            load(false);
        }
    }

    private void load(final boolean refresh) {
        UserInfo account = App.getAccount();
        if (!UserInfo.isValid(account)) {
            return;
        }
        // Refresh and load-more share one request: starting either cancels the other.
        RxUtils.unsubscribe(subscription);
        // For a refresh, last is null and loadPage asks for the first page; otherwise it gets the
        // last row, e.g. row 15 after one full page.
        subscription = loadPage(account.accessToken, refresh ? null : items.get(items.size() - 1))
                .compose(RxUtils.<P>ioToMainThread())
                .subscribe(new Subscriber<P>() {
                    @Override
                    public void onCompleted() {
                        if (refresh) {
                            ptrLayout.refreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reuses onCompleted so that a failed refresh still stops the
                        // pull-to-refresh indicator.
                        onCompleted();
                        ErrorHandler.showError(ServerListActivity.this, e);
                    }

                    @Override
                    public void onNext(P response) {
                        if (!response.isSuccess()) {
                            // Passing true for more keeps load-more available, so the same page
                            // can be asked for again.
                            loadMoreContainer.loadMoreFinish(items.isEmpty(), true);
                            ErrorHandler.handleResponseError(ServerListActivity.this, response);
                            return;
                        }
                        List<T> page = itemsOf(response);
                        if (refresh) {
                            // Rows are cleared only once the new first page has arrived, so the
                            // old list stays visible while a refresh runs.
                            items.clear();
                        }
                        if (page != null) {
                            items.addAll(page);
                        }
                        adapter.notifyDataSetChanged();
                        loadMoreContainer.loadMoreFinish(items.isEmpty(), hasMore(response, page));
                    }
                });
    }
}
