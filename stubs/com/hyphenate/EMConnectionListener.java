// Stand-in for the Easemob (Hyphenate) chat SDK: com.hyphenate.EMConnectionListener. Not the vendor's code.
package com.hyphenate;

/**
 * Told when the connection to the chat server comes up or goes down; called on the main thread.
 */
public interface EMConnectionListener {

    void onConnected();

    /**
     * @param error why: {@link EMError#USER_LOGIN_ANOTHER_DEVICE} when the account signed in elsewhere
     */
    void onDisconnected(int error);
}
