// Stand-in for the EaseUI library (Easemob's chat UI): com.hyphenate.easeui.EaseConstant. Not the vendor's code.
package com.hyphenate.easeui;

/**
 * Argument keys and values for the chat screen.
 */
public class EaseConstant {

    /** int argument: {@link #CHATTYPE_SINGLE} (default) or {@link #CHATTYPE_GROUP} */
    public static final String EXTRA_CHAT_TYPE = "chatType";
    /** String argument: the user name or group id to chat with */
    public static final String EXTRA_USER_ID = "userId";

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
}
