package cn.com.ry.app.android.ui.question;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.BaseResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.KnowPointRef;
import cn.com.ry.app.android.model.QuestionDetail;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.ui.daily.DailyPracticeActivity;
import cn.com.ry.app.common.util.DialogUtils;
import cn.com.ry.app.common.util.RxUtils;

import java.util.ArrayList;

/**
 * 错题详情：题目与每日一练的四个页签，外加收藏和删除。from 为 1 时来自错题列表，为 2 时来自上传的错题，
 * 为 3 时来自收藏（不可删除）。
 */
public class WrongQuestionDetailActivity extends DailyPracticeActivity {
    private QuestionDetail question;
    private int phaseSubjectId;
    private int from;
    private Subscription subscription;

    public static void start(Context context, ArrayList<QuestionDetail> questions,
                             ArrayList<KnowPointRef> knowledgePoints, int phaseSubjectId, int from) {
        Intent intent = new Intent(context, WrongQuestionDetailActivity.class);
        intent.putParcelableArrayListExtra("extra_wq_detail", questions);
        intent.putParcelableArrayListExtra("extra_wq_kp_detail", knowledgePoints);
        intent.putExtra("extra_phase_subject_id", phaseSubjectId);
        intent.putExtra("extra_from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setTitle(R.string.label_wrong_question_detail);
        findViewById(R.id.tv_more).setVisibility(View.GONE);

        Intent intent = getIntent();
        question = intent.<QuestionDetail>getParcelableArrayListExtra("extra_wq_detail").get(0);
        phaseSubjectId = intent.getIntExtra("extra_phase_subject_id", -1);
        from = intent.getIntExtra("extra_from", 1);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        RxUtils.unsubscribe(subscription);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_wrong_question_detail, menu);
        menu.findItem(R.id.menu_favorite).setTitle(question.isFavor == 1 ? R.string.unfavorite : R.string.favorite);
        menu.findItem(R.id.menu_delete).setVisible(from != 3);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final UserInfo user = App.getAccount();
        if (item.getItemId() == R.id.menu_favorite && UserInfo.isValid(user)) {
            final int favorType = question.isFavor == 1 ? 0 : 1;
            send(ApiClient.getStudentApi().updateFavorite(user.accessToken, question.testQuestionId,
                    phaseSubjectId, question.jetId, favorType, 0), new Runnable() {
                @Override
                public void run() {
                    question.isFavor = favorType;
                    invalidateOptionsMenu();
                }
            });
            return true;
        } else if (item.getItemId() == R.id.menu_delete && UserInfo.isValid(user)) {
            DialogUtils.showOkCancelDialog(this, R.string.message_delete_wq_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    send(ApiClient.getStudentApi().delWq(user.accessToken, phaseSubjectId, question.jetId,
                            question.testQuestionId, Integer.parseInt(question.wqType)), new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a change of this question; onSuccess runs once the server has taken it.
     */
    private void send(Observable<BaseResponse> request, final Runnable onSuccess) {
        RxUtils.unsubscribe(subscription);
        showProgressHud();
        subscription = request.compose(RxUtils.<BaseResponse>ioToMainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(WrongQuestionDetailActivity.this, e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.isSuccess()) {
                            onSuccess.run();
                        } else {
                            ErrorHandler.handleResponseError(WrongQuestionDetailActivity.this, response);
                        }
                    }
                });
    }
}
