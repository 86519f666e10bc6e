/*
 * Shows the exam names passed in by the caller as a read-only list, under a non-selectable header
 * hint that has a fixed character range coloured green. The list comes from the intent and may be
 * null when the extra is missing, in which case the adapter reports no rows. Confirm returns
 * RESULT_OK with no data, and back leaves without a result being set.
 */
package cn.com.ry.app.android.ui.report;

import android.content.Context;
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
import android.widget.TextView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.model.ExamInfo3;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RetrieveExamEmptyActivity extends BaseToolbarActivity {

  private static Intent createIntent(Context context, ArrayList<ExamInfo3> exams) {
    Intent intent = new Intent(context, RetrieveExamEmptyActivity.class);
    intent.putParcelableArrayListExtra("extra_exception_exam_list", exams);
    return intent;
  }

  public static void startFromFragment(
      Fragment fragment,
      int requestCode,
      ArrayList<ExamInfo3> exams
  ) {
    Intent intent = createIntent(fragment.getActivity(), exams);
    fragment.startActivityForResult(intent, requestCode);
  }

  private static class EmptyExamItemHolder {

    public TextView examName;
  }

  private class EmptyExamAdapter extends BaseAdapter {

    private LayoutInflater inflater = LayoutInflater.from(RetrieveExamEmptyActivity.this);

    @Override
    public int getCount() {
      // A missing extra leaves exams null, so the count is zero rather than a crash; the other
      // adapter methods are only called for existing rows.
      return exams == null ? 0 : exams.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
      View v;
      EmptyExamItemHolder holder;
      if (view == null) {
        holder = new EmptyExamItemHolder();
        v = inflater.inflate(R.layout.list_item_retrieve_exam_empty, viewGroup, false);
        holder.examName = (TextView) v.findViewById(R.id.tv_exam_name);
        v.setTag(holder);
      } else {
        holder = (EmptyExamItemHolder) view.getTag();
        v = view;
      }
      // Null entries keep whatever name the recycled row last showed.
      ExamInfo3 exam = exams.get(position);
      if (exam != null) {
        holder.examName.setText(exam.name);
      }
      return v;
    }
  }

  private ArrayList<ExamInfo3> exams = new ArrayList<>();
  private ListView listView;
  private Button confirmButton;

  private void addHintHeader() {
    View header = LayoutInflater.from(this)
        .inflate(R.layout.list_header_retrieve_exam_empty, listView, false);
    SpannableStringBuilder tip = new SpannableStringBuilder();
    String emptyTip = getString(R.string.hint_retrieve_exam_empty);
    tip.append(emptyTip);
    int color = ContextCompat.getColor(RetrieveExamEmptyActivity.this, R.color.green);
    // The span covers fixed offsets 58 to 67 of the hint string, so that string must be at least
    // 67 characters long or setSpan throws.
    tip.setSpan(new ForegroundColorSpan(color),
        58,
        67,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    );
    ((TextView) header.findViewById(R.id.tv_hint)).setText(tip);
    // Passing false for isSelectable keeps the header from reacting to taps; it is added before
    // setAdapter, the order older ListView versions require.
    listView.addHeaderView(header, null, false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_retrieve_exam_empty);

    setTitle(R.string.label_retrieve_exam_empty);
    showBackIcon();

    Intent intent = getIntent();
    if (intent != null) {
      exams = intent.getParcelableArrayListExtra("extra_exception_exam_list");
    }

    listView = (ListView) findViewById(R.id.lv_exam);
    addHintHeader();
    listView.setAdapter(new EmptyExamAdapter());

    confirmButton = (Button) findViewById(R.id.btn_ok);
    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Returns RESULT_OK with no intent, so the caller learns only that the user confirmed.
        setResult(RESULT_OK);
        finish();
      }
    });
    MobclickAgent.onEvent(this, "P2004");
  }
}
