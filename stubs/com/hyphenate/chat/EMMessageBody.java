// Stand-in for the Easemob (Hyphenate) chat SDK: com.hyphenate.chat.EMMessageBody. Not the vendor's code.
package com.hyphenate.chat;

/**
 * The content of a message; see {@link EMTextMessageBody}.
 */
public abstract class EMMessageBody {
}
