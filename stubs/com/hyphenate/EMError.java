// Stand-in for the Easemob (Hyphenate) chat SDK: com.hyphenate.EMError. Not the vendor's code.
package com.hyphenate;

/**
 * Error codes handed to {@link EMCallBack#onError} and {@link EMConnectionListener#onDisconnected}.
 */
public class EMError {

    public static final int INVALID_USER_NAME = 101;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int ATTRIBUTE_NOT_FOUND = 500;
}
