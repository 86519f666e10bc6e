/*
 * Stand-in for the JPush client SDK (cn.jpush.android.api), which no registry serves: no push
 * service runs here. See README, "Stand-ins".
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
