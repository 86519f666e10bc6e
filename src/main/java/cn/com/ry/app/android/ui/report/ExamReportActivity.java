/*
 * Hosts the exam report screen, whose menu swaps the fragment in R.id.layout_fragment. Position 0
 * shows ExamReportFragment, 1 shows CompReportFragment and 2 shows PhaseReportFragment;
 * currentSelection records which one is shown and survives recreation. Choosing position 2 as a
 * valid user whose selSubSign is 1 fetches a select-subject URL and opens it in a web view instead
 * of switching tabs. The phase bar is shown for position 2, and its popup lists the phases given
 * to setPhases. The chosen selectedPhaseId is passed to each new PhaseReportFragment.
 */
package cn.com.ry.app.android.ui.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.RuiyunUrlResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.ReportPhase;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.ui.widget.ReportMenuView;
import cn.com.ry.app.common.glide.GlideRequestUtils;
import cn.com.ry.app.common.ui.BaseFragment;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.ui.WebViewActivity;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;

import java.util.ArrayList;

/**
 ******************************************************************************
 * <b>功能描述:</b>		考试报告<br>
 ******************************************************************************
 */
public class ExamReportActivity extends BaseToolbarActivity implements ReportMenuView.OnItemSelectedListener {
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_exam_report);
		setTitle(R.string.exam_report);
		setHomeIcon(R.drawable.ic_back_white);
		
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		loadAvatar();
		
		phaseLayout = (LinearLayout) findViewById(R.id.layout_phase);
		phaseView = (TextView) findViewById(R.id.tv_phase);
		arrowView = (ImageView) findViewById(R.id.iv_arrow);
		
		// showPhasePopup builds and opens the phase popup. Each tap on the phase bar shows it again.
		phaseLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				showPhasePopup();
			}
		});
		
		phaseAdapter = new PhaseAdapter(this, R.layout.list_item_phase);
		
		menuView = (ReportMenuView) findViewById(R.id.view_report_menu);
		String buildType = "base";
		if (buildType != null && buildType.equals("smx")) {
			menuView.setVisibility(View.GONE);
		} else {
			menuView.setVisibility(View.VISIBLE);
		}
		
		// On restore only the index and the menu highlight are set again; the fragment manager
		// brings back the fragment that was shown, so no transaction is made here.
		if (savedInstanceState == null) {
			selectTab(0);
		} else {
			currentSelection = savedInstanceState.getInt(KEY_CURRENT_SELECTION, 0);
			menuView.setSelection(currentSelection);
		}
	}
	
	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// If tab 0 is already current, selectTab changes nothing, so the shown fragment is kept
		// rather than rebuilt.
		selectTab(0);
		menuView.collapse();
	}
	
	@Override public void onItemSelected(int position) {
		selectTab(position);
	}
	
	@Override protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CURRENT_SELECTION, currentSelection);
	}
	
	private void selectTab(int position) {
		UserInfo user = App.getAccount();
		// This check runs before the change check, so these users never reach tab 2 through here,
		// and currentSelection keeps its old value.
		if (UserInfo.isValid(user) && position ==2 && user.selSubSign == 1) {
			requestSelectSubject();
			return;
		}
		// Re-selecting the current position does nothing; because currentSelection starts at -1,
		// the first selectTab(0) always builds a fragment.
		if (currentSelection != position) {
			currentSelection = position;
			menuView.setSelection(position);
			
			BaseFragment fragment;
			
			if (position == 0) {
				phaseLayout.setVisibility(View.GONE);
				fragment = ExamReportFragment.newInstance();
			} else if (position == 2) {
				phaseLayout.setVisibility(View.VISIBLE);
				// selectedPhaseId stays null until setPhases finds a default phase or the user
				// picks one from the popup.
				fragment = PhaseReportFragment.newInstance(selectedPhaseId);
			} else if (position == 1) {
				phaseLayout.setVisibility(View.GONE);
				fragment = CompReportFragment.newInstance();
			} else {
				// Any position other than 0, 1 or 2 throws, after currentSelection and the menu
				// highlight have already been updated.
				throw new IllegalStateException("No fragment for selection");
			}
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.layout_fragment, fragment)
					.commit();
		}
	}
	
	@Override
	protected void releaseResources() {
		super.releaseResources();
		RxUtils.unsubscribe(subscription);
	}
	
	private void requestSelectSubject() {
		UserInfo user = App.getAccount();
		if (!UserInfo.isValid(user)) return;
		
		// Cancels a select-subject request still in flight, so taps in quick succession open only
		// the latest URL.
		RxUtils.unsubscribe(subscription);
		showProgressHud();
		subscription = ApiClient.getStudentApi()
				.getSelectSubjectUrl(user.accessToken)
				.compose(RxUtils.ioToMainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onCompleted() {
						dismissProgressHud();
					}
					
					@Override
					public void onError(Throwable e) {
						dismissProgressHud();
						ErrorHandler.showError(ExamReportActivity.this, e);
					}
					
					@Override
					public void onNext(Object oResponse) {
						handleSelectSubjectUrl((RuiyunUrlResponse) oResponse);
					}
				});
		
	}
	
	private void handleSelectSubjectUrl(RuiyunUrlResponse response) {
		if (response.isSuccess()) {
			// The URL opens with an empty title.
			WebViewActivity.start(this, response.ruiyunUrl, "", false);
		} else {
			ErrorHandler.handleResponseError(this, response);
		}
	}
	
	/*---------------报告菜单栏-----------------*/
	
	public static final String KEY_CURRENT_SELECTION = "key_current_selection";
	
	private ReportMenuView menuView;
	/**
	 * -1 means no tab has been shown yet, which lets the first selection pass the change check in
	 * selectTab.
	 */
	private int currentSelection = -1;

	/*---------------报告菜单栏结束-----------------*/
	
	private ImageView avatarView;
	
	private String avatarUrl;
	
	private void loadAvatar() {
		UserInfo user = App.getAccount();
		if (!UserInfo.isValid(user)) return;
		// Loads only when the cached URL is empty or differs from the account's headPath, so
		// repeated calls with the same picture skip Glide.
		if (StringUtils.isEmpty(avatarUrl) || !avatarUrl.equals(user.headPath)) {
			avatarUrl = user.headPath;
			GlideRequestUtils
					.with(this)
					.load(user.headPath)
					.withBorder(this, R.drawable.ic_default_avatar)
					.into(avatarView);
		}
	}
	
	/*---------------切换阶段-----------------*/
	
	private LinearLayout phaseLayout;
	private TextView phaseView;
	private ImageView arrowView;
	private ListPopupWindow phasePopup = null;
	private PhaseAdapter phaseAdapter = null;
	
	private ArrayList<ReportPhase> phases = new ArrayList<>();
	
	/**
	 * Reads the activity's phases field rather than ArrayAdapter's own storage, so getCount and
	 * getView follow whatever list setPhases last assigned, once notifyDataSetChanged is called.
	 */
	private class PhaseAdapter extends ArrayAdapter {
		
		private LayoutInflater inflater;
		private int layoutRes;
		
		public PhaseAdapter(Context context, int resId) {
			super(context, resId);
			inflater = LayoutInflater.from(context);
			layoutRes = resId;
		}
		
		public ReportPhase getPhase(int pos) {
			return phases.get(pos);
		}
		
		@Override public int getCount() {
			return phases.size();
		}
		
		@Override public Object getItem(int position) {
			return getPhase(position);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused; only new rows are inflated.
				convertView = inflater.inflate(layoutRes, null);
			}
			
			TextView textView = (TextView) convertView.findViewById(R.id.phase_name);
			textView.setText(getPhase(position).phaseName);
			
			return convertView;
		}
	}
	
	private int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5
		// + 0.5 = 8.0, so 8 px.
		return (int) (dp * scale + 0.5f);
	}
	
	public void setPhases(ArrayList<ReportPhase> phases) {
		// With fewer than two phases the bar is hidden, and the previous list and selected id are
		// left as they were.
		if (phases == null || phases.size() < 2) {
			phaseLayout.setVisibility(View.GONE);
			return;
		}
		phaseLayout.setVisibility(View.VISIBLE);
		this.phases = phases;
		
		// The loop doesn't stop at the first match, so when several phases are marked default the
		// last one wins; with none, the label and id are unchanged.
		for (int i = 0, count = this.phases.size(); i < count; i++) {
			if (this.phases.get(i).isDefault == 1) {
				phaseView.setText(this.phases.get(i).phaseName);
				selectedPhaseId = this.phases.get(i).phaseId;
			}
		}
		phaseAdapter.notifyDataSetChanged();
	}
	public void showPhasePopup() {
		// The popup is created once and reused; adapter, listeners, anchor and width are set on
		// every show, so the width follows the bar's current width.
		if (phasePopup == null) {
			phasePopup = new ListPopupWindow(this);
		}
		phasePopup.setAdapter(phaseAdapter);
		phasePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				phaseView.setText(phaseAdapter.getPhase(position).phaseName);
				selectedPhaseId = phaseAdapter.getPhase(position).phaseId;
				phasePopup.dismiss();
				
				// Picking a phase replaces the fragment directly without going through selectTab,
				// so currentSelection stays 2.
				BaseFragment fragment = PhaseReportFragment.newInstance(selectedPhaseId);
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layout_fragment, fragment)
						.commit();
			}
		});
		phasePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override public void onDismiss() {
				// Turns the arrow back to 0 degrees, undoing the 180-degree turn made when the
				// popup opened.
				arrowView.animate().setDuration(500).rotation(0).start();
			}
		});
		phasePopup.setAnchorView(phaseLayout);
		phasePopup.setVerticalOffset(dpToPx(this, 5));
		phasePopup.setWidth(phaseLayout.getWidth());
		phasePopup.setModal(true);
		phasePopup.show();
		
		arrowView.animate().setDuration(500).rotation(180).start();
	}
	
	private String selectedPhaseId;
	
	/*---------------切换阶段结束-----------------*/
	
	private Subscription subscription;
	
}
