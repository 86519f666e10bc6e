/*
 * Gives fragments the same pull-to-refresh, load-more and empty-view wiring as the list activity,
 * taking the views from a root view passed in by the subclass. Pull gestures and scroll-to-bottom
 * events reach the abstract onRefresh and onLoadMore. There is no finishLoading here, so a
 * subclass ends a refresh or load-more itself through the ptrLayout and loadMoreContainer fields.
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
 * Expects a view containing layout_ptr, container_lm, tv_empty and lv_ptr. initViews must be given
 * that view before scheduleRefresh is used.
 */
public abstract class BaseListFragment extends BaseFragment {
    protected ListView listView;
    protected TextView emptyView;
    protected PtrClassicFrameLayout ptrLayout;
    protected LoadMoreListViewContainer loadMoreContainer;

    protected void initViews(View view, int emptyTipResId) {
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_ptr);
        ptrLayout.setLoadingMinTime(1000);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrContext, View content, View header) {
                // A refresh is allowed only while the list cannot scroll further up. This reads
                // the listView field, which initViews assigns further down.
                return !listView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrContext) {
                onRefresh();
            }
        });
        loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.container_lm);
        loadMoreContainer.useDefaultHeader();
        // Starts with more pages allowed, before any load-more handler exists.
        loadMoreContainer.loadMoreFinish(false, true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                BaseListFragment.this.onLoadMore();
            }
        });
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        emptyView.setText(emptyTipResId);

        listView = (ListView) view.findViewById(R.id.lv_ptr);
        listView.setEmptyView(emptyView);
    }

    protected abstract void onLoadMore();

    protected abstract void onRefresh();

    protected void initDefaultViews(View view) {
        initViews(view, R.string.ptr_list_empty);
    }

    /**
     * Schedules an automatic refresh 150 ms later, and only if none is already running.
     */
    protected void scheduleRefresh() {
        // Does nothing before initViews or while a refresh is in progress. The posted RefreshTask
        // holds the layout only weakly.
        if (ptrLayout != null && !ptrLayout.isRefreshing()) {
            ptrLayout.postDelayed(new RefreshTask(ptrLayout), 150);
        }
    }

}
