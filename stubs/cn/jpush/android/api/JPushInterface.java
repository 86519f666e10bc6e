/*
 * Stand-in for the JPush client SDK (cn.jpush.android.api), which no registry serves: no push
 * service runs here. It keeps the alias, the tags and the stopped state it is given and
 * reports each alias/tags call as done (code 0). No message is ever pushed. See README, "Stand-ins".
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static String alias;
    private static Set<String> tags = new LinkedHashSet<>();
    private static boolean stopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags,
                                       TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = new LinkedHashSet<>(tags);
        if (callback != null) {
            callback.gotResult(0, JPushInterface.alias, JPushInterface.tags);
        }
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }
}
