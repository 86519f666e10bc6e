/*
 * Shows one wrong-question record, passed as a parcelable argument, in three parts: the student's
 * answer, the reference answer and the score. Each part chooses text, images or an empty
 * placeholder from the record's fields. The views are filled once in onCreateView, and an
 * analytics event is logged there.
 */
package cn.com.ry.app.android.ui.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.model.QuestionDetail;
import cn.com.ry.app.common.ui.LazyLoadFragment;
import cn.com.ry.app.common.ui.widget.QaDisplayView;
import cn.com.ry.app.common.util.FormatUtils;
import cn.com.ry.app.common.util.StringUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WrongQuestionAnswerFragment extends LazyLoadFragment {

  private QuestionDetail detail;
  private QaDisplayView myAnswerView;
  private QaDisplayView answerView;
  private TextView scoreView;

  public static WrongQuestionAnswerFragment newInstance(QuestionDetail detail) {
    Bundle args = new Bundle();
    args.putParcelable("arg_wq_detail", detail);

    WrongQuestionAnswerFragment fragment = new WrongQuestionAnswerFragment();
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_wq_answer, container, false);

    // get data from arguments.
    Bundle args = getArguments();
    // The record is read back from the arguments every time the view is created, so the view
    // always shows the same record newInstance was given.
    detail = args.getParcelable("arg_wq_detail");

    // binding views.
    myAnswerView = (QaDisplayView) view.findViewById(R.id.qv_my_answer);
    answerView = (QaDisplayView) view.findViewById(R.id.qv_answer);
    scoreView = (TextView) view.findViewById(R.id.tv_score);

    // my answer
    if (StringUtils.isBlank(detail.stuAnswerTxt)) {
      // image mode.
      ArrayList<String> images = detail.coord;
      if (images.size() > 0) {
        myAnswerView.setImages(images);
      } else {
        myAnswerView.setEmpty(R.string.qa_image_empty);
      }

    } else {
      // text mode.
      myAnswerView.setText(detail.stuAnswerTxt);
    }

    String wqAnswer = detail.rightAnswer;

    String subjectiveFlg = detail.subjectiveFlg;
    String wqType = detail.wqType;
    // 题目答案，客观题由正确答案成员导出，主观题为图片。
    if (subjectiveFlg.equals("0")) {
      answerView.setText(wqAnswer);
    } else if (subjectiveFlg.equals("1")) {
      if (StringUtils.isEmpty(wqAnswer)) {
        answerView.setEmpty(R.string.qa_image_empty);
      } else {
        answerView.setImage(wqAnswer);
      }
    }

    // 显示我的分数。
    if (wqType.equals("1") || wqType.equals("3")) {
      if (Float.compare(detail.score, 0.0f) >= 0) {
        String score = FormatUtils.formatFloat(detail.score);
        scoreView.setText(getString(R.string.format_score_point, score));
      } else {
        // 未评分状态
        scoreView.setText(R.string.empty_my_score);
      }
    }

    // analytics.
    MobclickAgent.onEvent(getActivity(), "P3004");

    return view;
  }

  @Override
  protected void onVisible() {

  }

  @Override
  protected void onInvisible() {

  }
}
