/*
 * Lets the user match each exam in a list to one of its candidate score records, or to a trailing
 * "no matching info" option, and submits the choices. Callers start it for a result and pass the
 * exam list, a from type and an exam id. ExamAdapter builds one radio group per exam and records
 * each check in selections as a (list position, option index) pair, which onSaveInstanceState
 * preserves. The confirm button may warn that nothing is chosen. When every choice is the no-match
 * option, it offers the hotline (fromType 0) or simply finishes (fromType 1). Otherwise it posts
 * comma-separated exam and student id lists, and on success returns RESULT_OK with the exam id it
 * was given.
 */
package cn.com.ry.app.android.ui.report;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.BaseResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.ExamInfo3;
import cn.com.ry.app.android.model.IntPair;
import cn.com.ry.app.android.model.StudentScore;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.util.DialogUtils;
import cn.com.ry.app.common.util.ExamBindHelper;
import cn.com.ry.app.common.util.PermissionUtils;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.ToastUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RetrieveExamActivity extends BaseToolbarActivity {

  /**
   * The extra keys must match the ones onCreate reads; examId is passed through unchanged and
   * comes back in the result intent.
   */
  private static Intent createIntent(
      Context context,
      ArrayList<ExamInfo3> exams,
      int from,
      int examId
  ) {
    Intent intent = new Intent(context, RetrieveExamActivity.class);
    intent.putParcelableArrayListExtra("extra_retrieve_exam_list", exams);
    intent.putExtra("extra_from", from);
    intent.putExtra("extra_je_id", examId);
    return intent;
  }

  public static void start(
      Activity context,
      int requestCode,
      ArrayList<ExamInfo3> exams,
      int from,
      int examId
  ) {
    Intent intent = createIntent(context, exams, from, examId);
    context.startActivityForResult(intent, requestCode);
  }

  /**
   * Starting through the fragment sends the result to that fragment's onActivityResult rather than
   * to the host activity's.
   */
  public static void startFromFragment(
      Fragment fragment,
      int requestCode,
      ArrayList<ExamInfo3> exams,
      int from,
      int examId
  ) {
    Intent intent = createIntent(fragment.getActivity(), exams, from, examId);
    fragment.startActivityForResult(intent, requestCode);
  }

  /**
   * Cached in each row's tag so a recycled row skips the findViewById lookups.
   */
  private static class ExamItemHolder {

    TextView examName;
    RadioGroup optionGroup;
  }

  private class ExamAdapter extends BaseAdapter {

    private LayoutInflater inflater = LayoutInflater.from(RetrieveExamActivity.this);

    /**
     * Both tips are built once per adapter; getView picks one by fromType for the last option of
     * every exam.
     */
    private SpannableStringBuilder noneTipShort;
    private SpannableStringBuilder noneTipWithHotline;

    public ExamAdapter() {
      initTips();
    }

    private void initTips() {
      String tip;

      noneTipShort = new SpannableStringBuilder();
      tip = getString(R.string.retrieve_exam_info_none_1);
      noneTipShort.append(tip);

      noneTipWithHotline = new SpannableStringBuilder();
      String tipOne = getString(R.string.retrieve_exam_info_none_2);
      noneTipWithHotline.append(tipOne);
      // The green span runs from the end of the first string to the end of the builder, so only
      // the appended hotline text is coloured.
      int bound = tipOne.length();
      tip = getString(R.string.service_hotline);
      int color = ContextCompat.getColor(RetrieveExamActivity.this, R.color.green);
      noneTipWithHotline.append(tip);
      noneTipWithHotline.setSpan(
          new ForegroundColorSpan(color),
          bound,
          noneTipWithHotline.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
      );
    }

    @Override
    public int getCount() {
      return exams.size();
    }

    @Override
    public Object getItem(int i) {
      return exams.get(i);
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

      ExamItemHolder holder;
      View v;

      if (convertView == null) {
        holder = new ExamItemHolder();
        v = inflater.inflate(R.layout.list_item_retrieve_exam, viewGroup, false);
        holder.examName = (TextView) v.findViewById(R.id.tv_exam_name);
        holder.optionGroup = (RadioGroup) v.findViewById(R.id.rg_info);
        v.setTag(holder);
      } else {
        holder = (ExamItemHolder) convertView.getTag();
        v = convertView;
      }
      ExamInfo3 exam = exams.get(position);
      if (exam != null) {
        // 考试名
        holder.examName.setText(exam.name);
        RadioGroup optionGroup = holder.optionGroup;
        // Rows are recycled, so the check and buttons left by another exam are cleared before
        // this exam's options are added; the old listener goes first so it records nothing.
        optionGroup.setOnCheckedChangeListener(null);
        optionGroup.clearCheck();
        optionGroup.removeAllViews();
        RadioButton optionButton;
        // 学生成绩
        StudentScore score;
        ArrayList<StudentScore> studentScoreList = exam.scores;
        // Option i is built from score i. Exams are assumed non-null, since scores.size() is read
        // without a check.
        for (int i = 0; i < studentScoreList.size(); ++i) {
          score = studentScoreList.get(i);

          optionButton = (RadioButton) inflater.inflate(
              R.layout.list_item_retrieve_exam_info,
              optionGroup,
              false);
          optionButton.setText(getString(
              R.string.format_retrieve_exam_info,
              score.subjectName,
              score.score,
              score.schoolName,
              score.className,
              String.valueOf(score.grade)
          ));
          // Buttons are added in index order, so each id also equals its child index; the listener
          // and the restore code further down rely on that.
          optionButton.setId(i);
          optionGroup.addView(optionButton);
        }
        // 末尾追加“无对应信息”选项，id 为成绩列表的 size
        optionButton = (RadioButton) inflater.inflate(
            R.layout.list_item_retrieve_exam_info,
            optionGroup,
            false);
        // fromType 1 gets the short tip; any other value, including the default -1, gets the tip
        // with the hotline.
        optionButton.setText(fromType == 1 ? noneTipShort : noneTipWithHotline);

        // For example, an exam with 3 scores gets ids 0, 1 and 2, and the no-match option gets id
        // 3. submitRetrieveReport and allNoMatchingInfo detect this option by comparing an id with
        // scores.size().
        final int checkId = studentScoreList.size();
        optionButton.setId(checkId);

        optionGroup.addView(optionButton);

        //保存 position
        optionGroup.setTag(position);
        // Updates the existing pair for this exam or appends a new one, so selections holds at
        // most one pair per exam, in the order the exams were first answered.
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            int examPosition = (Integer) radioGroup.getTag();
            int selectionIndex = findSelectionIndex(examPosition);

            if(selectionIndex < 0){
              IntPair pair = new IntPair();
              pair.first = examPosition;
              pair.second = checkedId;
              selections.add(pair);
            } else {
              selections.get(selectionIndex).second = checkedId;
            }
          }
        });

        // 选择的答案
        if(selections.size() > 0) {
          int index = findSelectionIndex(position);
          if(index >= 0) {
            ((RadioButton) optionGroup.getChildAt(selections.get(index).second)).setChecked(true);
          }
        }
      }
      return v;
    }
  }

  /**
   * Replaced in onCreate by the list from the intent; the adapter reads this field on every call.
   */
  private ArrayList<ExamInfo3> exams = new ArrayList<>();

  /**
   * 已选择的选项列表，<br>
   * 其中"first"为考试在列表中的位置，"second"为所选选项的索引<br>
   * "second"等于该考试成绩列表的size时，表示选择了最后的“无对应信息”选项
   */
  private ArrayList<IntPair> selections = new ArrayList<>();

  private ListView listView;
  private TextView hintView;
  private Button confirmButton;

  /**
   * Only 0 and 1 change behaviour: hint visibility, tip text and the outcome of an all no-match
   * confirm.
   */
  private int fromType = -1;
  private int examId = -1;

  /**
   * Linear search by exam position; returns an index into selections, or -1 when that exam has no
   * choice yet.
   */
  private int findSelectionIndex(int position) {
    for (int i = 0; i < selections.size(); i++) {
      if(selections.get(i).first == position) {
        return i;
      }
    }
    return -1;
  }

  private Subscription subscription;

  @Override
  public void releaseResources() {
    super.releaseResources();
    RxUtils.unsubscribe(subscription);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_retrieve_exam);

    Intent intent = getIntent();
    if (intent != null) {
      // Without an exam list there is nothing to show, so the activity closes before any view is
      // set up.
      exams = intent.getParcelableArrayListExtra("extra_retrieve_exam_list");
      if (exams == null) {
        finish();
        return;
      }
      fromType = intent.getIntExtra("extra_from", -1);
      examId = intent.getIntExtra("extra_je_id", -1);
    }

    setTitle(R.string.label_retrieve_exam);
    showBackIcon();

    listView = (ListView) findViewById(R.id.lv_exam);
    listView.setAdapter(new ExamAdapter());

    hintView = (TextView) findViewById(R.id.tv_hint);
    hintView.setVisibility(fromType == 1 ? View.VISIBLE : View.GONE);

    confirmButton = (Button) findViewById(R.id.btn_ok);
    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // The order matters: the empty check comes first, because allNoMatchingInfo returns true
        // for an empty list.
        if (selections.size() == 0) {
          ToastUtils.show(RetrieveExamActivity.this, R.string.hint_retrieve_exam);
        } else if (fromType == 0 && allNoMatchingInfo()) {
          showHotlineDialog();
        } else if (fromType == 1 && allNoMatchingInfo()) {
          setResult(RESULT_OK);
          finish();
        } else {
          submitRetrieveReport();
        }
      }
    });
    // Restored after the adapter is attached; rows bound afterwards re-check their options from
    // this list.
    if (savedInstanceState != null) {
      selections = savedInstanceState.getParcelableArrayList("key_index_list");
    }
    MobclickAgent.onEvent(this, "P2004");
  }

  private void showHotlineDialog() {

    DialogUtils.showDialog(this,
        R.string.dialog_bind_exam_message,
        R.string.dial,
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Dials directly only when requestCallPhone returns true; onRequestPermissionsResult
            // also dials for request code 10005 once the grant results check out.
            if (PermissionUtils.requestCallPhone(RetrieveExamActivity.this)) {
              ExamBindHelper.callServiceHotline(RetrieveExamActivity.this);
            }
          }
        }
    );
  }

  private void submitRetrieveReport() {

    UserInfo userInfo = App.getAccount();
    if (!UserInfo.isValid(userInfo)) {
      return;
    }

    String examIds;
    String studentIds;
    // Worked example: an exam has scores A (jeId 11, studentId 7) and B (jeId 12, studentId 8).
    // Picking B (id 1) gives exam id "12" and student id "8". Picking no-match (id 2) takes the
    // previous score's jeId "12" and student id "0".
    if(selections.get(0).second == exams.get(selections.get(0).first).scores.size()) {
      // 选择了“无对应信息”：取前一项的考试id，学生id为"0"
      examIds = String.valueOf(exams.get(selections.get(0).first).scores.get(
          selections.get(0).second - 1).jeId);
      studentIds = "0";
    } else {
      // 取所选项的考试id
      examIds = String.valueOf(exams.get(selections.get(0).first).scores.get(
          selections.get(0).second).jeId);
      // 取所选项的学生id
      studentIds = String.valueOf(exams.get(selections.get(0).first).scores.get(
          selections.get(0).second).studentId);
    }
    // Each further pair appends its ids with a comma, so both strings hold one entry per
    // selection, in selections order and aligned by index.
    for (int i = 1; i < selections.size(); ++i) {
      if(selections.get(i).second == exams.get(selections.get(i).first).scores.size()) {
        examIds += "," + String.valueOf(exams.get(selections.get(i).first).scores.get(
            selections.get(i).second - 1).jeId);
        studentIds += ",0";
      } else {
        examIds += "," + String.valueOf(exams.get(selections.get(i).first).scores.get(
            selections.get(i).second).jeId);
        studentIds += "," + String.valueOf(exams.get(selections.get(i).first).scores.get(
            selections.get(i).second).studentId);
      }
    }

    // Cancels any earlier submit, so a double tap posts once and handles one response.
    RxUtils.unsubscribe(subscription);
    showProgressHud();
    subscription = ApiClient.getStudentApi()
        .bindRetrieveReport(userInfo.accessToken, examIds, studentIds)
        .compose(RxUtils.ioToMainThread())
        .subscribe(new Subscriber<BaseResponse>() {
          @Override
          public void onCompleted() {

            dismissProgressHud();
          }

          @Override
          public void onError(Throwable e) {

            dismissProgressHud();
            ErrorHandler.showError(RetrieveExamActivity.this, e);
          }

          @Override
          public void onNext(BaseResponse response) {

            if (response.isSuccess()) {
              Intent intent = new Intent();
              // Returns the exam id from the starting intent, or -1 if the intent had none.
              intent.putExtra("extra_je_id", examId);
              setResult(RESULT_OK, intent);
              finish();
            } else {
              ErrorHandler.handleResponseError(RetrieveExamActivity.this, response);
            }
          }
        });
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[],
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    switch (requestCode) {
      // Only this request code dials; other codes are left to the superclass.
      case 10005: {

        if (PermissionUtils.checkGrantResults(this, grantResults)) {
          // 权限开启了
          ExamBindHelper.callServiceHotline(this);
        }

        break;
      }
      default:
        break;
    }
  }

  /**
   * True only when every recorded choice is the trailing no-match option, whose id equals that
   * exam's score count; an empty list also yields true.
   */
  private boolean allNoMatchingInfo() {
    boolean allNoMatchingInfo = true;
    for (IntPair pair : selections) {
      if (pair.second != exams.get(pair.first).scores.size()) {
        allNoMatchingInfo = false;
      }
    }
    return allNoMatchingInfo;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the chosen pairs so a recreated activity restores the checked options in onCreate.
    outState.putParcelableArrayList("key_index_list", selections);
  }
}
