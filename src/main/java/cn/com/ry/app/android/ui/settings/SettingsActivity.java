/*
 * Shows the settings screen: a push switch, rows for about and feedback, an update check, a
 * cache-size row that clears the cache on tap, and a sign-out row behind a confirmation dialog.
 * onCreate wires every row first and creates the lifecycle helper last, and that helper runs the
 * start-up checks and the interactive update check. Each onResume recomputes the cache size and,
 * for a valid account, fetches the user info again to refresh the stored account and the feedback
 * red dot. Each of the three Rx subscription handles is unsubscribed before it is replaced.
 * onPause drops the cache work, and onDestroy drops the user-info fetch.
 */
package cn.com.ry.app.android.ui.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.UserResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.ProductPictureStore;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.push.PushManager;
import cn.com.ry.app.android.ui.account.SignInActivity;
import cn.com.ry.app.android.ui.common.ActivityLifecycleHelper;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.ui.widget.SelectionItemLayout;
import cn.com.ry.app.common.util.ActivityLauncher;
import cn.com.ry.app.common.util.CacheManager;
import cn.com.ry.app.common.util.ChannelUtils;
import cn.com.ry.app.common.util.DialogUtils;
import cn.com.ry.app.common.util.FileUtils;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.ToastUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 设置
 */
public class SettingsActivity extends BaseToolbarActivity {
    private ToggleButton pushSwitch;
    private SelectionItemLayout aboutLayout;
    private RelativeLayout feedbackLayout;
    private ImageView redDot;
    private SelectionItemLayout updateLayout;
    private SelectionItemLayout cacheLayout;
    private FrameLayout signOutLayout;

    /**
     * Assigned only at the end of onCreate, after every listener is set, which is why the update
     * row's click handler checks it for null.
     */
    private ActivityLifecycleHelper commonHelper;

    /**
     * Handles of the running cache-size, cache-clear and user-info requests. Each is unsubscribed
     * before it is reassigned, so at most one request of each kind is live.
     */
    private Subscription cacheSizeSubscription;
    private Subscription clearCacheSubscription;
    private Subscription userInfoSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setTitle(R.string.settings);
        showBackIcon();

        pushSwitch = (ToggleButton) findViewById(R.id.btn_push);
        // The listener is attached before the stored push setting is applied just below. If that
        // setting differs from the switch's inflated state, the listener fires once during
        // onCreate, logs the analytics event and writes the same value back to PushManager.
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MobclickAgent.onEvent(SettingsActivity.this, "P1107");
                PushManager.setPushEnabled(SettingsActivity.this, isChecked);
            }
        });
        pushSwitch.setChecked(PushManager.isPushEnabled(this));

        aboutLayout = (SelectionItemLayout) findViewById(R.id.layout_about);
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.startActivity(SettingsActivity.this, AboutActivity.class);
            }
        });

        feedbackLayout = (RelativeLayout) findViewById(R.id.layout_feedback);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SettingsActivity.this, "P1106");
                ActivityLauncher.startActivity(SettingsActivity.this, FeedbackActivity.class);
            }
        });
        redDot = (ImageView) findViewById(R.id.iv_red_dot);

        // smx 渠道隐藏意见反馈
        if ("base" != null && "base".equals("smx")) {
            feedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.dv_feedback).setVisibility(View.GONE);
        }

        updateLayout = (SelectionItemLayout) findViewById(R.id.layout_update);
        // The update row shows the app's channel name as its value, and tapping it runs the
        // helper's interactive update check.
        updateLayout.setValue(ChannelUtils.getChannelName(this));
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonHelper != null) {
                    commonHelper.checkUpdateInteractive();
                }
            }
        });

        cacheLayout = (SelectionItemLayout) findViewById(R.id.layout_cache);
        cacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
            }
        });

        signOutLayout = (FrameLayout) findViewById(R.id.layout_sign_out);
        signOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SettingsActivity.this, "P1103");

                // Acts only after the user confirms. The stored account is cleared first, then the
                // sign-in screen is started, then the saved product pictures are removed. This
                // activity is not finished here.
                DialogUtils.showOkCancelDialog(SettingsActivity.this, R.string.message_sign_out_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                App.setAccount(null);
                                SignInActivity.start(SettingsActivity.this);

                                ProductPictureStore.clearPictures(SettingsActivity.this);
                            }
                        });
            }
        });

        commonHelper = ActivityLifecycleHelper.create(this, false);
        commonHelper.checkOnStart(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commonHelper != null) {
            commonHelper.cancelAll();
        }
        RxUtils.unsubscribe(userInfoSubscription);
    }

    @Override
    public void onPause() {
        super.onPause();

        cancelRequests();

        if (commonHelper != null) {
            commonHelper.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showCacheSize();
        UserInfo account = App.getAccount();
        if (UserInfo.isValid(account)) {
            loadUserInfo(account.accessToken);
        }
    }

    private void loadUserInfo(String accessToken) {
        // The fetch runs on an IO thread and delivers on the main thread. Unsubscribing the
        // previous fetch first keeps two quick onResume calls from both writing the account.
        RxUtils.unsubscribe(userInfoSubscription);
        userInfoSubscription = ApiClient.getStudentApi().getUserInfo(accessToken)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<UserResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.showError(SettingsActivity.this, e);
                    }

                    @Override
                    public void onNext(UserResponse userResponse) {
                        // On success the stored account is replaced by the server copy, and the
                        // red dot is shown only when feedBackFlg equals 1, so 0 or 2 hides it. A
                        // failed response goes to the response-error handler and a thrown error
                        // goes to showError, and both leave the dot unchanged.
                        if (userResponse.isSuccess()) {
                            App.setAccount(userResponse.user);
                            redDot.setVisibility(userResponse.user.feedBackFlg == 1 ? View.VISIBLE : View.GONE);
                        } else {
                            ErrorHandler.handleResponseError(SettingsActivity.this, userResponse);
                        }
                    }
                });
    }

    /** 计算并显示缓存大小 */
    private void showCacheSize() {
        // Cancels any cache clear still running. The row cannot be selected until the result or
        // an error arrives, so it is never stuck disabled after a failure.
        cancelRequests();

        // The row becomes unselectable as soon as the calculation is subscribed, and only the
        // completion or error callback re-enables it, so a tap cannot start a clear
        // mid-calculation. The Long result is formatted by FileUtils.formatSize for display.
        cacheSizeSubscription = CacheManager.calculateCacheSize(this)
                .compose(RxUtils.ioToMainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        cacheLayout.setSelectable(false);
                    }
                })
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        cacheLayout.setSelectable(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        cacheLayout.setSelectable(true);
                    }

                    @Override
                    public void onNext(Long cacheSize) {
                        cacheLayout.setValue(FileUtils.formatSize(cacheSize));
                    }
                });
    }

    /** 清除缓存 */
    private void clearCache() {
        // Cancels any running size calculation and any earlier clear first, so the two cache
        // operations never overlap.
        cancelRequests();

        // The progress HUD appears at subscription time. Success and failure both dismiss it and
        // rerun showCacheSize, so the row shows the new size and becomes selectable again. A
        // failure also shows a toast.
        clearCacheSubscription = CacheManager.clearCache(this)
                .compose(RxUtils.ioToMainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        showProgressHud();
                    }
                })
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                        showCacheSize();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ToastUtils.show(SettingsActivity.this, R.string.error_clear_cache_failed);
                        showCacheSize();
                    }

                    @Override
                    public void onNext(Void result) {

                    }
                });
    }

    /**
     * Shared by onPause, showCacheSize and clearCache. It also dismisses the progress HUD, so
     * every showCacheSize call hides a HUD left over from a clear.
     */
    private void cancelRequests() {
        dismissProgressHud();
        RxUtils.unsubscribe(cacheSizeSubscription);
        RxUtils.unsubscribe(clearCacheSubscription);
    }
}
