// Stand-in for the EaseUI library (Easemob's chat UI): com.hyphenate.easeui.domain.EaseUser. Not the vendor's code.
package com.hyphenate.easeui.domain;

/**
 * A chat partner (user or group) as shown in chats: id, nickname and avatar URL.
 */
public class EaseUser {

    private final String mUsername;
    private String mNick;
    private String mAvatar;

    public EaseUser(String username) {
        mUsername = username;
    }

    public String getNick() {
        return mNick;
    }

    public void setNick(String nick) {
        mNick = nick;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }
}
