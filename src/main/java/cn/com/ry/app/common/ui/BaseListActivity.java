/*
 * Wires a pull-to-refresh frame, a load-more container and a list with an empty-text view out of
 * the activity's layout, and turns their callbacks into the subclass hooks onRefresh and
 * onLoadMore. A subclass calls initViews (or initDefaultViews for the stock empty text), may start
 * a refresh with scheduleRefresh, and calls finishLoading once data arrives. finishLoading closes
 * a running refresh and resets the load-more footer. The four view fields are shared state that
 * only initViews fills.
 */
package cn.com.ry.app.common.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ry.app.common.R;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Expects a layout with ids layout_ptr, container_lm, tv_empty and lv_ptr. initViews must run
 * after the content view is set and before scheduleRefresh or finishLoading.
 */
public abstract class BaseListActivity extends BaseToolbarActivity {
    protected ListView listView;
    protected TextView emptyView;
    protected PtrClassicFrameLayout ptrLayout;
    protected LoadMoreListViewContainer loadMoreContainer;

    protected void initViews(int emptyTipResId) {
        ptrLayout = (PtrClassicFrameLayout) this.findViewById(R.id.layout_ptr);
        // Keeps the refresh header showing for at least 1000 ms, even when onRefresh finishes
        // faster.
        ptrLayout.setLoadingMinTime(1000);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrContext, View content, View header) {
                // A pull starts a refresh only when the list is already at its top. listView is
                // read when the gesture happens, after initViews has assigned it.
                return !listView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrContext) {
                // A pull-to-refresh is forwarded to onRefresh.
                onRefresh();
            }
        });
        loadMoreContainer = (LoadMoreListViewContainer) this.findViewById(R.id.container_lm);
        loadMoreContainer.useDefaultHeader();
        // Sets the starting load-more state before the handler is attached, with more pages
        // allowed.
        loadMoreContainer.loadMoreFinish(false, true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                BaseListActivity.this.onLoadMore();
            }
        });
        emptyView = (TextView) this.findViewById(R.id.tv_empty);
        emptyView.setText(emptyTipResId);

        listView = (ListView) this.findViewById(R.id.lv_ptr);
        // The list shows tv_empty in its place whenever it has no items.
        listView.setEmptyView(emptyView);
    }

    protected abstract void onLoadMore();

    protected abstract void onRefresh();

    protected void initDefaultViews() {
        initViews(R.string.ptr_list_empty);
    }

    /**
     * Schedules an automatic refresh 150 ms later, and only if none is already running.
     */
    protected void scheduleRefresh() {
        // The null check lets this run harmlessly before initViews. The isRefreshing check stops a
        // second refresh from stacking on one already running.
        if (ptrLayout != null && !ptrLayout.isRefreshing()) {
            ptrLayout.postDelayed(new RefreshTask(ptrLayout), 150);
        }
    }

    protected void finishLoading() {
        if (ptrLayout.isRefreshing()) {
            ptrLayout.refreshComplete();
        }
        // Runs after every load, refresh or load-more, so the container can trigger the next page.
        loadMoreContainer.loadMoreFinish(true, true);
    }

}
