/*
 * Lists the knowledge points of one subject at a time in an expandable list. SubjectTabs reports
 * the selected subject to loadLevel1, which fetches the level-1 points with their score rates and
 * rebuilds the adapter. Expanding a group calls loadLevel2, which fetches that point's level-2
 * points into the group's child rows. points and children are parallel lists indexed by group
 * position, and both are replaced on each new subject.
 */
package cn.com.ry.app.android.ui.knowledge;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.BuyListResponse;
import cn.com.ry.app.android.api.response.DataListResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.KnowPoint;
import cn.com.ry.app.android.model.KnowScore;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.util.RxUtils;

/**
 * 知识点练习：按学科列出一级知识点，展开一项时取它的二级知识点。
 */
public class KpExerciseMainActivity extends BaseToolbarActivity {

    private static final int PAGE_SIZE = 20;
    /**
     * The single key of every group and child map, bound to android.R.id.text1 by the adapter.
     */
    private static final String NAME = "name";

    private ExpandableListView listView;
    private SimpleExpandableListAdapter adapter;
    /**
     * points.get(i) is the level-1 point shown as group i; loadLevel2 reads its phaseSubjectId and
     * knowPointId.
     */
    private ArrayList<KnowScore> points = new ArrayList<>();
    /**
     * children.get(i) holds the child rows of group i. The adapter built in loadLevel1 reads these
     * same lists, so filling one and notifying the adapter shows the new rows.
     */
    private ArrayList<List<Map<String, String>>> children = new ArrayList<>();
    private Subscription subjectSubscription;
    private Subscription level1Subscription;
    private Subscription level2Subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kp_exercise_main);
        setTitle(R.string.label_kp_exercise);
        showBackIcon();

        listView = (ExpandableListView) findViewById(R.id.elv_kp);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Children are fetched only while a group has none, so collapsing and expanding
                // again reuses the rows; a reply with no level-2 points leaves the list empty, and
                // the next expand asks again.
                if (children.get(groupPosition).isEmpty()) {
                    loadLevel2(groupPosition);
                }
            }
        });
        UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo)) {
            return;
        }
        TabLayout tabLayout = (TabLayout) findViewById(R.id.layout_tab);
        subjectSubscription = SubjectTabs.load(this, tabLayout, ApiClient.getStudentApi().getKnowledgeSubjects(userInfo.accessToken),
                new Action1<Integer>() {
                    @Override
                    public void call(Integer phaseSubjectId) {
                        loadLevel1(phaseSubjectId);
                    }
                });
    }

    @Override
    protected void releaseResources() {
        RxUtils.unsubscribe(subjectSubscription);
        RxUtils.unsubscribe(level1Subscription);
        RxUtils.unsubscribe(level2Subscription);
    }

    private void loadLevel1(int phaseSubjectId) {
        UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo)) {
            return;
        }
        // A new subject drops the requests of the one before.
        RxUtils.unsubscribe(level1Subscription);
        RxUtils.unsubscribe(level2Subscription);
        level1Subscription = ApiClient.getStudentApi().getKpLevel1List(userInfo.accessToken, phaseSubjectId, 0, PAGE_SIZE)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<DataListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.showError(KpExerciseMainActivity.this, e);
                    }

                    @Override
                    public void onNext(DataListResponse response) {
                        if (response.isSuccess()) {
                            // points and children are both replaced before the new adapter is set,
                            // keeping group positions in step with the new groups.
                            points = response.items;
                            ArrayList<Map<String, String>> groups = new ArrayList<>();
                            children = new ArrayList<>();
                            for (KnowScore point : points) {
                                groups.add(Collections.singletonMap(NAME,
                                        getString(R.string.format_kp_score_rate, point.knowPointName, point.rate)));
                                // One empty child list per group, filled by loadLevel2 when the
                                // group is first expanded.
                                children.add(new ArrayList<Map<String, String>>());
                            }
                            // A new adapter also collapses the groups of the subject before.
                            adapter = new SimpleExpandableListAdapter(KpExerciseMainActivity.this,
                                    groups, android.R.layout.simple_expandable_list_item_1, new String[]{NAME}, new int[]{android.R.id.text1},
                                    children, android.R.layout.simple_list_item_1, new String[]{NAME}, new int[]{android.R.id.text1});
                            listView.setAdapter(adapter);
                        } else {
                            ErrorHandler.handleResponseError(KpExerciseMainActivity.this, response);
                        }
                    }
                });
    }

    private void loadLevel2(int groupPosition) {
        UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo)) {
            return;
        }
        // Read from the current lists at expand time, so the request belongs to the subject shown
        // at that moment.
        KnowScore parent = points.get(groupPosition);
        // The list is captured here rather than looked up again in onNext, so the reply fills the
        // rows of the group that asked for them.
        final List<Map<String, String>> rows = children.get(groupPosition);
        level2Subscription = ApiClient.getStudentApi().getKpLevel2List(userInfo.accessToken, parent.phaseSubjectId,
                parent.knowPointId, 0, PAGE_SIZE)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<BuyListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.showError(KpExerciseMainActivity.this, e);
                    }

                    @Override
                    public void onNext(BuyListResponse response) {
                        if (response.isSuccess()) {
                            for (KnowPoint point : response.items) {
                                rows.add(Collections.singletonMap(NAME, point.knowPointName));
                            }
                            // The adapter holds references to the children lists, so notifying it
                            // is enough to show the added rows.
                            adapter.notifyDataSetChanged();
                        } else {
                            ErrorHandler.handleResponseError(KpExerciseMainActivity.this, response);
                        }
                    }
                });
    }
}
