// Stand-in for the Easemob (Hyphenate) chat SDK: com.hyphenate.chat.EMGroupManager. Not the vendor's code.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the groups the user dealt with in memory, with their message blocking; the blocking calls reach
 * the chat server on the calling thread (callers run them off the main thread).
 */
public class EMGroupManager {

    private final EMClient mClient;
    private final Map<String, EMGroup> mGroups = new HashMap<String, EMGroup>();

    EMGroupManager(EMClient client) {
        mClient = client;
    }

    /**
     * Stops the group's messages reaching the user.
     */
    public void blockGroupMessage(String groupId) throws HyphenateException {
        mClient.getServer().setGroupMessageBlocked(groupId, true);
        group(groupId).setMsgBlocked(true);
    }

    public void unblockGroupMessage(String groupId) throws HyphenateException {
        mClient.getServer().setGroupMessageBlocked(groupId, false);
        group(groupId).setMsgBlocked(false);
    }

    /**
     * @return the group, or null when the user has not dealt with it
     */
    public synchronized EMGroup getGroup(String groupId) {
        return mGroups.get(groupId);
    }

    private synchronized EMGroup group(String groupId) {
        EMGroup group = mGroups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId);
            mGroups.put(groupId, group);
        }
        return group;
    }

    synchronized void clear() {
        mGroups.clear();
    }
}
