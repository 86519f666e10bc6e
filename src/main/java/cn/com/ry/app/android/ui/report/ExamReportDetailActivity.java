/*
 * Shows an exam's report as tabs. The intent's parcelable detail supplies the exam and its phase
 * subjects. The pager puts an all-subject ReportWebFragment at index 0 and one
 * SubjectReportFragment per subject after it, and the toolbar's answer card item opens
 * AnswerCardActivity at the current tab. When payStatus is "0", the screen opens
 * ExamReportUnpaidActivity and finishes instead.
 */
package cn.com.ry.app.android.ui.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.response.ExamDetailAllSubjectResponse;
import cn.com.ry.app.android.model.JeInfo;
import cn.com.ry.app.android.model.PhaseSubject;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 ******************************************************************************
 * <b>功能描述:</b>		考试报告详情<br>
 ******************************************************************************
 */
public class ExamReportDetailActivity extends BaseToolbarActivity {
	
	public static void launch(Context context, ExamDetailAllSubjectResponse examDetail) {
		Intent intent = new Intent(context, ExamReportDetailActivity.class);
		intent.putExtra("extra_exam_detail", examDetail);
		context.startActivity(intent);
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_exam_report_detail);
		showBackIcon();
		
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		
		ExamDetailAllSubjectResponse detail = intent.getParcelableExtra("extra_exam_detail");
		if (detail == null) {
			finish();
			return;
		}
		
		// examId is recorded before the pay check, but the pager and the answer card action read
		// jeId from report.
		examId = detail.jeId;

		if (detail.payStatus.equals("1")) {
			report = detail.detail;
			subjects = report.phaseSubjects;

			setTitleText(report.jeNm);

			tabLayout = (TabLayout) findViewById(R.id.layout_tab);
			viewPager = (ViewPager) findViewById(R.id.vp_report);
			pagerAdapter = new ReportPagerAdapter(getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);
			tabLayout.setupWithViewPager(viewPager);
		} else if (detail.payStatus.equals("0")) {
			ExamReportUnpaidActivity.start(this, detail.report, 1);
			finish();
		}
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_exam_report_detail, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only the answer card item is handled here, once the report tabs are set up.
		if (id != R.id.menu_answer_card || report == null) return super.onOptionsItemSelected(item);
		MobclickAgent.onEvent(this, "P2008");
		// The pager index is passed as is: 0 is the all-subject tab, and index i stands for
		// phaseSubjects[i - 1].
		AnswerCardActivity.start(this, report.jeId, report.phaseSubjects, viewPager.getCurrentItem());
		return true;
	}
	
	private int examId = -1;
	
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private ReportPagerAdapter pagerAdapter;
	/**
	 * The empty default keeps the adapter at one page until onCreate assigns the report's
	 * subjects.
	 */
	private ArrayList<PhaseSubject> subjects = new ArrayList<>();
	
	private JeInfo report;
	
	/**
	 * The all-subject page takes index 0, so every subject index is offset by one: with three
	 * subjects getCount is 4, and position 2 maps to subjects.get(1) for both its fragment and its
	 * title.
	 */
	private class ReportPagerAdapter extends FragmentStatePagerAdapter {
		
		public ReportPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override public Fragment getItem(int position) {
			if (position == 0) {
				return ReportWebFragment.newInstance(report);
			} else {
				return SubjectReportFragment
						.newInstance(
								report.jeId,
								subjects.get(position - 1).phaseSubjectId);
			}
		}
		
		@Override public int getCount() {
			return 1 + subjects.size();
		}
		
		@Override public CharSequence getPageTitle(int position) {
			if (position == 0) {
				return getString(R.string.all_subject);
			} else {
				return subjects.get(position - 1).subjectName;
			}
		}
		
	}
	
}
