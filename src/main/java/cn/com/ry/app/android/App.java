/*
 * Sets up process-wide services when the application starts and keeps a static cache of the
 * signed-in user, plus a running count of live activities. onCreate stores the application context
 * in a static field that setAccount and getAccount rely on, so neither may be called before
 * onCreate has run. The lifecycle callback object adjusts the activity count on each create and
 * destroy. setAccount keeps the saved user, the in-memory copy and the push alias and tags in
 * step.
 */
package cn.com.ry.app.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.com.ry.app.android.api.DeviceInfo;
import cn.com.ry.app.android.error.WeChatRegistrar;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.push.PushManager;
import cn.com.ry.app.common.util.ChannelUtils;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashSet;

public class App extends Application {
    private static Context appContext;
    private static UserInfo account;
    /**
     * Changed only by the lifecycle callbacks below and read through getActivityCount.
     */
    private static int activityCount;

    /**
     * Only creation and destruction change the count, so it equals the activities currently alive;
     * for example, opening two activities and finishing one leaves 1.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            activityCount++;
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityCount--;
        }
    };

    public static int getActivityCount() {
        return activityCount;
    }

    /**
     * Passing null signs out: the stored record and the push alias are cleared and the cache is
     * set to null. Otherwise the user is saved first, then registered for push with its uid as the
     * alias.
     */
    public static void setAccount(UserInfo acc) {
        if (acc == null) {
            UserInfo.clear(appContext);
            PushManager.clearAlias(appContext);
        } else {
            acc.save(appContext);
            String alias = String.valueOf(acc.uid);
            // An insertion-ordered set; if the channel string were also "production", the two
            // would collapse into one tag.
            LinkedHashSet<String> tags = new LinkedHashSet<>();
            tags.add("production");
            tags.add(ChannelUtils.getChannel(appContext));
            PushManager.setAliasAndTags(appContext, alias, tags);
        }
        account = acc;
    }

    /**
     * Loads lazily from storage; if nothing is stored the cache stays null, so the load is retried
     * on every call.
     */
    public static UserInfo getAccount() {
        if (account == null) {
            account = UserInfo.load(appContext);
        }
        return account;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first so that activities created during startup are counted.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Must be set before any of the init calls below and before any setAccount or getAccount
        // call, since all of them take this context.
        appContext = getApplicationContext();
        CrashReport.setIsDevelopmentDevice(appContext, false);
        CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", false);

        // LogLevel.NONE suppresses all Logger output; methodCount only matters if the level is
        // raised.
        Logger.init(this.getString(R.string.app_name)).logLevel(LogLevel.NONE).methodCount(3);
        DeviceInfo.init(appContext);

        WeChatRegistrar.register(appContext);
        PushManager.initPush(appContext);
        // Turns off the analytics library's automatic per-activity duration tracking.
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
        com.umeng.analytics.MobclickAgent.setScenarioType(appContext, com.umeng.analytics.MobclickAgent.EScenarioType.E_UM_NORMAL);
    }
}
