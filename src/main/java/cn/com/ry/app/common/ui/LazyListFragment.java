/*
 * Builds the pull-to-refresh and load-more list on LazyLoadFragment, whose onVisible and
 * onInvisible hooks let a subclass load data when its page becomes visible. initViews takes the
 * four views from a root view and sends pull and scroll-to-bottom events to the abstract onRefresh
 * and onLoadMore. scheduleRefresh can start a refresh from a visibility hook, and finishLoading
 * ends it once data arrives. Because visibility callbacks may fire before views exist, subclasses
 * need initViews done before either call.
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
 * Same view setup as BaseListFragment, but on top of the visibility callbacks of LazyLoadFragment.
 * initViews must run before scheduleRefresh or finishLoading.
 */
public abstract class LazyListFragment extends LazyLoadFragment {
    protected ListView listView;
    protected TextView emptyView;
    protected PtrClassicFrameLayout ptrLayout;
    protected LoadMoreListViewContainer loadMoreContainer;

    protected void initViews(View view, int emptyTipResId) {
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_ptr);
        // The refresh header stays visible for at least 1000 ms per refresh.
        ptrLayout.setLoadingMinTime(1000);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrContext, View content, View header) {
                // Pulls are accepted only when the list is scrolled to its top. listView is read
                // at gesture time, after initViews has finished.
                return !listView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrContext) {
                onRefresh();
            }
        });
        loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.container_lm);
        loadMoreContainer.useDefaultHeader();
        // Initial load-more state, with more pages allowed.
        loadMoreContainer.loadMoreFinish(false, true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                LazyListFragment.this.onLoadMore();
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
     * Starts an automatic refresh 150 ms later when none is running. Ending a refresh is done by
     * finishLoading.
     */
    protected void scheduleRefresh() {
        // The null check covers a visibility callback arriving before initViews has run.
        if (ptrLayout != null && !ptrLayout.isRefreshing()) {
            ptrLayout.postDelayed(new RefreshTask(ptrLayout), 150);
        }
    }

    /**
     * 结束上拉动作
     */
    protected void finishLoading() {
        // Only a running pull refresh is completed. Calling refreshComplete when idle is avoided.
        if (ptrLayout.isRefreshing()) {
            ptrLayout.refreshComplete();
        }
        // Reset after every load so that reaching the bottom can request the next page.
        loadMoreContainer.loadMoreFinish(true, true);
    }
}
