/*
 * Shows one exam's answer sheet as a list of question numbers, with one tab per subject, and opens
 * a question's card when its row is clicked. A tab change runs loadQuestions, which records the
 * subject, clears the list and fetches that subject's sheet; the reply sets testPageId and fills
 * questions and the adapter in step. loadAnswerCard then sends testPageId, jeId and subject from
 * that last load, so it needs a finished loadQuestions before it. Both requests share one
 * subscription, so starting either one cancels whichever is still pending.
 */
package cn.com.ry.app.android.ui.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.AnswerSheetResponse;
import cn.com.ry.app.android.api.response.JsonStringResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.PhaseSubject;
import cn.com.ry.app.android.model.TestQuestionStatus;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.util.RxUtils;

import java.util.ArrayList;

/**
 * 答题卡：a tab per subject, its objective then subjective questions; a question opens its card.
 * pagerIndex 是报告页的序号：0 为全科（显示第一科），i 为 subjects 中第 i - 1 科。
 */
public class AnswerCardActivity extends BaseToolbarActivity {

    /**
     * jeId names the exam for both requests; subjects must not be null, because onCreate loops
     * over it.
     */
    public static void start(Context context, int jeId, ArrayList<PhaseSubject> subjects, int pagerIndex) {
        Intent intent = new Intent(context, AnswerCardActivity.class);
        intent.putExtra("extra_je_id", jeId);
        intent.putParcelableArrayListExtra("extra_subjects", subjects);
        intent.putExtra("extra_pager_index", pagerIndex);
        context.startActivity(intent);
    }

    /**
     * -1 when the intent carried no id.
     */
    private int jeId;
    private ArrayList<PhaseSubject> subjects;
    /**
     * Subject of the tab whose sheet was loaded last; loadAnswerCard sends its phaseSubjectId.
     */
    private PhaseSubject subject;
    /**
     * Set from each sheet reply and sent back when a card is asked for.
     */
    private int testPageId;
    /**
     * Parallel to the adapter rows: row n shows questions.get(n), which is how a click position
     * finds its question.
     */
    private final ArrayList<TestQuestionStatus> questions = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_card);
        setTitle(R.string.label_answer_card);
        showBackIcon();

        jeId = getIntent().getIntExtra("extra_je_id", -1);
        subjects = getIntent().getParcelableArrayListExtra("extra_subjects");
        // Turns the report page index into a tab index: 0 (all subjects) and 1 both give 0, and 3
        // gives 2.
        int selected = Math.max(getIntent().getIntExtra("extra_pager_index", 0) - 1, 0);

        ListView listView = (ListView) findViewById(R.id.lv_question);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadAnswerCard(questions.get(position));
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.layout_tab);
        for (int i = 0; i < subjects.size(); i++) {
            // The tab is selected as it is added, before any listener exists, so no load runs
            // here.
            tabLayout.addTab(tabLayout.newTab().setText(subjects.get(i).subjectName), i == selected);
        }
        // Reselecting the current tab does nothing, so its list is not fetched again.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadQuestions(subjects.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Loads the tab shown first by hand, because the listener missed the selection made while
        // the tabs were added; with no subjects, nothing is loaded.
        if (subjects.size() > 0) {
            loadQuestions(subjects.get(selected));
        }
    }

    private void loadQuestions(final PhaseSubject phaseSubject) {
        UserInfo user = App.getAccount();
        // Without a valid account nothing changes, and the list keeps the rows of the previous
        // subject.
        if (!UserInfo.isValid(user)) {
            return;
        }
        subject = phaseSubject;
        // Clearing before the request stops rows of the old subject from being clicked against the
        // new one while it loads.
        questions.clear();
        adapter.clear();
        // Cancels any earlier request so that a late reply cannot append another subject's
        // questions.
        RxUtils.unsubscribe(subscription);
        showProgressHud();
        subscription = ApiClient.getStudentApi()
                .getTestQuestionList(user.accessToken, jeId, phaseSubject.phaseSubjectId)
                .compose(RxUtils.<AnswerSheetResponse>ioToMainThread())
                .subscribe(new Subscriber<AnswerSheetResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(AnswerCardActivity.this, e);
                    }

                    @Override
                    public void onNext(AnswerSheetResponse response) {
                        if (response.isSuccess()) {
                            testPageId = response.testPageId;
                            // Objective questions come first, then subjective ones, and the rows
                            // are added in that same order so they stay aligned with questions.
                            questions.addAll(response.keAnswerSheet);
                            questions.addAll(response.zhuAnswerSheet);
                            for (TestQuestionStatus question : questions) {
                                adapter.add(getString(R.string.format_question_no, question.testQuestionNo));
                            }
                        } else {
                            ErrorHandler.handleResponseError(AnswerCardActivity.this, response);
                        }
                    }
                });
    }

    private void loadAnswerCard(final TestQuestionStatus question) {
        UserInfo user = App.getAccount();
        if (!UserInfo.isValid(user)) {
            return;
        }
        // Shares the field with loadQuestions, so clicking a row while a sheet is still loading
        // cancels that sheet request.
        RxUtils.unsubscribe(subscription);
        showProgressHud();
        subscription = ApiClient.getStudentApi()
                .getAnswerCard(user.accessToken, testPageId, jeId, subject.phaseSubjectId, question.testQuestId, 0)
                .compose(RxUtils.<JsonStringResponse>ioToMainThread())
                .subscribe(new Subscriber<JsonStringResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(AnswerCardActivity.this, e);
                    }

                    @Override
                    public void onNext(JsonStringResponse response) {
                        if (response.isSuccess()) {
                            // The card screen gets the same question-number text as the row for
                            // its title.
                            AnswerCardDetailActivity.launch(AnswerCardActivity.this,
                                    getString(R.string.format_question_no, question.testQuestionNo), response.json);
                        } else {
                            ErrorHandler.handleResponseError(AnswerCardActivity.this, response);
                        }
                    }
                });
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // Drops a request still in flight so that its reply does not touch this screen.
        RxUtils.unsubscribe(subscription);
    }
}
