/*
 * Hosts the signed-in home screen: four tabs backed by a ViewPager, kept in step with four
 * CheckedTextView buttons through selectTab. onCreate first sends away users who have no valid
 * account or an unfinished profile. It then handles a pay URL or push bundle from the intent,
 * restores the tab and ad flag, and prefetches the start-up ad image. Each onResume refreshes the
 * stored account and red-dot badge and, on the home tab after sign-in, fetches a home ad once and
 * shows it in a dialog. The three network calls are held as Subscriptions: each load first passes
 * the previous one to RxUtils.unsubscribe, and onDestroy unsubscribes all three.
 */
package cn.com.ry.app.android.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.PayResponse;
import cn.com.ry.app.android.api.response.StartAdResponse;
import cn.com.ry.app.android.api.response.UserResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.StartAdConfig;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.ui.account.EditProfileActivity;
import cn.com.ry.app.android.ui.account.SignInActivity;
import cn.com.ry.app.android.ui.common.ActivityLifecycleHelper;
import cn.com.ry.app.android.ui.live.LiveFragment;
import cn.com.ry.app.android.ui.personal.PersonalFragment;
import cn.com.ry.app.android.ui.personal.ProductDetailActivity;
import cn.com.ry.app.common.glide.GlideRequestUtils;
import cn.com.ry.app.common.ui.BaseActivity;
import cn.com.ry.app.common.util.FileUtils;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;
import cn.com.ry.app.common.util.ToastUtils;

import java.io.File;

public class MainActivity extends BaseActivity {

    private ViewPager viewPager;

    private CheckedTextView homeTab;
    private CheckedTextView liveTab;
    private CheckedTextView discoverTab;
    private CheckedTextView personalTab;

    private ImageView redDot;

    /**
     * Starts at -1 so the first selectTab call always sees a change, moves the pager and, for tab
     * 0, starts the ad load.
     */
    private int currentTab = -1;
    /**
     * Set back to null when the fetch completes or fails, so a non-null value means a home-ad
     * fetch is still running; loadAdvertIfNeeded relies on that.
     */
    private Subscription advertCall;
    private Subscription userInfoCall;
    private Subscription startAdCall;

    private ActivityLifecycleHelper lifecycleHelper;

    /**
     * Filled inside loadStartAd's flatMap before the picture download, so onNext can save this
     * ad's config once the picture is on disk.
     */
    private StartAdResponse startAd;
    private PayResponse advert;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 makes the first
     * press always show the toast.
     */
    private long lastBackPressed = 0;
    private boolean signedIn = false;
    /**
     * Restored from the saved state, so the home ad dialog is not shown again after the activity
     * is recreated.
     */
    private boolean adShown = false;
    /**
     * Tracks onResume/onPause so showAdvert can drop an image that arrives while the screen is not
     * in front.
     */
    private boolean resumed;

    /**
     * Pager positions 0 to 3 are the same indices selectTab uses for the four tab views; getCount
     * must stay 4 to match the switch, and any other position gets null.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return HomePageFragment.newInstance();
                case 1:
                    return LiveFragment.newInstance();
                case 2:
                    return DiscoverFragment.newInstance();
                case 3:
                    return PersonalFragment.newInstance();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    /**
     * Downloads the start-up ad picture and emits its local file path. It waits on get(), so the
     * caller applies RxUtils.ioToMainThread() to it. Any exception goes to onError instead of
     * being thrown.
     */
    private Observable<String> loadStartAdImage(final StartAdResponse response) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String path = GlideRequestUtils.with(MainActivity.this).download(response.ad.productPicture).submit().get().getAbsolutePath();
                    subscriber.onNext(path);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }

        });

    }

    /**
     * Same as loadStartAdImage, but takes the picture URL straight from the PayResponse; it also
     * blocks on get(), so the caller puts it on the io scheduler.
     */
    private Observable<String> loadAdvertImage(final PayResponse response) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String path = GlideRequestUtils.with(MainActivity.this).download(response.productPicture).submit().get().getAbsolutePath();
                    subscriber.onNext(path);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Launches without a push bundle, so onCreate opens nothing extra unless a pay URL is present.
     */
    public static void start(Context context, boolean isSignedIn) {
        startWithBundle(context, isSignedIn, null);
    }

    public static void startWithBundle(Context context, boolean isSignedIn, Bundle bundle) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.putExtra("extra_is_sign_in", isSignedIn);
        // onCreate reads a URL string from this bundle and opens it in a viewer activity.
        starter.putExtra("cn.com.ry.app.student.push.extra", bundle);
        context.startActivity(starter);
    }

    public static void startWithPayUrl(Context context, boolean isSignedIn, String payUrl) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.putExtra("extra_is_sign_in", isSignedIn);
        // A non-empty pay URL makes onCreate open ProductDetailActivity, and it takes precedence
        // over a push bundle.
        starter.putExtra("extra_pay_url", payUrl);
        context.startActivity(starter);
    }

    /**
     * Refreshes the stored account from the server. A successful response replaces App's account
     * and shows the red dot if either feedBackFlg or messageFlg equals 1, otherwise hides it; a
     * failed response goes to ErrorHandler.
     */
    private void loadUserInfo(String accessToken) {
        RxUtils.unsubscribe(userInfoCall);
        userInfoCall = ApiClient.getStudentApi()
                .getUserInfo(accessToken)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<UserResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ErrorHandler.showError(MainActivity.this, throwable);
                    }

                    @Override
                    public void onNext(UserResponse userResponse) {
                        if (userResponse.isSuccess()) {
                            App.setAccount(userResponse.user);
                            // redDot stays null when onCreate returned early for a profile that is
                            // not finished, but onResume still calls this for that valid account.
                            if (redDot != null) {
                                redDot.setVisibility(
                                        (userResponse.user.feedBackFlg == 1 || userResponse.user.messageFlg == 1)
                                                ? View.VISIBLE : View.GONE);
                            }
                        } else {
                            ErrorHandler.handleResponseError(MainActivity.this, userResponse);
                        }
                    }
                });
    }

    /**
     * Shows the dialog at most once, and only while the screen is resumed, on the home tab and not
     * finishing. For example, if the image arrives after the user moved to tab 1, nothing is shown
     * and adShown stays false, so returning to tab 0 fetches again.
     */
    private void showAdvert(String imagePath) {
        if (!adShown && advert != null && imagePath != null && resumed && currentTab == 0 && !isFinishing()) {
            adShown = true;
            HomePageAdDialog.newInstance(advert, imagePath).show(getSupportFragmentManager(), HomePageAdDialog.TAG);
        }
    }

    /**
     * Called from tab clicks and from onPageSelected. currentTab is set before setCurrentItem, so
     * the onPageSelected call that setCurrentItem can trigger re-enters with an equal index and
     * only re-checks the views.
     */
    private void selectTab(int tabIndex) {
        homeTab.setChecked(tabIndex == 0);
        liveTab.setChecked(tabIndex == 1);
        discoverTab.setChecked(tabIndex == 2);
        personalTab.setChecked(tabIndex == 3);
        if (this.currentTab != tabIndex) {
            this.currentTab = tabIndex;
            viewPager.setCurrentItem(tabIndex, false);
            if (this.currentTab == 0) {
                loadAdvertIfNeeded();
            }
        }
    }

    /**
     * Fetches the home ad for the stored account. The flatMap keeps the response in advert only
     * when it succeeded with a non-empty picture, then downloads that picture. It re-applies
     * ioToMainThread because the flatMap itself runs on the main thread and the download blocks.
     * Clearing advertCall on completion or error lets a later call retry.
     */
    private void loadAdvert() {
        final UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo)) {
            return;
        }
        RxUtils.unsubscribe(advertCall);
        advertCall = ApiClient.getStudentApi()
                .getAdvert(userInfo.accessToken)
                .compose(RxUtils.ioToMainThread())
                .flatMap(new Func1<PayResponse, Observable<String>>() {
                    @Override
                    public Observable<String> call(PayResponse response) {
                        if (response.isSuccess() && !StringUtils.isEmpty(response.productPicture)) {
                            advert = response;
                            return loadAdvertImage(advert).compose(RxUtils.ioToMainThread());
                        } else {
                            return Observable.empty();
                        }
                    }
                }).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        advertCall = null;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        advertCall = null;
                    }

                    @Override
                    public void onNext(String path) {
                        showAdvert(path);
                    }
                });
    }

    /**
     * Runs only after sign-in, when no ad has been shown and no fetch is running; it is called
     * from onResume and whenever tab 0 is selected.
     */
    private void loadAdvertIfNeeded() {
        if (signedIn) {
            if (adShown) {
                return;
            }
            if (advertCall != null) {
                return;
            }
            loadAdvert();
        }
    }

    /**
     * Prefetches the start-up ad picture without showing it. A download happens when no config is
     * cached, when the cached picture URL differs, or when the cached file is not in Glide's disk
     * cache. For example, cached "a" with response "a" and the file present gives an empty stream
     * and nothing is saved. A failed response leaves the cache untouched.
     */
    private void loadStartAd() {
        final UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo)) {
            return;
        }
        RxUtils.unsubscribe(startAdCall);
        startAdCall = ApiClient.getStudentApi()
                .getStartAD(userInfo.accessToken)
                .compose(RxUtils.ioToMainThread())
                .flatMap(new Func1<StartAdResponse, Observable<String>>() {
                    @Override
                    public Observable<String> call(StartAdResponse response) {
                        if (response.isSuccess()) {
                            startAd = response;
                            if (response.ad.productPicture.equals("")) {// 这一行的判断要放在if配置文件不为空的前面，因为有可能要清除缓存
                                StartAdConfig.clearCache(MainActivity.this);
                                return Observable.empty();
                            }
                            StartAdConfig configCached = StartAdConfig.load(MainActivity.this);
                            if (configCached == null) {
                                return loadStartAdImage(response).compose(RxUtils.ioToMainThread());
                            } else {
                                File fileCached = FileUtils.getGlideDiskCache(MainActivity.this, configCached.productPicture);
                                if (configCached.productPicture.equals(response.ad.productPicture) && fileCached != null) {
                                    return Observable.empty();
                                } else {
                                    return loadStartAdImage(response).compose(RxUtils.ioToMainThread());
                                }
                            }
                        } else {
                            return Observable.empty();
                        }
                    }
                }).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        startAdCall = null;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        startAdCall = null;
                    }

                    @Override
                    public void onNext(String path) {
                        // The config is saved only after the download succeeds, so a stored config
                        // always names a picture that was fetched.
                        startAd.ad.save(MainActivity.this);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // For an invalid account the stored account is cleared and sign-in opens. A status of 0
        // opens profile editing with request code 1, handled in onActivityResult. Both paths skip
        // the rest of setup, so the view fields and lifecycleHelper stay null, which onResume,
        // showAdvert and onDestroy allow for.
        UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo)) {
            App.setAccount(null);
            SignInActivity.start(this);
            return;
        } else if (userInfo.status == 0) {
            EditProfileActivity.start(this, 1);
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            signedIn = intent.getBooleanExtra("extra_is_sign_in", false);
            Bundle bundle = intent.getBundleExtra("cn.com.ry.app.student.push.extra");
            String payUrl = intent.getStringExtra("extra_pay_url");
            if (!StringUtils.isEmpty(payUrl)) {
                ProductDetailActivity.start(this, payUrl);
            } else if (bundle != null) {
                // The push bundle is expected to carry its target under this key; the URL opens in
                // whatever activity handles ACTION_VIEW for it.
                Uri uri = Uri.parse(bundle.getString("cn.com.ry.app.student.ruiyun.url"));
                Intent intentBrowser = new Intent(Intent.ACTION_VIEW, uri);
                intentBrowser.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentBrowser);
            }
        }

        // Without sign-in the flag stays false, but loadAdvertIfNeeded does nothing in that case
        // anyway.
        if (signedIn && savedInstanceState != null) {
            adShown = savedInstanceState.getBoolean("key_is_ad_showed", false);
        }

        homeTab = findViewById(R.id.ctv_home_page);
        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
            }
        });

        liveTab = findViewById(R.id.ctv_live);
        liveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
            }
        });

        discoverTab = findViewById(R.id.ctv_discover);
        discoverTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(MainActivity.this, "P6001");
                selectTab(2);
            }
        });

        personalTab = findViewById(R.id.ctv_personal);
        personalTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(3);
            }
        });

        redDot = findViewById(R.id.iv_red_dot);
        viewPager = findViewById(R.id.vp_main);
        // A limit of 4 keeps the three pages next to the current one alive, so switching tabs does
        // not rebuild fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                MainActivity.this.selectTab(position);
            }
        });
        // A fresh start opens the home tab, which also starts the home-ad load if signed in; a
        // recreated activity returns to the saved tab.
        if (savedInstanceState == null) {
            selectTab(0);
        } else {
            selectTab(savedInstanceState.getInt("key_current_selection", 0));
        }

        lifecycleHelper = ActivityLifecycleHelper.create(this);
        lifecycleHelper.checkOnStart(savedInstanceState);

        // Runs once per creation, unlike the home ad and user info, which reload on every resume.
        loadStartAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycleHelper != null) {
            lifecycleHelper.cancelAll();
        }
        RxUtils.unsubscribe(advertCall);
        RxUtils.unsubscribe(userInfoCall);
        RxUtils.unsubscribe(startAdCall);
    }

    /**
     * The complete sign-up form (request 1 of onCreate) returns here: once submitted, this screen
     * starts over with the stored account; left unfinished, the app closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Relaunching with the same intent runs onCreate again with the same extras, now
                // with the updated account.
                startActivity(getIntent());
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截back键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two presses within 2000 ms close the screen. For example, a press at 10000 shows the
            // toast; a press at 11500 (1500 later) finishes; a press at 12500 instead shows the
            // toast again and resets the time.
            if (System.currentTimeMillis() - lastBackPressed > 2000) {
                ToastUtils.show(this, R.string.confirm_exit_app);
                lastBackPressed = System.currentTimeMillis();
            } else {
                finish();
            }
            // Consuming the event keeps the default back handling from closing the screen on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before the helper is dismissed, so an ad image arriving now is not shown and can
        // be fetched again on the next resume.
        resumed = false;
        if (lifecycleHelper != null) {
            lifecycleHelper.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Runs before the account refresh and only starts a fetch after sign-in when no ad has
        // been shown and none is in flight.
        loadAdvertIfNeeded();
        UserInfo userInfo = App.getAccount();
        if (UserInfo.isValid(userInfo)) loadUserInfo(userInfo.accessToken);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore the tab and, after sign-in, whether the ad was already
        // shown.
        outState.putInt("key_current_selection", currentTab);
        outState.putBoolean("key_is_ad_showed", adShown);
    }
}
