/*
 * Shows the user's own class and grade percentages, name and avatar, and runs a score comparison
 * against one chosen classmate. The percentages and name come from a PkMainInfoResponse passed in
 * the Intent. Tapping the classmate avatar opens FindClassmateActivity. Its result list is stored
 * in sameStudents, and the first entry is both displayed and sent as the opponent by startPk. The
 * PK button is enabled only while sameStudents has entries. The result dialog calls back onClose,
 * which returns the screen to its no-opponent state.
 */
package cn.com.ry.app.android.ui.pk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.PkMainInfoResponse;
import cn.com.ry.app.android.api.response.PkScoreResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.StudentInfo;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.glide.GlideRequestUtils;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;

import java.util.ArrayList;

public class PkMainActivity extends BaseToolbarActivity implements PkResultDialog.PkResultListener {

    private static final int REQUEST_FIND_CLASSMATE = 1;

    private static final String EXTRA_EXAM_JE_ID     = "extra_exam_je_id";
    private static final String EXTRA_PK_MAIN_INFO   = "extra_pk_main_info";
    private static final String KEY_SAME_STUDENT_LIST = "key_same_student_list";

    /**
     * examJeId is passed on to FindClassmateActivity and to the pk request; mainInfo supplies the
     * figures shown by updateScores.
     */
    private int              examJeId = -1;
    private PkMainInfoResponse mainInfo;

    private TextView   classPercent;
    private TextView   gradePercent;
    private ImageView  avatarView;
    private TextView   nameView;
    private Button     pkButton;
    private ImageView  classmateAvatar;
    private TextView   classmateName;

    /**
     * The URL last handed to Glide for the user's own avatar, compared in loadAvatar so the same
     * image is not loaded twice.
     */
    private String avatarUrl;

    private Subscription pkCall;

    /**
     * Candidate opponents; only the first entry is shown and used. An empty list means no opponent
     * has been chosen.
     */
    private ArrayList<StudentInfo> sameStudents = new ArrayList<>();

    /**
     * 开始函数
     * @param context       上下文
     * @param examJeId      考试ID
     * @param mainInfo      主界面信息
     */
    public static void start(Context context, int examJeId, PkMainInfoResponse mainInfo) {
        // Uses plain startActivity, so this screen returns no result to its caller.
        Intent intent = new Intent(context, PkMainActivity.class);
        intent.putExtra(EXTRA_EXAM_JE_ID, examJeId);
        intent.putExtra(EXTRA_PK_MAIN_INFO, mainInfo);
        context.startActivity(intent);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        RxUtils.unsubscribe(pkCall);
    }

    @Override
    public void onClose() {
        // Called by PkResultDialog through PkResultListener. It disables PK, empties the list and
        // restores the placeholder avatar and label, so another classmate has to be found before
        // the next PK.
        pkButton.setEnabled(false);
        // 重设找同学后的效果
        sameStudents.clear();
        GlideRequestUtils.with(this).load(R.drawable.ic_avatar_find_classmate).withBorder(this, R.drawable.ic_default_avatar_pk).into(classmateAvatar);
        classmateName.setText(getString(R.string.label_find_classmate));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FIND_CLASSMATE) {
            // A cancelled search is ignored. Otherwise the returned list replaces sameStudents,
            // its first entry is shown and PK is enabled.
            if (resultCode != RESULT_OK) return;
            sameStudents = data.getParcelableArrayListExtra("extra_pk_student");
            showClassmate(sameStudents);
            pkButton.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_main);
        // 处理 Intent
        final Intent intent = getIntent();
        if (intent != null) {
            examJeId = intent.getIntExtra(EXTRA_EXAM_JE_ID, -1);
            // mainInfo can stay null, in which case updateScores returns without touching the
            // views.
            mainInfo = intent.getParcelableExtra(EXTRA_PK_MAIN_INFO);
        }
        // 标题
        setTitle(R.string.label_pk_main);
        showBackIcon();
        // 分数和名称
        classPercent = (TextView) findViewById(R.id.tv_class_percent);
        gradePercent = (TextView) findViewById(R.id.tv_grade_percent);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        // loadAvatar only touches avatarView, so calling it before nameView is bound is fine.
        loadAvatar();
        nameView = (TextView) findViewById(R.id.tv_name);
        // PK 按钮
        pkButton = (Button) findViewById(R.id.btn_pk);
        pkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPk();
            }
        });
        // PK stays disabled until an opponent is known, either from a result or from restored
        // state.
        pkButton.setEnabled(false);
        // 和同学 PK
        classmateAvatar = (ImageView) findViewById(R.id.iv_classmate_avatar);
        classmateAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindClassmateActivity.start(PkMainActivity.this, examJeId, REQUEST_FIND_CLASSMATE);
            }
        });
        classmateName = (TextView) findViewById(R.id.tv_classmate_name);
        // 更新分数
        updateScores();
        // 恢复同学信息
        if (savedInstanceState != null) {
            // The saved opponent list comes back, and PK is re-enabled only when it has entries.
            sameStudents = savedInstanceState.getParcelableArrayList(KEY_SAME_STUDENT_LIST);
            if (sameStudents.size() > 0) pkButton.setEnabled(true);
        }
        // On a fresh start the list is empty, so this returns and the placeholder stays.
        showClassmate(sameStudents);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(KEY_SAME_STUDENT_LIST, sameStudents);
    }

    /**
     * 显示同学信息
     * @param similar 同名同学（或者班级同学）
     */
    private void showClassmate(ArrayList<StudentInfo> similar) {
        // An empty list leaves the current avatar and name as they are.
        if (similar.size() == 0) return;

        StudentInfo student = similar.get(0);
        GlideRequestUtils.with(this).load(student.headPath).withBorder(this, R.drawable.ic_default_avatar_pk).into(classmateAvatar);
        classmateName.setText(student.studentName);
    }

    /**
     * 更新分数到界面
     */
    private void updateScores() {
        if (mainInfo == null) return;
        // Both percentages are formatted through the same string resource, format_pk_percent.
        classPercent.setText(getString(R.string.format_pk_percent, mainInfo.classPercent));
        gradePercent.setText(getString(R.string.format_pk_percent, mainInfo.gradePercent));
        nameView.setText(mainInfo.name);
    }

    /**
     * 加载自己的头像显示
     */
    private void loadAvatar() {
        UserInfo account = App.getAccount();
        if (!UserInfo.isValid(account)) {
            return;
        }
        // The avatar is reloaded only when the cached URL is empty or differs from the account's
        // headPath.
        if (StringUtils.isEmpty(avatarUrl) || !avatarUrl.equals(account.headPath)) {
            avatarUrl = account.headPath;
            GlideRequestUtils.with(this).load(account.headPath).withBorder(this, R.drawable.ic_default_avatar_pk).into(avatarView);
        }
    }

    /**
     * 启动 PK 过程
     */
    private void startPk() {
        UserInfo account = App.getAccount();
        if (!UserInfo.isValid(account)) {
            return;
        }
        // Without an opponent there is nothing to compare, so no request is made.
        if (sameStudents.size() == 0) return;
        // 取消前一次操作
        RxUtils.unsubscribe(pkCall);
        // 开启等待状态
        showProgressHud();
        // 异步执行操作
        pkCall = ApiClient.getStudentApi().pk(account.accessToken, examJeId, sameStudents.get(0).studentId)
                .compose(RxUtils.<PkScoreResponse>ioToMainThread())
                .subscribe(new Subscriber<PkScoreResponse>() {
                    @Override
                    public void onNext(PkScoreResponse response) {
                        if (response.isSuccess()) {
                            // winFlag maps 0 to LOSE, 1 to WIN and 2 to DRAW; any other value
                            // keeps the WIN default.
                            PkResultDialog.PkResult result = PkResultDialog.PkResult.WIN;
                            switch (response.winFlag) {
                                case 0:
                                    result = PkResultDialog.PkResult.LOSE;
                                    break;
                                case 1:
                                    result = PkResultDialog.PkResult.WIN;
                                    break;
                                case 2:
                                    result = PkResultDialog.PkResult.DRAW;
                                    break;
                            }
                            // The account is read again when the response arrives, and the dialog
                            // gets "" as the name if it is no longer valid.
                            UserInfo account = App.getAccount();
                            PkResultDialog dialog = PkResultDialog.newInstance(
                                    UserInfo.isValid(account) ? account.studentName : "", result);
                            dialog.show(getSupportFragmentManager(), PkResultDialog.FRAGMENT_TAG);
                            // Registering this activity as listener is what lets the dialog
                            // trigger the onClose reset.
                            dialog.setResultListener(PkMainActivity.this);
                        } else {
                            ErrorHandler.handleResponseError(PkMainActivity.this, response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(PkMainActivity.this, e);
                    }
                });
    }

}
