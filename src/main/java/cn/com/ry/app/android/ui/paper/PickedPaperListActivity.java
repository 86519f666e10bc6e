/*
 * Shows a pull-to-refresh list of papers fetched page by page from the student API. Each row shows
 * the name, the list price struck through when it differs from the discount price, and a purchase
 * button. onRefresh loads the first page and replaces the list; onLoadMore asks for 15 more keyed
 * on the last item's productId and appends them. Both share one subscription field, so starting
 * either request cancels the other, and releaseResources cancels it on teardown. Tapping a bought
 * or free paper opens its page images in a gallery; a purchase started with request code 1 that
 * returns RESULT_OK schedules a new refresh.
 */
package cn.com.ry.app.android.ui.paper;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.DeviceInfo;
import cn.com.ry.app.android.api.response.QualityPagersResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.ProductDetail2;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.ui.personal.ProductDetailActivity;
import cn.com.ry.app.common.ui.BaseListActivity;
import cn.com.ry.app.common.ui.ImageGalleryActivity;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;

import java.util.ArrayList;

public class PickedPaperListActivity extends BaseListActivity {

    /**
     * Backing data for the adapter and the click handler. Refresh swaps the whole reference and
     * load-more appends to it, so the adapter reads this field on every call instead of keeping
     * its own copy.
     */
    private ArrayList<ProductDetail2> papers = new ArrayList<>();
    /**
     * The single request in flight, whether a refresh or a load-more; it is unsubscribed before a
     * new one is stored.
     */
    private Subscription subscription;
    /**
     * Created in onCreate before the first scheduleRefresh call.
     */
    PaperAdapter paperAdapter;

    @Override
    public void releaseResources() {
        super.releaseResources();
        dismissProgressHud();
        // Stops delivery of a pending response so its callbacks no longer update the list or the
        // views.
        RxUtils.unsubscribe(subscription);
    }

    @Override
    protected void onRefresh() {
        final UserInfo account = App.getAccount();
        // Without a valid signed-in account no request is made.
        if (!UserInfo.isValid(account)) return;

        // Cancels a running load-more so its page cannot be appended to the list this refresh is
        // about to replace.
        RxUtils.unsubscribe(subscription);
        // The second argument is 0 here, while onLoadMore passes the last item's productId, so
        // this argument is a productId key rather than a page index; 15 is the page size.
        subscription = ApiClient.getStudentApi().getPaperList(account.accessToken, 0, 15)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<QualityPagersResponse>() {

                    // A plain helper, not a Subscriber callback; onNext delegates to it.
                    public void handleResponse(QualityPagersResponse response) {
                        if (response.isSuccess()) {
                            if (response.qualityPapers != null) {
                                // The response's list becomes the adapter's list itself, so later
                                // load-more pages are appended to it.
                                papers = response.qualityPapers;
                                paperAdapter.notifyDataSetChanged();

                                // The first argument is true only when the first page came back
                                // empty; the second is always true on this path.
                                loadMoreContainer.loadMoreFinish(papers.size() <= 0, true);
                            }
                        } else {
                            ErrorHandler.handleResponseError(PickedPaperListActivity.this, response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // The refresh indicator is stopped on completion or on error, the two
                        // terminal events; onNext alone does not stop it.
                        ptrLayout.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ptrLayout.refreshComplete();
                        ErrorHandler.showError(PickedPaperListActivity.this, e);
                    }

                    @Override
                    public void onNext(QualityPagersResponse response) {
                        handleResponse(response);
                    }
                });
    }

    @Override
    protected void onLoadMore() {
        final UserInfo account = App.getAccount();
        if (!UserInfo.isValid(account)) return;

        // A running refresh is left to finish: it replaces the list, so no page is asked for.
        if (ptrLayout.isRefreshing()) {
            loadMoreContainer.loadMoreFinish(papers.size() <= 0, true);
            return;
        }
        // This runs before the empty check, so a running load-more request is cancelled even
        // when nothing new is requested.
        RxUtils.unsubscribe(subscription);

        // 判断是否有最后一个对象
        if (papers.size() == 0) {
            // With no items there is no productId to continue from; the first page only comes from
            // onRefresh.
            return;
        }

        // For example, if the last shown paper has productId 42, the next request is keyed on 42
        // with page size 15.
        int lastId = papers.get(papers.size() - 1).productId;
        subscription = ApiClient.getStudentApi().getPaperList(account.accessToken, lastId, 15)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<QualityPagersResponse>() {
                    // The load-more footer is settled in onNext or onError, so nothing is left to
                    // do here.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both failure paths pass (false, true), whatever the list size, the same
                        // pair a successful non-empty page gives.
                        loadMoreContainer.loadMoreFinish(false, true);
                        ErrorHandler.showError(PickedPaperListActivity.this, e);
                    }

                    @Override
                    public void onNext(QualityPagersResponse response) {
                        if (response.isSuccess()) {
                            // A null or empty page falls through to the else branch.
                            if (response.qualityPapers != null && response.qualityPapers.size() > 0) {
                                papers.addAll(response.qualityPapers);

                                // update loading container
                                loadMoreContainer.loadMoreFinish(papers.size() <= 0, true);
                            } else {
                                // This is the only loadMoreFinish call in the file whose second
                                // argument is false; the first is true only when the list itself
                                // is still empty.
                                loadMoreContainer.loadMoreFinish(papers.size() > 0 ? false : true, false);
                            }
                            // Notified on every successful response, including an empty page.
                            paperAdapter.notifyDataSetChanged();
                        } else {
                            loadMoreContainer.loadMoreFinish(false, true);
                            ErrorHandler.handleResponseError(PickedPaperListActivity.this, response);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one the row's purchase button passes to
        // ProductDetailActivity.start, so a successful purchase reloads the list and its buy
        // statuses.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            scheduleRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptr_list);

        setTitle(R.string.label_picked_paper);
        showBackIcon();
        initDefaultViews();

        paperAdapter = new PaperAdapter();
        listView.setAdapter(paperAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as the index into papers.
                ProductDetail2 paper = papers.get(position);
                // Viewable when bought (buyStatus 1) or free (discount price exactly 0), which is
                // the same test getView uses to hide the purchase button, and only if a base
                // picture URL and at least one page exist.
                if ((paper.buyStatus == 1 || Float.compare(paper.discountPrice, 0) == 0)
                        && paper.picUrl != null && paper.picTotalCount > 0) {
                    ArrayList<Uri> uris = new ArrayList<>();
                    for (int i=0; i<paper.picTotalCount; ++i) {
                        // Page URLs are the base URL with the zero-based page index appended;
                        // picTotalCount 3 gives picUrl + "0", "1" and "2".
                        uris.add(Uri.parse(paper.picUrl + String.valueOf(i)));
                    }

                    // These two strings go to the gallery's with-headers start method, which opens
                    // the gallery at index 0.
                    ArrayList<String> tags = new ArrayList<>();
                    tags.add("YOUR_SIGN_KEY");
                    tags.add(DeviceInfo.platformInfo);

                    ImageGalleryActivity.startFromActivityWithHeaders(PickedPaperListActivity.this, uris, 0, tags);
                }
            }
        });

        scheduleRefresh();
    }

    /**
     * Caches the four views looked up once per inflated row, reused when the row is recycled.
     */
    private static class PaperViewHolder {
        public TextView nameView;
        public Button purchaseButton;
        public TextView priceView;
        public TextView discountPriceView;
    }

    private class PaperAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public PaperAdapter() {
            inflater = LayoutInflater.from(PickedPaperListActivity.this);
        }

        @Override
        public int getCount() {
            return (papers == null) ? 0 : papers.size();
        }

        @Override
        public Object getItem(int position) {
            return papers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow list order, not papers.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PaperViewHolder holder;
            View view = convertView;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored as its tag is reused.
            if (convertView == null) {
                holder = new PaperViewHolder();
                view = inflater.inflate(R.layout.list_item_picked_paper, parent, false);
                holder.nameView = view.findViewById(R.id.tv_name);
                holder.purchaseButton = view.findViewById(R.id.btn_purchase);
                holder.priceView = view.findViewById(R.id.tv_price);
                holder.discountPriceView = view.findViewById(R.id.tv_discount_price);
                view.setTag(holder);
            } else {
                holder = (PaperViewHolder) convertView.getTag();
            }

            final ProductDetail2 paper = papers.get(position);
            // Set on every bind because a recycled row's button would otherwise still act on the
            // paper it showed before.
            holder.purchaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records an analytics event on every tap, even when there is no payUrl to
                    // open.
                    MobclickAgent.onEvent(PickedPaperListActivity.this, "P6006");
                    // An empty payUrl makes the tap do nothing beyond the analytics event.
                    if(!StringUtils.isEmpty(paper.payUrl))
                        ProductDetailActivity.start(PickedPaperListActivity.this, paper.payUrl, 1);
                }
            });
            if (paper != null) {
                holder.nameView.setText(paper.productName);
                // The button is hidden for bought or free papers, matching the gallery test in the
                // item click handler.
                if(paper.buyStatus == 1 || Float.compare(paper.discountPrice, 0) == 0)
                    holder.purchaseButton.setVisibility(View.GONE);
                else
                    holder.purchaseButton.setVisibility(View.VISIBLE);
                // Exact float equality: price 30 and discount 30 hide the list price, while 30
                // against 19.9 shows 30 struck through beside 19.9.
                if(Float.compare(paper.price, paper.discountPrice) == 0) {
                    holder.priceView.setVisibility(View.GONE);
                } else {
                    holder.priceView.setVisibility(View.VISIBLE);
                    holder.priceView.setText(getString(R.string.format_yuan, paper.price));
                    holder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                holder.discountPriceView.setText(getString(R.string.format_yuan, paper.discountPrice));
            }
            return view;
        }
    }
}
