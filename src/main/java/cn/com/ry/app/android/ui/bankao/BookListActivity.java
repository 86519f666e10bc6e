/*
 * Shows the education-aid books of one subject at a time. start passes the zone flag, and onCreate
 * either shows the closed notice or has SubjectTabs build the subject tabs. Each selected tab
 * calls loadBooks with its phaseSubjectId, and loadBooks fetches the first page of books and
 * replaces the list adapter with their names. The two requests are held in separate fields so
 * releaseResources can cancel whichever is still running.
 */
package cn.com.ry.app.android.ui.bankao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.BookListResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.Book;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.ui.knowledge.SubjectTabs;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.util.RxUtils;

/**
 * 教辅专区：按学科列出教辅。
 */
public class BookListActivity extends BaseToolbarActivity {

    /**
     * Only one request of this many books is made per subject, always from offset 0, so a subject
     * with more books shows just the first 20.
     */
    private static final int PAGE_SIZE = 20;

    private ListView listView;
    private Subscription subjectSubscription;
    private Subscription bookSubscription;

    /**
     * The int travels as the extra read back in onCreate; passing 0 opens the screen with the
     * closed notice and no tabs.
     */
    public static void start(Context context, int validEduAid) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.putExtra("extra_valid_edu_aid", validEduAid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        setTitle(R.string.label_book_list);
        showBackIcon();

        listView = (ListView) findViewById(R.id.lv_book);
        TextView emptyView = (TextView) findViewById(R.id.tv_empty);
        // Set before any early return, so the empty view rather than a blank list shows when the
        // zone is closed, the account is invalid or a subject has no books.
        listView.setEmptyView(emptyView);
        // validEduAid tells the client whether to show the zone at all.
        if (getIntent().getIntExtra("extra_valid_edu_aid", 0) == 0) {
            emptyView.setText(R.string.book_list_closed);
            return;
        }
        UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo)) {
            return;
        }
        TabLayout tabLayout = (TabLayout) findViewById(R.id.layout_tab);
        // The returned subscription covers only the subject request; book requests start later
        // from the tab callback and are kept in bookSubscription.
        subjectSubscription = SubjectTabs.load(this, tabLayout, ApiClient.getStudentApi().getEduAidSubjects(userInfo.accessToken),
                new Action1<Integer>() {
                    @Override
                    public void call(Integer phaseSubjectId) {
                        loadBooks(phaseSubjectId);
                    }
                });
    }

    @Override
    protected void releaseResources() {
        RxUtils.unsubscribe(subjectSubscription);
        RxUtils.unsubscribe(bookSubscription);
    }

    private void loadBooks(int phaseSubjectId) {
        UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo)) {
            return;
        }
        // Only the books of the subject selected last are shown.
        RxUtils.unsubscribe(bookSubscription);
        bookSubscription = ApiClient.getStudentApi().getEduAidBooks(userInfo.accessToken, phaseSubjectId, 0, PAGE_SIZE)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<BookListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.showError(BookListActivity.this, e);
                    }

                    @Override
                    public void onNext(BookListResponse response) {
                        if (response.isSuccess()) {
                            ArrayList<String> names = new ArrayList<>();
                            for (Book book : response.books) {
                                // Activated books show their plain name; any other activated
                                // value, e.g. 0, still lists the book, but with its name placed
                                // inside format_book_not_activated.
                                names.add(book.activated == 1 ? book.eduAidBookNm
                                        : getString(R.string.format_book_not_activated, book.eduAidBookNm));
                            }
                            // A fresh adapter each time drops the rows of the subject shown
                            // before.
                            listView.setAdapter(new ArrayAdapter<>(BookListActivity.this, android.R.layout.simple_list_item_1, names));
                        } else {
                            ErrorHandler.handleResponseError(BookListActivity.this, response);
                        }
                    }
                });
    }
}
