/*
 * Splash screen that may show a cached advertisement before moving on to the guide or the main
 * screen. onCreate loads the saved ad config. If a file for its picture is found, the ad layout
 * shows with a 3-second countdown and a skip button. Otherwise the default layout shows and a
 * 2-second timer runs. The countdown ending, the timer, skip and an ad tap all lead out, and
 * onDestroy unsubscribes both subscriptions.
 */
package cn.com.ry.app.android.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.model.StartAdConfig;
import cn.com.ry.app.common.glide.GlideRequestUtils;
import cn.com.ry.app.common.ui.BaseActivity;
import cn.com.ry.app.common.util.ActivityLauncher;
import cn.com.ry.app.common.util.FileUtils;
import cn.com.ry.app.common.util.RxUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 欢迎页面
 *
 */
public class LoadingActivity extends BaseActivity {
    private FrameLayout defaultLayout;
    private FrameLayout adLayout;
    private ImageView adImage;
    private TextView skipText;

    /**
     * Each onCreate path starts only one of these two subscriptions, depending on whether the ad
     * is shown.
     */
    private Subscription timerSubscription;
    private Subscription countdownSubscription;

    private void showCountdownText(String seconds) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // The label keeps two trailing spaces. If skipLabel has length L (spaces included), gray
        // covers [0, L) and green covers the digits from L to the end.
        String skipLabel = getString(R.string.btn_skip_retrieve) + "  ";
        builder.append(skipLabel);

        int grayColor = ContextCompat.getColor(this, R.color.gray);
        builder.setSpan(new ForegroundColorSpan(grayColor), 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int greenColor = ContextCompat.getColor(this, R.color.green);
        builder.append(seconds);
        builder.setSpan(new ForegroundColorSpan(greenColor), skipLabel.length(), builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        skipText.setText(builder);
    }

    private Observable<Integer> createCountdown(final int time) {
        // Negative input is clamped to 0, which gives a single 0 and then completion.
        final int startTime = time >= 0 ? time : 0;

        return Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        // interval emits 0, 1, 2, … starting immediately. With startTime 3, the
                        // mapped values are 3, 2, 1, 0, one per second.
                        return startTime - aLong.intValue();
                    }
                })
                .take(startTime + 1);
    }

    private void startCountdown() {
        // Dropping any earlier countdown stops it from completing later and navigating a second
        // time.
        RxUtils.unsubscribe(countdownSubscription);

        countdownSubscription = createCountdown(3).subscribe(new Subscriber<Integer>() {
            @Override
            public void onNext(Integer integer) {
                showCountdownText(String.valueOf(integer));
            }

            @Override
            public void onCompleted() {
                navigateToMain();
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void navigateToMain() {
        // This can be reached more than once, for example by tapping skip and then the countdown
        // finishing. The isFinishing check turns every call after the first finish() into a no-op.
        if (isFinishing()) {
            return;
        }

        // The guide takes priority and gets no push bundle. Otherwise MainActivity receives the
        // bundle forwarded by LauncherActivity, if one is present.
        if (UserGuideActivity.shouldShowGuide(this)) {
            ActivityLauncher.startActivity(this, UserGuideActivity.class);
        } else {
            Bundle bundle = getIntent().getBundleExtra("cn.com.ry.app.student.push.extra");

            if (bundle != null) {
                MainActivity.startWithBundle(this, false, bundle);
            } else {
                MainActivity.start(this, false);
            }
        }

        finish();
    }

    private void scheduleNavigation() {
        timerSubscription = Observable.timer(2000L, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        navigateToMain();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        defaultLayout = (FrameLayout) findViewById(R.id.layout_default);
        adLayout = (FrameLayout) findViewById(R.id.layout_ad);
        adImage = (ImageView) findViewById(R.id.iv_ad);
        skipText = (TextView) findViewById(R.id.tv_skip);

        final StartAdConfig config = StartAdConfig.load(this);

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the ad opens MainActivity with the config's payUrl and finishes
                // directly, skipping the guide check in navigateToMain.
                MainActivity.startWithPayUrl(LoadingActivity.this, false, config.payUrl);
                finish();
            }
        });

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToMain();
            }
        });

        if (config != null) {
            // The ad layout is used only when a file is returned for the config's picture.
            // Otherwise this falls back to the default layout, the same as when there is no
            // config.
            File file = FileUtils.getGlideDiskCache(this, config.productPicture);

            if (file != null) {
                defaultLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
                GlideRequestUtils.with(this).load(file).into(adImage);
                startCountdown();
            } else {
                defaultLayout.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.GONE);
                scheduleNavigation();
            }
        } else {
            defaultLayout.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.GONE);
            scheduleNavigation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps a pending timer or countdown from calling navigateToMain after the
        // activity is destroyed.
        RxUtils.unsubscribe(timerSubscription);
        RxUtils.unsubscribe(countdownSubscription);
    }
}
