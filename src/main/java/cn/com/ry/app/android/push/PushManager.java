/*
 * Wraps JPush setup and user targeting. initPush starts the SDK on the application context.
 * setAliasAndTags and clearAlias bind or reset the alias and tags and ignore the result. The
 * on/off switch is saved in the default shared preferences, so isPushEnabled and setPushEnabled
 * read and write the same flag across restarts.
 */
package cn.com.ry.app.android.push;

import android.content.Context;
import android.preference.PreferenceManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushManager {
    public static void initPush(Context context) {
        JPushInterface.setDebugMode(false);

        JPushInterface.init(context.getApplicationContext());
    }

    public static void setAliasAndTags(Context context, String alias, LinkedHashSet<String> tags) {
        JPushInterface.setAliasAndTags(context, alias, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                // result is ignored
            }
        });
    }

    public static void setPushEnabled(Context context, boolean enabled) {
        // When the setting is unchanged, this returns early, so the preference is not rewritten
        // and resumePush or stopPush is not called again.
        if (isPushEnabled(context) == enabled) {
            return;
        }

        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("pref_is_push_open", enabled)
                .apply();

        if (enabled) {
            JPushInterface.resumePush(context.getApplicationContext());
        } else {
            JPushInterface.stopPush(context.getApplicationContext());
        }
    }

    public static void clearAlias(Context context) {
        // An empty alias together with an empty tag set resets both on the JPush side.
        JPushInterface.setAliasAndTags(context, "", new LinkedHashSet<String>(),
                new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> tags) {
                        // result is ignored
                    }
                });
    }

    public static boolean isPushEnabled(Context context) {
        // Defaults to true, so push counts as enabled until it is switched off.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("pref_is_push_open", true);
    }
}
