// Stand-in for the JPush SDK interface cn.jpush.android.api.TagAliasCallback; not the vendor's code.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Told how setAlias ended: code 0 on success, with the alias and tags now set.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
