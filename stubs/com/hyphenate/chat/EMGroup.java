// Stand-in for the Easemob (Hyphenate) chat SDK: com.hyphenate.chat.EMGroup. Not the vendor's code.
package com.hyphenate.chat;

/**
 * A chat group the user is in, and whether the user blocked its messages.
 */
public class EMGroup {

    private final String mGroupId;
    private volatile boolean mMsgBlocked;

    EMGroup(String groupId) {
        mGroupId = groupId;
    }

    public boolean isMsgBlocked() {
        return mMsgBlocked;
    }

    void setMsgBlocked(boolean blocked) {
        mMsgBlocked = blocked;
    }
}
