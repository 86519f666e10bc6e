package cn.com.ry.app.android.ui.question;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.BaseResponse;
import cn.com.ry.app.android.api.response.PhaseSubjectResponse;
import cn.com.ry.app.android.api.response.QuestTypeListResponse;
import cn.com.ry.app.android.api.response.UploadWqResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.PhaseSubject;
import cn.com.ry.app.android.model.QuestType;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.ui.common.SingleListSelectionActivity;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.ui.widget.SelectionItemLayout;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 上传错题：科目（必选）、题型、题目的两张图片（第一张必有，进来时是拍下裁好的那张）和答案的两张图片，
 * 依次作为 im1 到 im4 上传。QuestionMainActivity 把 RESULT_OK 当作切换到上传页。
 */
public class UploadQuestionActivity extends BaseToolbarActivity {
    private SelectionItemLayout subjectLayout, typeLayout;
    private ArrayList<PhaseSubject> subjects = new ArrayList<>();
    private int subjectChoice = -1;
    private ArrayList<QuestType> questTypes = new ArrayList<>();
    private int typeChoice = -1;
    private QuestionImagePickerFragment questionImages, answerImages;
    private Subscription subscription;

    public static void start(Activity activity, Uri image) {
        Intent intent = new Intent(activity, UploadQuestionActivity.class);
        intent.putExtra("extra_image_uri", image);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_question);
        setTitle(R.string.label_upload_question);
        showBackIcon();

        subjectLayout = (SelectionItemLayout) findViewById(R.id.layout_subject);
        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSubjects();
            }
        });
        typeLayout = (SelectionItemLayout) findViewById(R.id.layout_question_type);
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadQuestionTypes();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            Uri image = getIntent().getParcelableExtra("extra_image_uri");
            fragmentManager.beginTransaction()
                    .add(R.id.layout_question_image, QuestionImagePickerFragment.newInstance(R.string.question_image,
                            true, image == null ? null : image.toString(), null))
                    .add(R.id.layout_answer_image, QuestionImagePickerFragment.newInstance(R.string.answer_image,
                            true, null, null))
                    .commitNow();
        }
        questionImages = (QuestionImagePickerFragment) fragmentManager.findFragmentById(R.id.layout_question_image);
        answerImages = (QuestionImagePickerFragment) fragmentManager.findFragmentById(R.id.layout_answer_image);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        RxUtils.unsubscribe(subscription);
    }

    private void loadSubjects() {
        UserInfo user = App.getAccount();
        if (!UserInfo.isValid(user)) {
            return;
        }
        request(ApiClient.getStudentApi().getPhaseSubjectList(user.phaseId), new Action1<PhaseSubjectResponse>() {
            @Override
            public void call(PhaseSubjectResponse response) {
                subjects = response.phaseSubjects;
                ArrayList<String> names = new ArrayList<>();
                for (PhaseSubject subject : subjects) {
                    names.add(subject.subjectName);
                }
                SingleListSelectionActivity.start(UploadQuestionActivity.this, 2, R.string.subject, names, subjectChoice);
            }
        });
    }

    /**
     * The types belong to the chosen subject, so a subject comes first.
     */
    private void loadQuestionTypes() {
        if (subjectChoice < 0) {
            ToastUtils.show(this, R.string.message_choose_subject);
            return;
        }
        request(ApiClient.getStudentApi().getQuestionTypeList(subjects.get(subjectChoice).phaseSubjectId),
                new Action1<QuestTypeListResponse>() {
                    @Override
                    public void call(QuestTypeListResponse response) {
                        questTypes = response.questTypes;
                        ArrayList<String> names = new ArrayList<>();
                        for (QuestType type : questTypes) {
                            names.add(type.questionTypeName);
                        }
                        SingleListSelectionActivity.start(UploadQuestionActivity.this, 3, R.string.question_type, names, typeChoice);
                    }
                });
    }

    private void upload() {
        UserInfo user = App.getAccount();
        if (!UserInfo.isValid(user)) {
            return;
        }
        if (subjectChoice < 0) {
            ToastUtils.show(this, R.string.message_choose_subject);
            return;
        }
        String type = typeChoice < 0 ? "0" : String.valueOf(questTypes.get(typeChoice).questionTypeId);
        request(ApiClient.getStudentApi().uploadWQ(textPart(user.accessToken), textPart(type),
                textPart(String.valueOf(subjects.get(subjectChoice).phaseSubjectId)),
                imagePart("im1", questionImages.getImage1Uri()), imagePart("im2", questionImages.getImage2Uri()),
                imagePart("im3", answerImages.getImage1Uri()), imagePart("im4", answerImages.getImage2Uri())),
                new Action1<UploadWqResponse>() {
                    @Override
                    public void call(UploadWqResponse response) {
                        ToastUtils.show(UploadQuestionActivity.this, R.string.message_upload_question_success);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    private static RequestBody textPart(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * An empty slot sends no part. The images are the crop's output files.
     */
    private static MultipartBody.Part imagePart(String name, Uri uri) {
        if (uri == null) {
            return null;
        }
        File file = new File(uri.getPath());
        return MultipartBody.Part.createFormData(name, file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
    }

    /**
     * Runs one request at a time behind the progress HUD; onSuccess gets only a successful response,
     * errors are shown here.
     */
    private <T extends BaseResponse> void request(Observable<T> observable, final Action1<T> onSuccess) {
        RxUtils.unsubscribe(subscription);
        showProgressHud();
        subscription = observable.compose(RxUtils.<T>ioToMainThread()).subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
                dismissProgressHud();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHud();
                ErrorHandler.showError(UploadQuestionActivity.this, e);
            }

            @Override
            public void onNext(T response) {
                if (response.isSuccess()) {
                    onSuccess.call(response);
                } else {
                    ErrorHandler.handleResponseError(UploadQuestionActivity.this, response);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2) {
            subjectChoice = data.getIntExtra("extra_selection", -1);
            subjectLayout.setValue(subjects.get(subjectChoice).subjectName);
            // Another subject has other question types.
            typeChoice = -1;
            typeLayout.setValue("");
        } else if (requestCode == 3) {
            typeChoice = data.getIntExtra("extra_selection", -1);
            typeLayout.setValue(questTypes.get(typeChoice).questionTypeName);
        }
    }
}
