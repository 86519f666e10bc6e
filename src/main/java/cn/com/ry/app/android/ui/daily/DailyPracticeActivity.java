/*
 * Shows one practice question. The first QuestionDetail's title images go into a QaDisplayView
 * above a four-tab pager. The tabs hold the answer, solution steps, question info with knowledge
 * points, and teacher comments. The question list and knowledge-point list come from intent extras
 * written by start. onCreate reads them before any view is filled and closes the screen if the
 * intent or question list is missing. The inner adapter reads both lists when it builds a tab. The
 * "more" text leaves for QuestionMainActivity and closes this screen.
 */
package cn.com.ry.app.android.ui.daily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.model.KnowPointRef;
import cn.com.ry.app.android.model.QuestionDetail;
import cn.com.ry.app.android.ui.question.QuestionInfoFragment;
import cn.com.ry.app.android.ui.question.QuestionMainActivity;
import cn.com.ry.app.android.ui.question.SolutionFragment;
import cn.com.ry.app.android.ui.question.TeacherCommentFragment;
import cn.com.ry.app.android.ui.question.WrongQuestionAnswerFragment;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.ui.widget.QaDisplayView;
import cn.com.ry.app.common.util.ActivityLauncher;
import cn.com.ry.app.common.util.StringUtils;

import java.util.ArrayList;

public class DailyPracticeActivity extends BaseToolbarActivity {

  private QaDisplayView qaView;
  private TabLayout tabLayout;
  private ViewPager viewPager;
  private TextView moreText;

  private PracticePagerAdapter pagerAdapter;
  private ArrayList<QuestionDetail> questions;
  private ArrayList<KnowPointRef> knowledgePoints;

  /**
   * Writes both lists under the same keys that onCreate reads back, so the key strings must stay
   * in step across both methods.
   */
  public static void start(Context context, ArrayList<QuestionDetail> questions, ArrayList<KnowPointRef> knowledgePoints) {
    Intent starter = new Intent(context, DailyPracticeActivity.class);
    starter.putExtra("extra_wq_detail", questions);
    starter.putExtra("extra_wq_kp_detail", knowledgePoints);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_daily_practice);

    Intent intent = getIntent();
    if (intent == null) {
      finish();
      return;
    }
    // Without questions there is nothing to display, so the screen closes. The knowledge-point
    // list may still be null; it is passed to the info tab unchecked.
    questions = intent.getParcelableArrayListExtra("extra_wq_detail");
    if (questions == null) {
      finish();
      return;
    }
    knowledgePoints = intent.getParcelableArrayListExtra("extra_wq_kp_detail");

    setTitle(R.string.label_daily_practice);
    showBackIcon();

    qaView = (QaDisplayView)findViewById(R.id.qv_question);
    // The list must be non-empty: element 0 supplies both images and three of the four tabs.
    String img1 = questions.get(0).title;
    String img2 = questions.get(0).titleSecond;
    // Empty strings are skipped. If only titleSecond is set, the view gets a one-image list. If
    // both are empty, it shows the empty-image message instead.
    ArrayList<String> images = new ArrayList<>();
    if (!StringUtils.isEmpty(img1)) {
      images.add(img1);
    }
    if (!StringUtils.isEmpty(img2)) {
      images.add(img2);
    }
    if (images.size() > 0) {
      qaView.setImages(images);
    }else {
      qaView.setEmpty(R.string.qa_image_empty);
    }

    tabLayout = (TabLayout)findViewById(R.id.layout_tab);
    viewPager = (ViewPager)findViewById(R.id.vp_detail);

    pagerAdapter = new PracticePagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    // Tab labels come from the adapter's getPageTitle, so tab order follows the position numbers
    // shared by getItem and getPageTitle.
    tabLayout.setupWithViewPager(viewPager);

    moreText = (TextView)findViewById(R.id.tv_more);
    moreText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ActivityLauncher.startActivity(DailyPracticeActivity.this, QuestionMainActivity.class);
        // The screen is finished after the launch, so going back from the question screen does not
        // return here.
        finish();
      }
    });
  }

  /**
   * A FragmentStatePagerAdapter may drop off-screen pages and call getItem again. Each call
   * therefore builds a new fragment from the activity's current lists.
   */
  private class PracticePagerAdapter extends FragmentStatePagerAdapter {

    public PracticePagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
      switch (position) {
        case 0:   return WrongQuestionAnswerFragment.newInstance(questions.get(0));
        case 1:   return  SolutionFragment.newInstance(questions.get(0).solveStep);
        // Only this tab receives the whole question list and the knowledge points; the other tabs
        // use parts of element 0.
        case 2:   return  QuestionInfoFragment.newInstance(questions, knowledgePoints);
        case 3:   return  TeacherCommentFragment.newInstance(questions.get(0).teacherComments);
      }
      // getCount returns 4, so only an out-of-range position reaches this throw.
      throw new IllegalStateException("No fragment at position: " + position);
    }

    @Override
    public int getCount() {
      // This must match the four cases in both getItem and getPageTitle; a larger count would hit
      // their throws.
      return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      switch (position) {
        case 0:   return getString(R.string.title_wq_answer);
        case 1:   return getString(R.string.title_wq_solution);
        case 2:   return  getString(R.string.title_wq_kp);
        case 3:   return  getString(R.string.title_wq_teacher_comment);
      }
      throw new IllegalStateException("No fragment at position: " + position);
    }
  }

}
