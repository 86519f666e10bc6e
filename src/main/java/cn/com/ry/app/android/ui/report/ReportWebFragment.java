/*
 * Shows a bundled HTML report page in a web view and gives the page's scripts the exam's report
 * data through a JS interface named "report". The exam detail is stored in the arguments by
 * newInstance and read back in onCreateView, and the bridge getters return its string fields
 * unchanged. Two page callbacks start network requests for PK data and time machine data. Each
 * request keeps its own subscription, which is cancelled before a repeat request and in
 * releaseResources. On success the request opens the matching activity with the response. The page
 * URL is loaded only once per fragment instance, however often loadReportOnce runs.
 */
package cn.com.ry.app.android.ui.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.PkMainInfoResponse;
import cn.com.ry.app.android.api.response.ScoreListResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.JeInfo;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.ui.pk.PkMainActivity;
import cn.com.ry.app.android.ui.pk.TimeMachineActivity;
import cn.com.ry.app.common.ui.BaseWebFragment;
import cn.com.ry.app.common.util.JsBridge;
import cn.com.ry.app.common.util.RxUtils;

import com.umeng.analytics.MobclickAgent;

public class ReportWebFragment extends BaseWebFragment {

  /**
   * Stores the exam detail under the key onCreateView reads back; every bridge getter dereferences
   * it, so it must not be null.
   */
  public static ReportWebFragment newInstance(JeInfo examDetail) {
    Bundle args = new Bundle();

    ReportWebFragment fragment = new ReportWebFragment();
    args.putParcelable("args_exam_detail_pay", examDetail);
    fragment.setArguments(args);
    return fragment;
  }

  private JeInfo examDetail;

  // 报告页只加载一次
  private boolean loaded = false;

  /**
   * Kept so a repeated page tap cancels the earlier request and releaseResources can cancel one
   * still running.
   */
  private Subscription pkSubscription;
  private Subscription timeMachineSubscription;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View v = inflater.inflate(R.layout.webview, container, false);

    // Read before setupWebView registers the bridge, so the getters find it set when the page
    // calls them.
    examDetail = getArguments().getParcelable("args_exam_detail_pay");

    // 注册JS接口
    setupWebView(v, new ReportJsBridge());

    return v;
  }

  @Override
  public void releaseResources() {
    super.releaseResources();

    // Unsubscribing stops callbacks from a pending request from reaching this fragment after its
    // resources are released.
    RxUtils.unsubscribe(pkSubscription);
    RxUtils.unsubscribe(timeMachineSubscription);
  }

  @Override
  protected void loadReportOnce() {
    super.loadReportOnce();

    // The superclass hook may run more than once; the flag lets only the first call load the asset
    // page, so later calls don't reload it and reset its state.
    if (!loaded) {
      loadUrl("file:///android_asset/RuiYun-HTML/report/report.html");
      loaded = true;
    }
  }

  private final class ReportJsBridge implements JsBridge.JsBridgeHandler {

    ReportJsBridge() {
    }

    @Override
    public String getInterfaceName() {
      return "report";
    }

    @JavascriptInterface
    public String getClassShiftInResultRada() {
      return examDetail.classShiftInResultRada;
    }

    @JavascriptInterface
    public String getLeadInfo() {
      return examDetail.leadInfo;
    }

    @JavascriptInterface
    public String getReportInitRada() {
      return examDetail.reportInitRada;
    }

    @JavascriptInterface
    public String getSchoolShiftInResultRada() {
      return examDetail.schoolShiftInResultRada;
    }

    @JavascriptInterface
    public String getScoreCompareRada() {
      return examDetail.scoreCompareRada;
    }

    @JavascriptInterface
    public String getScoreInfoRada() {
      return examDetail.scoreInfoRada;
    }

    @JavascriptInterface
    public String getShiftInClassRada() {
      return examDetail.shiftInClassRada;
    }

    @JavascriptInterface
    public String getShiftInSchoolRada() {
      return examDetail.shiftInSchoolRada;
    }

    @JavascriptInterface
    public String getStuEnrolmentRada() {
      return examDetail.stuEnrolmentRada;
    }

    @JavascriptInterface
    public String getStuSubjectCompareRada() {
      return examDetail.stuSubjectCompareRada;
    }

    /**
     * 进入PK报告页面
     */
    @JavascriptInterface
    public void reportPk() {
      requestPkInfo();
    }

    /**
     * 进入时光机页面
     */
    @JavascriptInterface
    public void reportTimeMachine() {
      requestTimeMachineInfo();
    }
  }

  /**
   * 获取PK数据
   */
  private void requestPkInfo() {
    // The analytics event is recorded before the account check, so taps are counted even when no
    // request follows.
    MobclickAgent.onEvent(getActivity(), "P2002");
    UserInfo userInfo = App.getAccount();
    // Without a valid account there is no access token, so the tap is ignored silently and no HUD
    // is shown.
    if(!UserInfo.isValid(userInfo)) {
      return;
    }

    // Cancelling first means two quick taps lead to one response, one HUD dismissal and one
    // activity start.
    RxUtils.unsubscribe(pkSubscription);
    showProgressHud();
    // ioToMainThread makes the callbacks run on the main thread, where they can dismiss the HUD
    // and start activities.
    pkSubscription = ApiClient.getStudentApi()
        .getPKMainInfo(userInfo.accessToken, examDetail.jeId)
        .compose(RxUtils.ioToMainThread())
        .subscribe(new Subscriber<PkMainInfoResponse>() {
          @Override
          public void onCompleted() {
            // The HUD is dismissed in onCompleted or onError, whichever ends the stream; onNext
            // only decides where to go.
            dismissProgressHud();
          }

          @Override
          public void onError(Throwable e) {
            dismissProgressHud();
            ErrorHandler.showError(ReportWebFragment.this.getActivity(), e);
          }

          @Override
          public void onNext(PkMainInfoResponse response) {
            // A response that is not successful shows the server's message.
            if(response.isSuccess()) {
              PkMainActivity.start(ReportWebFragment.this.getActivity(), examDetail.jeId, response);
            } else {
              ErrorHandler.handleResponseError(ReportWebFragment.this.getActivity(), response);
            }
          }
        });
  }

  /**
   * 获取时光机数据
   */
  private void requestTimeMachineInfo() {
    MobclickAgent.onEvent(getActivity(), "P2003");
    UserInfo userInfo = App.getAccount();
    if(!UserInfo.isValid(userInfo)) {
      return;
    }

    // Same cancel-then-request order as the PK request, with its own subscription so the two
    // requests don't cancel each other.
    RxUtils.unsubscribe(timeMachineSubscription);
    showProgressHud();
    timeMachineSubscription = ApiClient.getStudentApi()
        .getTimeMachineInfo(userInfo.accessToken, examDetail.jeId)
        .compose(RxUtils.ioToMainThread())
        .subscribe(new Subscriber<ScoreListResponse>() {
          @Override
          public void onCompleted() {
            dismissProgressHud();
          }

          @Override
          public void onError(Throwable e) {
            dismissProgressHud();
            ErrorHandler.showError(ReportWebFragment.this.getActivity(), e);
          }

          @Override
          public void onNext(ScoreListResponse response) {
            // A response that is not successful shows the server's message.
            if(response.isSuccess()) {
              TimeMachineActivity.start(ReportWebFragment.this.getActivity(), examDetail.jeId, response);
            } else {
              ErrorHandler.handleResponseError(ReportWebFragment.this.getActivity(), response);
            }
          }
        });
  }
}
