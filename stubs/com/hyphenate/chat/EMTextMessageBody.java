// Stand-in for the Easemob (Hyphenate) chat SDK: com.hyphenate.chat.EMTextMessageBody. Not the vendor's code.
package com.hyphenate.chat;

/**
 * The text of a text message.
 */
public class EMTextMessageBody extends EMMessageBody {

    private final String mMessage;

    public EMTextMessageBody(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
