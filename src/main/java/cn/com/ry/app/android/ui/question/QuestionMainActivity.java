/*
 * Loads a summary for the signed-in account from the student API and shows it as three tabs of
 * per-subject sets (wqSysList, uploadList, collectList), along with totals, a phase selector and a
 * photo capture flow. onResume calls loadHomeInfo; its successful response is stored in homeInfo
 * and drawn by refreshView, which also rebuilds the options menu and the phase list through
 * updatePhases. Choosing a phase, or returning to the screen, repeats that load with the current
 * phaseId, and onPause cancels any pending request. Capture runs through a permission check, the
 * picker, cropping and then the upload screen, with each step arriving in onActivityResult by
 * request code.
 */
package cn.com.ry.app.android.ui.question;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.WqSummaryResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.error.SubjectIcons;
import cn.com.ry.app.android.model.ReportPhase;
import cn.com.ry.app.android.model.SubjectSummary;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.ui.account.BindExamNumberActivity;
import cn.com.ry.app.android.ui.personal.ProductDetailActivity;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.util.ActivityImagePicker;
import cn.com.ry.app.common.util.ActivityLauncher;
import cn.com.ry.app.common.util.ImageCropHelper;
import cn.com.ry.app.common.util.ImagePickerCallback;
import cn.com.ry.app.common.util.PermissionUtils;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Implements ImagePickerCallback, and onCreate creates the image picker with this activity, so a
 * chosen image comes back through onImagePicked.
 */
public class QuestionMainActivity extends BaseToolbarActivity implements ImagePickerCallback {
    /**
     * Created in onCreate and restored there from the saved bundle. onSaveInstanceState writes its
     * state back, so a capture in progress survives the activity being recreated.
     */
    ActivityImagePicker   captureHelper;
    private FrameLayout   emptyLayout;
    private View          anchorView;
    private ImageView     captureIcon;
    private LinearLayout  phaseLayout;
    private TextView      phaseText;
    private ImageView     arrowIcon;
    private LinearLayout  questionSetLayout;
    private TextView      totalCountView;
    private LinearLayout  wrongLayout;
    private TextView      wrongCountView;
    private ImageView     wrongIcon;
    private LinearLayout  uploadLayout;
    private TextView      uploadCountView;
    private ImageView     uploadIcon;
    private LinearLayout  favoriteLayout;
    private TextView      favoriteCountView;
    private ImageView     favoriteIcon;
    private TextView      emptyView;
    private ListView      questionListView;
    private View          bindNowLayout;
    private Button        bindNowButton;
    private View          purchaseNowLayout;
    private Button        purchaseNowButton;
    private QuestionSetAdapter questionSetAdapter;

    /**
     * The tab indices are compile-time constants, which lets them serve as case labels in
     * refreshView and in the list click handler. currentTab holds one of them and is saved under
     * key_current_index.
     */
    private final int wrongTab    = 0;
    private final int uploadTab   = 1;
    private final int favoriteTab = 2;

    private int currentTab;

    /**
     * The in-flight summary request. loadHomeInfo cancels the previous one before starting
     * another, and releaseResources cancels it on pause.
     */
    private Subscription subscription;

    /**
     * The last successful summary response. It is null until the first load succeeds, and
     * refreshView returns early while it is null.
     */
    private WqSummaryResponse homeInfo;

    private ListPopupWindow phasePopup = null;
    private PhaseAdapter phaseAdapter = null;
    /**
     * phaseName starts empty and phaseId starts null, so the first load is sent with a null phase
     * until updatePhases or the popup sets one.
     */
    private String phaseName = "";
    private String phaseId;
    /**
     * The rows QuestionSetAdapter currently shows. refreshView points it at one of homeInfo's
     * three lists, any of which may be null; getCount guards against that.
     */
    private ArrayList<SubjectSummary> questionSets = new ArrayList<>();
    /**
     * The backing list for PhaseAdapter. updatePhases replaces it only when a response carries at
     * least two phases.
     */
    private ArrayList<ReportPhase> phases = new ArrayList<>();
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 5dp at density 1.5
     * gives 7.5 + 0.5 = 8px, and at density 2.0 gives 10.5, truncated to 10px.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
    /**
     * Reads the outer phases list directly instead of the ArrayAdapter's own storage, which is
     * never filled; that is why getCount and getItem are overridden. Calling notifyDataSetChanged
     * after replacing phases is enough to refresh the popup.
     */
    private class PhaseAdapter extends ArrayAdapter {
        private LayoutInflater inflater;
        private int layoutResId;
        public PhaseAdapter(Context context, int resource) {
            super(context, resource);
            this.inflater = LayoutInflater.from(context);
            this.layoutResId = resource;
        }

        public ReportPhase getPhase(int position) {
            return phases.get(position);
        }

        @Override
        public int getCount() {
            return phases.size();
        }

        @Override
        public Object getItem(int position) {
            return getPhase(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated without a parent and reused through convertView. Only the
            // phase_name text is rebound for each position.
            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, null);
            }
            ReportPhase phase = getPhase(position);
            TextView tvPhase = (TextView) convertView.findViewById(R.id.phase_name);
            tvPhase.setText(phase.phaseName);
            return convertView;
        }

    }
    /**
     * Caches the three row views in the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public ImageView icon;
        public TextView  subjectName;
        public TextView  count;
    }
    /**
     * The row position doubles as the item id. Every tab renders the same way: the subject icon
     * from SubjectIcons, the subject name and wrongQuestionCount.
     */
    private class QuestionSetAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(QuestionMainActivity.this);

        @Override
        public int getCount() {
            if (questionSets == null) {
                return 0;
            }

            return questionSets.size();
        }

        @Override
        public Object getItem(int position) {
            return questionSets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item_question_set, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.subjectName = (TextView) convertView.findViewById(R.id.tv_subject_name);
                holder.count = (TextView) convertView.findViewById(R.id.tv_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SubjectSummary subjectSummary = questionSets.get(position);

            if (subjectSummary != null) {
                String subjectName = subjectSummary.subjectName;
                final int iconRes = SubjectIcons.getSubjectIcon(subjectName);

                holder.icon.setImageResource(iconRes);
                holder.subjectName.setText(subjectName);
                holder.count.setText(String.valueOf(subjectSummary.wrongQuestionCount));
            }

            return convertView;
        }
    }

    public QuestionMainActivity() {

    }

    private void openUploadQuestion(Uri photo) {
        UploadQuestionActivity.start(this, photo);
    }

    /**
     * If requestCameraAndStorage returns false, the picker is not launched here.
     * onRequestPermissionsResult launches it later when a grant for request code 10001 arrives.
     */
    private void startCapture() {
        if (!PermissionUtils.requestCameraAndStorage(this)) {
            return;
        }

        captureHelper.launchPicker();
    }

    /**
     * Redraws the whole screen from homeInfo and currentTab. Tab clicks call it directly without
     * reloading, while loadHomeInfo calls it after each successful response.
     */
    private void refreshView() {
        UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo)) {
            return;
        }

        if (homeInfo == null) {
            return;
        }

        // 显示分类统计数
        totalCountView.setText(String.valueOf(homeInfo.totalNum));
        wrongCountView.setText(String.valueOf(homeInfo.wqSysNum));
        uploadCountView.setText(String.valueOf(homeInfo.uploadNum));
        favoriteCountView.setText(String.valueOf(homeInfo.collectNum));

        // The empty layout replaces the whole tab area only when all three lists are null or
        // empty. The counts above are set in either case.
        if ((homeInfo.wqSysList == null || homeInfo.wqSysList.size() == 0)
                && (homeInfo.uploadList == null || homeInfo.uploadList.size() == 0)
                && (homeInfo.collectList == null || homeInfo.collectList.size() == 0)) {
            emptyLayout.setVisibility(View.VISIBLE);
            questionSetLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            questionSetLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Each case first shows its own indicator icon and hides the other two. The wrong and
            // favorite tabs then require account status 2 and otherwise show the bind prompt. With
            // status 2 they show the purchase prompt for the listed isPay values, and the list
            // otherwise. The upload tab always shows its list.
            switch (currentTab) {
                case wrongTab: {
                    wrongIcon.setVisibility(View.VISIBLE);
                    uploadIcon.setVisibility(View.INVISIBLE);
                    favoriteIcon.setVisibility(View.INVISIBLE);
                }

                if (userInfo.status != 2) {
                    bindNowLayout.setVisibility(View.VISIBLE);
                    questionListView.setVisibility(View.GONE);
                    purchaseNowLayout.setVisibility(View.GONE);
                    break;
                }

                bindNowLayout.setVisibility(View.GONE);
                // For example, status 2 with isPay 3 shows the list on this tab, whereas the
                // favorite tab below treats isPay 3 like 0 and shows the purchase prompt.
                if (homeInfo.isPay == 0) {
                    purchaseNowLayout.setVisibility(View.VISIBLE);
                    questionListView.setVisibility(View.GONE);
                } else {
                    purchaseNowLayout.setVisibility(View.GONE);
                    questionListView.setVisibility(View.VISIBLE);
                    // questionSets is switched to this tab's list before notifyDataSetChanged.
                    // That keeps the adapter rows in step with the click handler, which indexes
                    // homeInfo.wqSysList by the same position.
                    questionSets = homeInfo.wqSysList;
                    // The empty text was hidden above and is re-shown only on branches that show
                    // the list. Since it is the list's empty view from onCreate, the adapter
                    // change then decides whether it stays visible.
                    emptyView.setVisibility(View.VISIBLE);
                    questionSetAdapter.notifyDataSetChanged();
                }
                break;
                case uploadTab: {
                    wrongIcon.setVisibility(View.INVISIBLE);
                    uploadIcon.setVisibility(View.VISIBLE);
                    favoriteIcon.setVisibility(View.INVISIBLE);
                }
                bindNowLayout.setVisibility(View.GONE);
                purchaseNowLayout.setVisibility(View.GONE);
                questionListView.setVisibility(View.VISIBLE);
                questionSets = homeInfo.uploadList;
                emptyView.setVisibility(View.VISIBLE);
                questionSetAdapter.notifyDataSetChanged();
                break;
                case favoriteTab: {
                    wrongIcon.setVisibility(View.INVISIBLE);
                    uploadIcon.setVisibility(View.INVISIBLE);
                    favoriteIcon.setVisibility(View.VISIBLE);
                }

                if (userInfo.status != 2) {
                    bindNowLayout.setVisibility(View.VISIBLE);
                    questionListView.setVisibility(View.GONE);
                    purchaseNowLayout.setVisibility(View.GONE);
                    break;
                }

                bindNowLayout.setVisibility(View.GONE);
                if (homeInfo.isPay == 0 || homeInfo.isPay == 3) {
                    purchaseNowLayout.setVisibility(View.VISIBLE);
                    questionListView.setVisibility(View.GONE);
                } else {
                    purchaseNowLayout.setVisibility(View.GONE);
                    questionListView.setVisibility(View.VISIBLE);
                    questionSets = homeInfo.collectList;
                    emptyView.setVisibility(View.VISIBLE);
                    questionSetAdapter.notifyDataSetChanged();
                }
                break;
            }
        }

        // Rebuilding the menu lets onCreateOptionsMenu move the phase choice into the menu while
        // the empty layout shows. updatePhases also runs on the empty path, so phase defaults
        // apply even when there are no sets.
        invalidateOptionsMenu();
        updatePhases(homeInfo.reportPhaseList);
    }

    /**
     * Does nothing without a valid account. Otherwise it fetches the summary with the account's
     * access token and the current phaseId, and delivers the result on the main thread.
     */
    private void loadHomeInfo() {
        UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo)) {
            return;
        }

        // Cancelling first stops an older response from overwriting homeInfo after a newer phase
        // has been requested.
        RxUtils.unsubscribe(subscription);
        showProgressHud();
        subscription = ApiClient
                .getStudentApi()
                .getWQHomeInfo(userInfo.accessToken, phaseId)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(QuestionMainActivity.this, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        WqSummaryResponse response = (WqSummaryResponse) o;
                        // A response that is not a success leaves the previous homeInfo and screen
                        // untouched and is passed to the error handler.
                        if (response.isSuccess()) {
                            homeInfo = response;
                            refreshView();
                        } else {
                            ErrorHandler.handleResponseError(QuestionMainActivity.this, response);
                        }
                    }
                });
    }

    @Override
    public void onImagePicked(Uri imageUri) {
        ImageCropHelper.cropImage(this, imageUri);
    }

    /**
     * With a null list or fewer than two phases, the selector is hidden and phases keeps its
     * earlier contents; a single phase leaves nothing to choose. Each refresh otherwise re-applies
     * the flagged default to the label, phaseName and phaseId, and with no flagged phase the
     * earlier values stay.
     */
    public void updatePhases(ArrayList<ReportPhase> rpList) {
        if (rpList == null || rpList.size() < 2) {
            phaseLayout.setVisibility(View.GONE);
            return;
        }

        phases = rpList;
        int size = phases.size();
        // If several phases carry isDefault 1, the last one wins. The phaseId taken here is sent
        // with the next loadHomeInfo.
        for (int i = 0; i < size; i++) {
            if (phases.get(i).isDefault == 1) {
                phaseText.setText(phases.get(i).phaseName);
                phaseName = phases.get(i).phaseName;
                phaseId = phases.get(i).phaseId;
            }
        }

        phaseAdapter.notifyDataSetChanged();

        // The inline selector shows only while the tab area is visible. While the empty layout
        // shows, the menu item built in onCreateOptionsMenu offers the choice instead.
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            phaseLayout.setVisibility(View.VISIBLE);
        } else {
            phaseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds cancelling the summary subscription to the base cleanup. onPause calls this.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        RxUtils.unsubscribe(subscription);
    }

    /**
     * The popup is created once and reused, but its adapter and both listeners are set again on
     * every call.
     */
    public void showPhasePopup() {
        if(phasePopup == null) {
            phasePopup = new ListPopupWindow(QuestionMainActivity.this);
        }

        phasePopup.setAdapter(phaseAdapter);
        phasePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Selecting a phase updates the label, phaseId and phaseName, rebuilds the menu so
                // its title follows the new name, and reloads the summary for that phase.
                phaseText.setText(phaseAdapter.getPhase(position).phaseName);
                phaseId = phaseAdapter.getPhase(position).phaseId;
                phaseName = phaseAdapter.getPhase(position).phaseName;
                phasePopup.dismiss();
                invalidateOptionsMenu();

                loadHomeInfo();
            }
        });

        phasePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Turns the arrow back from the 180 degrees it is rotated to when the popup opens
                // from the inline selector.
                arrowIcon.animate().setDuration(500).rotation(0f).start();
            }
        });

        // When the empty layout is showing, the inline selector is hidden and the popup came from
        // the menu item, so it hangs under anchorView with that view's width. Otherwise it drops
        // from phaseLayout at its width.
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            phasePopup.setAnchorView(anchorView);
            phasePopup.setWidth(anchorView.getWidth());
        } else {
            phasePopup.setAnchorView(phaseLayout);
            phasePopup.setWidth(phaseLayout.getWidth());
            arrowIcon.animate().setDuration(500).rotation(180f).start();
        }

        phasePopup.setVerticalOffset(dpToPx(this, 5.0F));
        phasePopup.setModal(true);
        phasePopup.show();
    }

    /**
     * Dispatches on request code. Codes not listed here get only the base handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1: {
                // Only the tab changes here. onResume runs after this callback and reloads, and
                // the refreshView that follows then shows the upload tab.
                if (resultCode == RESULT_OK) {
                    // 切换到“上传”页
                    currentTab = uploadTab;
                }
            }
            break;

            // The picker's results under 10101 and 10102 are handed back to captureHelper.
            case 10101:
            case 10102: {
                captureHelper.onActivityResult(requestCode, resultCode, data);
            }
            break;

            case 10103: {
                Uri croppedImageUri = ImageCropHelper.getCropResult(requestCode,
                        resultCode, data);
                // A cancelled or failed crop yields null, and no upload screen opens.
                if (croppedImageUri == null) {
                    return;
                }
                openUploadQuestion(croppedImageUri);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_main);
        setTitle(R.string.label_question_main);
        showBackIcon();

        anchorView = findViewById(R.id.layout_anchor);
        emptyLayout = (FrameLayout) findViewById(R.id.layout_empty);
        // Hiding the empty layout up front means onCreateOptionsMenu takes the branch that never
        // reads homeInfo before any response has arrived.
        emptyLayout.setVisibility(View.GONE);
        captureIcon = (ImageView) findViewById(R.id.iv_capture);
        captureIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCapture();
            }
        });

        phaseLayout = (LinearLayout) findViewById(R.id.layout_phase);
        phaseText = (TextView) findViewById(R.id.tv_phase);
        arrowIcon = (ImageView) findViewById(R.id.iv_arrow);
        phaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhasePopup();
            }
        });
        // The adapter exists before any load, so updatePhases can notify it and showPhasePopup can
        // attach it at any time.
        phaseAdapter = new PhaseAdapter(this, R.layout.list_item_phase);

        questionSetLayout = (LinearLayout) findViewById(R.id.layout_question_set);
        totalCountView = (TextView) findViewById(R.id.tv_total_count);
        wrongLayout = (LinearLayout) findViewById(R.id.layout_wrong);
        wrongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = wrongTab;
                refreshView();
            }
        });
        wrongCountView = (TextView) findViewById(R.id.tv_wrong_count);
        uploadLayout = (LinearLayout) findViewById(R.id.layout_upload);
        uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = uploadTab;
                refreshView();
            }
        });
        uploadCountView = (TextView) findViewById(R.id.tv_upload_count);
        favoriteLayout = (LinearLayout) findViewById(R.id.layout_favorite);
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = favoriteTab;
                refreshView();
            }
        });
        favoriteCountView = (TextView) findViewById(R.id.tv_favorite_count);
        wrongIcon = (ImageView) findViewById(R.id.iv_wrong);
        uploadIcon = (ImageView) findViewById(R.id.iv_upload);
        favoriteIcon = (ImageView) findViewById(R.id.iv_favorite);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        questionListView = (ListView) findViewById(R.id.lv_question_set);
        questionSetAdapter = new QuestionSetAdapter();
        questionListView.setAdapter(questionSetAdapter);
        questionListView.setEmptyView(emptyView);
        // Positions index straight into homeInfo's list for the current tab. This matches the rows
        // because refreshView assigned that same list to questionSets. The favorite tab also
        // records a MobclickAgent analytics event.
        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (currentTab) {
                    case wrongTab:
                        WqKpListActivity.start(QuestionMainActivity.this, homeInfo.wqSysList
                                .get(position));
                        break;
                    case uploadTab:
                        UploadQuestionListActivity
                                .start(QuestionMainActivity.this, homeInfo.uploadList.get(position).phaseSubjectId,homeInfo.uploadList.get(position).subjectName);
                        break;
                    case favoriteTab:
                        MobclickAgent.onEvent(QuestionMainActivity.this, "P3003");
                        FavoriteQuestionListActivity
                                .start(QuestionMainActivity.this, homeInfo.collectList.get(position));
                        break;
                }
            }
        });
        bindNowLayout = findViewById(R.id.layout_bind_now);
        bindNowButton = (Button) findViewById(R.id.btn_bind_now);
        bindNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher
                        .startActivity(QuestionMainActivity.this, BindExamNumberActivity.class);
            }
        });
        purchaseNowLayout = findViewById(R.id.layout_purchase_now);
        purchaseNowButton = (Button) findViewById(R.id.btn_purchase_now);
        purchaseNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(QuestionMainActivity.this, "P3002");
                // The product page opens only when payUrl is non-empty; otherwise the tap only
                // records the analytics event.
                if(!StringUtils.isEmpty(homeInfo.payUrl)) {
                    ProductDetailActivity.start(QuestionMainActivity.this,homeInfo.payUrl);
                }
            }
        });
        // Picks the initial tab from account status: 2 selects the wrong tab, 1 the upload tab,
        // and any other value leaves the field's default 0, which is also wrongTab. A tab saved in
        // the bundle below overrides all of these.
        UserInfo userInfo = App.getAccount();
        if (UserInfo.isValid(userInfo)) {
            if (userInfo.status == 2) {
                // 绑定完成用户，默认显示错题页
                currentTab = wrongTab;
            } else if (userInfo.status == 1) {
                // 默认显示上传页
                currentTab = uploadTab;
            }
        }
        // Created before any click can reach startCapture. restoreState receives the same bundle
        // that onSaveInstanceState filled.
        captureHelper = ActivityImagePicker.create(this, "cn.com.ry.app.student.FileProvider");
        captureHelper.restoreState(savedInstanceState);

        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("key_current_index", currentTab);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_question_main, menu);
        MenuItem captureItem = menu.findItem(R.id.menu_capture_image);
        MenuItem phaseItem = menu.findItem(R.id.menu_phase_select);

        // homeInfo is dereferenced only in this branch, which is reachable only after refreshView
        // has set it. With the empty layout showing, the menu offers phase selection but hides
        // capture; otherwise the menu offers capture and the screen offers phases.
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            captureItem.setVisible(false);
            if (homeInfo.reportPhaseList == null || homeInfo.reportPhaseList.size() < 2) {
                phaseItem.setVisible(false);
            } else {
                phaseItem.setVisible(true);
                phaseItem.setTitle(phaseName);
            }
        } else {
            captureItem.setVisible(true);
            phaseItem.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The capture and phase items reuse the same paths as the on-screen capture icon and phase
        // selector. Unhandled items go to the base class.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_capture_image) {
            startCapture();
            return true;
        } else if (id == R.id.menu_phase_select) {
            showPhasePopup();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Cancels the pending load. onResume starts a fresh one, so every return to the screen
        // refetches with the current phaseId.
        super.onPause();
        releaseResources();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 10001 resumes capture, and the picker launches only when
        // checkGrantResults accepts the results.
        if (requestCode == 10001) {

            if (PermissionUtils.checkGrantResults(this, grantResults)) {
                // Permission Granted
                captureHelper.launchPicker();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHomeInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the picker state and the current tab under key_current_index; onCreate reads both
        // back.
        super.onSaveInstanceState(outState);
        captureHelper.saveState(outState);
        outState.putInt("key_current_index", currentTab);
    }
}
