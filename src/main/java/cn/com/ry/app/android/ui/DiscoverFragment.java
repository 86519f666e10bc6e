/*
 * Builds a discover screen from three lists that one home request fills: a five-column subject
 * grid, a picked-paper list and a daily-read list. Each adapter reads the fragment's list fields
 * directly and reports row taps through its own PublishSubject. onCreateView subscribes to these,
 * so the fragment decides what each tap opens. Becoming visible calls autoRefresh, which posts a
 * RefreshTask on the pull-to-refresh layout. A refresh begun on that layout calls loadHomeInfo,
 * whose response replaces the three list fields and notifies the adapters. Tapping a daily read
 * first requests its detail and only then opens it, and onDestroyView cancels both request
 * subscriptions.
 */
package cn.com.ry.app.android.ui;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.DeviceInfo;
import cn.com.ry.app.android.api.response.DailyReadDetailResponse;
import cn.com.ry.app.android.api.response.ReadingHomeResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.error.SubjectIcons;
import cn.com.ry.app.android.model.DailyRead;
import cn.com.ry.app.android.model.ProductDetail2;
import cn.com.ry.app.android.model.SubjectInfo;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.ui.daily.DailyReadDetailActivity;
import cn.com.ry.app.android.ui.daily.DailyReadListActivity;
import cn.com.ry.app.android.ui.note.StudyNoteListActivity;
import cn.com.ry.app.android.ui.note.StudyNotePurchasedActivity;
import cn.com.ry.app.android.ui.note.StudyNoteSubjectsActivity;
import cn.com.ry.app.android.ui.paper.PickedPaperListActivity;
import cn.com.ry.app.android.ui.personal.ProductDetailActivity;
import cn.com.ry.app.android.ui.widget.LineDividerDecoration;
import cn.com.ry.app.common.ui.ImageGalleryActivity;
import cn.com.ry.app.common.ui.LazyLoadFragment;
import cn.com.ry.app.common.ui.RefreshTask;
import cn.com.ry.app.common.util.ActivityLauncher;
import cn.com.ry.app.common.util.DateUtils;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class DiscoverFragment extends LazyLoadFragment {
    private RecyclerView subjectRecycler;
    private RecyclerView paperRecycler;
    private RecyclerView readRecycler;
    private SubjectAdapter subjectAdapter;
    private PickedPaperAdapter paperAdapter;
    private DailyReadAdapter readAdapter;
    /**
     * The three lists start empty and each home response replaces them by reassignment, not by
     * copying into them. The adapters read these fields on every call, so reassigning a field and
     * calling notifyDataSetChanged is enough to redraw its section.
     */
    private ArrayList<SubjectInfo> subjects = new ArrayList<>();
    private ArrayList<ProductDetail2> papers = new ArrayList<>();
    private ArrayList<DailyRead> dailyReads = new ArrayList<>();
    private View discoverLayout;
    private PtrClassicFrameLayout ptrLayout;
    /**
     * Kept so that a newer request can cancel the previous one and onDestroyView can cancel
     * whichever is still pending.
     */
    private Subscription homeSubscription;
    private Subscription dailySubscription;
    /**
     * Shown instead of discoverLayout after a failed home request; tapping it retries through
     * autoRefresh.
     */
    private TextView failedText;

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public DiscoverFragment() {}

    /**
     * Attaches an empty arguments bundle; nothing in this class reads from it.
     */
    public static DiscoverFragment newInstance() {
        Bundle args = new Bundle();
        DiscoverFragment fragment = new DiscoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the error text and shows the content area before refreshing, so a retry from the
     * failure state brings the lists back into view.
     */
    private void autoRefresh() {
        failedText.setVisibility(View.GONE);
        discoverLayout.setVisibility(View.VISIBLE);
        // ptrLayout is null until onCreateView has run. A refresh that is already running is not
        // started again, so two overlapping home requests are never triggered from here.
        if (null != ptrLayout && !ptrLayout.isRefreshing()) {
            ptrLayout.postDelayed(new RefreshTask(ptrLayout), 150L);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_discover, container, false);
        discoverLayout = fragmentView.findViewById(R.id.layout_discover);
        failedText = (TextView) fragmentView.findViewById(R.id.tv_failed);
        failedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoRefresh();
            }
        });
        ptrLayout = (PtrClassicFrameLayout) fragmentView.findViewById(R.id.layout_ptr);
        // The refresh header stays visible for at least 1000 ms, even when the response arrives
        // sooner.
        ptrLayout.setLoadingMinTime(1000);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadHomeInfo();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only when the content is scrolled to its top;
                // canScrollVertically(-1) is true while there is still content above.
                return !discoverLayout.canScrollVertically(-1);
            }
        });
        TextView viewPurchasedNoteText = (TextView) fragmentView.findViewById(R.id.tv_purchased_note);
        viewPurchasedNoteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.startActivity(getActivity(), StudyNotePurchasedActivity.class);
            }
        });
        subjectRecycler = (RecyclerView) fragmentView.findViewById(R.id.rv_subject);
        // With five columns, the at most ten subject cells take up at most two rows. Nested
        // scrolling is turned off on all three lists so that the outer content scrolls as one
        // page.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5, GridLayoutManager.VERTICAL, false);
        subjectRecycler.setLayoutManager(layoutManager);
        subjectRecycler.setNestedScrollingEnabled(false);
        subjectAdapter = new SubjectAdapter();
        subjectRecycler.setAdapter(subjectAdapter);
        subjectAdapter.clicks().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer position) {
                // Position 9 is the extra "all" cell only when there are more than nine subjects,
                // and it opens the picker with the whole list. For example, with 12 subjects,
                // positions 0 to 8 open those subjects and position 9 opens the picker with all
                // 12. With nine or fewer subjects, every position maps straight to subjects.
                if (subjects.size() > 9 && position == 9) {
                    MobclickAgent.onEvent(getActivity(), "P6002");
                    StudyNoteSubjectsActivity.start(getActivity(), subjects);
                } else {
                    StudyNoteListActivity.start(getActivity(), subjects.get(position));
                }
            }
        });

        TextView sectionTitle = (TextView) fragmentView.findViewById(R.id.tv_paper);
        sectionTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.startActivity(getActivity(), PickedPaperListActivity.class);
            }
        });
        paperRecycler = (RecyclerView) fragmentView.findViewById(R.id.rv_paper);
        LinearLayoutManager paperLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        paperRecycler.setLayoutManager(paperLayoutManager);
        paperRecycler.addItemDecoration(new LineDividerDecoration(getActivity()));
        paperRecycler.setNestedScrollingEnabled(false);
        paperAdapter = new PickedPaperAdapter();
        paperRecycler.setAdapter(paperAdapter);
        paperAdapter.clicks().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer position) {
                MobclickAgent.onEvent(DiscoverFragment.this.getActivity(), "P6003");
                ProductDetail2 paper = papers.get(position);
                // A paper can be viewed when it is bought (buyStatus 1) or free (discountPrice
                // compares equal to 0). An unpaid paper does nothing on a row tap; buying goes
                // through the row's buy button.
                if (paper.buyStatus == 1 || Float.compare(paper.discountPrice, 0) == 0) {
                    // Without a picture URL or with a page count of zero, the tap does nothing.
                    if (paper.picUrl != null && paper.picTotalCount > 0) {
                        // one image per page, addressed by appending the page index
                        ArrayList<Uri> images = new ArrayList<>();
                        for (int i = 0; i < paper.picTotalCount; i++) {
                            // For example, a picUrl of "u" with picTotalCount 3 gives the URIs
                            // "u0", "u1" and "u2".
                            images.add(Uri.parse(paper.picUrl + String.valueOf(i)));
                        }
                        // The gallery receives this fixed string and DeviceInfo.platformInfo as
                        // its headers, in this order.
                        ArrayList<String> headers = new ArrayList<String>();
                        headers.add("njjo343whr5fl8ojtw89hs8qeort409kiu");
                        headers.add(DeviceInfo.platformInfo);
                        // The gallery opens at index 0, the first page.
                        ImageGalleryActivity.startFromActivityWithHeaders(getActivity(), images, 0, headers);
                    }
                }
            }
        });
        sectionTitle = (TextView) fragmentView.findViewById(R.id.tv_read);
        sectionTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "P6004");
                DailyReadListActivity.start(getActivity(), false);
            }
        });
        readRecycler = (RecyclerView) fragmentView.findViewById(R.id.rv_read);
        LinearLayoutManager readLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        readRecycler.setLayoutManager(readLayoutManager);
        readRecycler.addItemDecoration(new LineDividerDecoration(getActivity()));
        readRecycler.setNestedScrollingEnabled(false);
        readAdapter = new DailyReadAdapter();
        readRecycler.setAdapter(readAdapter);
        readAdapter.clicks().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer position) {
                // Only the item's id is passed on; the detail screen is opened from the fetched
                // response in loadDailyRead.
                loadDailyRead(dailyReads.get(position).id);
            }
        });

        return fragmentView;
    }

    /**
     * Ends the refresh without a request when there is no valid account. Any earlier home request
     * is dropped first so only the newest response fills the lists.
     */
    private void loadHomeInfo() {
        UserInfo user = App.getAccount();
        if (!UserInfo.isValid(user)) {
            ptrLayout.refreshComplete();
            return;
        }
        RxUtils.unsubscribe(homeSubscription);
        homeSubscription = ApiClient.getStudentApi().getNoteHomeInfo(user.accessToken).compose(RxUtils.<ReadingHomeResponse>ioToMainThread()).subscribe(new Subscriber<ReadingHomeResponse>() {
            @Override
            public void onCompleted() {
                // On success only the error text is hidden. discoverLayout was already made
                // visible by autoRefresh, which is the only retry path out of the failure state.
                ptrLayout.refreshComplete();
                failedText.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the whole content area is replaced by the tappable error text,
                // whatever lists were shown before.
                ptrLayout.refreshComplete();
                ErrorHandler.showError(getActivity(), e);
                failedText.setVisibility(View.VISIBLE);
                discoverLayout.setVisibility(View.GONE);
            }

            @Override
            public void onNext(ReadingHomeResponse response) {
                // The adapters read these fields, so assigning the response lists directly and
                // notifying each adapter redraws all three sections. A null list shows as an empty
                // section because every getItemCount treats null as zero.
                subjects = response.subjects;
                subjectAdapter.notifyDataSetChanged();

                papers = response.qualityPapers;
                paperAdapter.notifyDataSetChanged();

                dailyReads = response.dailyReads;
                readAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Cancelling the previous detail request first stops a still-pending earlier tap from also
     * opening a detail screen. The progress HUD it showed is then dismissed by the new request's
     * onCompleted or onError.
     */
    private void loadDailyRead(int readId) {
        RxUtils.unsubscribe(dailySubscription);
        showProgressHud();
        dailySubscription = ApiClient.getStudentApi().getFindDailyReadDetail(readId).compose(RxUtils.<DailyReadDetailResponse>ioToMainThread()).subscribe(new Subscriber<DailyReadDetailResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHud();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHud();
                ErrorHandler.showError(getActivity(), e);
            }

            @Override
            public void onNext(DailyReadDetailResponse dailyReadDetailResponse) {
                // A delivered response can still report failure in its body. isSuccess separates
                // that case from transport failures, which arrive in onError instead.
                if (dailyReadDetailResponse.isSuccess()) {
                    DailyReadDetailActivity.start(getActivity(), dailyReadDetailResponse, false);
                } else {
                    ErrorHandler.handleResponseError(getActivity(), dailyReadDetailResponse);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing keeps late home and daily read callbacks from reaching the views and a
        // detached fragment.
        RxUtils.unsubscribe(homeSubscription);
        RxUtils.unsubscribe(dailySubscription);
    }

    @Override
    protected void onVisible() {
        // The home data is reloaded every time the fragment becomes visible.
        autoRefresh();
    }

    @Override
    protected void onInvisible() {

    }

    /**
     * A raw RecyclerView.Adapter, so the two overrides cast to PurchaseViewHolder and delegate to
     * typed helpers. Its data is the fragment's papers field, read at call time.
     */
    private class PickedPaperAdapter extends RecyclerView.Adapter {
        /**
         * A PublishSubject drops taps that happen while nothing is subscribed. onCreateView
         * subscribes right after creating the adapter, before any row can exist.
         */
        private final PublishSubject<Integer> clickSubject = PublishSubject.create();

        public Observable<Integer> clicks() {
            return clickSubject.asObservable();
        }

        @Override
        public int getItemCount() {
            return papers == null ? 0 : papers.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((PurchaseViewHolder) holder, position);
        }

        public PurchaseViewHolder newViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_picked_paper, parent, false);
            return new PurchaseViewHolder(view);
        }

        public void bindViewHolder(PurchaseViewHolder holder, final int position) {
            // The listener captures the position passed at bind time, and that position is the
            // value clicks() emits to the fragment.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickSubject.onNext(position);
                }
            });
            final ProductDetail2 paper = papers.get(position);
            // Opens the pay page only when payUrl is non-empty; otherwise the tap only records the
            // analytics event.
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(DiscoverFragment.this.getActivity(), "P6006");
                    if (!StringUtils.isEmpty(paper.payUrl)) {
                        ProductDetailActivity.start(getActivity(), paper.payUrl);
                    }
                }
            });
            if (paper == null)
                return;
            holder.nameText.setText(paper.productName);
            // Uses the same bought-or-free test as the row tap: such papers hide the buy button.
            if (paper.buyStatus == 1 || Float.compare(paper.discountPrice, 0) == 0) {
                holder.buyButton.setVisibility(View.GONE);
            } else {
                holder.buyButton.setVisibility(View.VISIBLE);
            }
            // The original price is shown struck through only when it differs from the discount
            // price. For example, price 20 and discountPrice 15 show both amounts through
            // format_yuan, while 15 and 15 show only the discount price.
            if (Float.compare(paper.price, paper.discountPrice) == 0) {
                holder.priceText.setVisibility(View.GONE);
            } else {
                holder.priceText.setVisibility(View.VISIBLE);
                holder.priceText.setText(getString(R.string.format_yuan, paper.price));
                holder.priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            holder.discountPriceText.setText(getString(R.string.format_yuan, paper.discountPrice));
        }
    }

    /**
     * Looks up the row's four views once per inflated row, so binding needs no view lookups.
     */
    private static class PurchaseViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public Button buyButton;
        public TextView priceText;
        public TextView discountPriceText;

        public PurchaseViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            buyButton = (Button) itemView.findViewById(R.id.btn_purchase);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            discountPriceText = (TextView) itemView.findViewById(R.id.tv_discount_price);
        }
    }

    /**
     * Has the same structure as PickedPaperAdapter, backed by the dailyReads field. Taps are
     * emitted as positions and resolved to ids by the fragment.
     */
    private class DailyReadAdapter extends RecyclerView.Adapter {
        private final PublishSubject<Integer> clickSubject = PublishSubject.create();

        public Observable<Integer> clicks() {
            return clickSubject.asObservable();
        }

        @Override
        public int getItemCount() {
            return dailyReads == null ? 0 : dailyReads.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((DailyReadViewHolder) holder, position);
        }

        public DailyReadViewHolder newViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_daily_read, parent, false);
            return new DailyReadViewHolder(view);
        }

        public void bindViewHolder(DailyReadViewHolder holder, final int position) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickSubject.onNext(position);
                }
            });
            final DailyRead dailyRead = dailyReads.get(position);
            if (dailyRead == null)
                return;
            holder.titleText.setText(dailyRead.title);
            holder.summaryText.setText(dailyRead.summary);
            // The date is formatted with formatMillis using DOT_DATE_FORMAT.
            holder.dateText.setText(DateUtils.formatMillis(dailyRead.date, DateUtils.DOT_DATE_FORMAT));
        }
    }

    private static class DailyReadViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView summaryText;
        public TextView dateText;

        public DailyReadViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            summaryText = (TextView) itemView.findViewById(R.id.tv_summary);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Has the same tap-through-subject structure, backed by subjects. Its item count is capped by
     * getItemCount, so position 9 can exist only when there are more than nine subjects.
     */
    private class SubjectAdapter extends RecyclerView.Adapter {
        private final PublishSubject<Integer> clickSubject = PublishSubject.create();

        public Observable<Integer> clicks() {
            return clickSubject.asObservable();
        }

        // at most nine subjects, followed by an "all" entry when there are more
        @Override
        public int getItemCount() {
            return subjects == null ? 0 : subjects.size() > 9 ? 10 : subjects.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((SubjectViewHolder) holder, position);
        }

        public void bindViewHolder(SubjectViewHolder holder, final int position) {
            // Positions 0 to 8 show a real subject with an icon looked up from its name. Position
            // 9 shows the "all" cell instead of the tenth subject. For example, with 10 subjects
            // the count is 10, and subjects.get(9) is never shown directly but can be reached
            // through "all".
            if (position < 9) {
                final String subjectName = subjects.get(position).subjectName;
                final int subjectIconRes = SubjectIcons.getSubjectIcon(subjectName);
                // The icon is set as the top compound drawable, so it sits above the subject name.
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getActivity(), subjectIconRes), null, null);
                holder.nameText.setText(subjectName);
            } else {
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getActivity(), R.drawable.ic_subject_all), null, null);
                holder.nameText.setText(R.string.all);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickSubject.onNext(position);
                }
            });
        }

        public SubjectViewHolder newViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_note_subject, parent, false);
            return new SubjectViewHolder(view);
        }
    }

    private static class SubjectViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_subject);
        }
    }
}
