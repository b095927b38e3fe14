// Stand-in for the Easemob (Hyphenate) chat SDK: com.hyphenate.exceptions.HyphenateException. Not the vendor's code.
package com.hyphenate.exceptions;

/**
 * A chat call that failed, with its {@link com.hyphenate.EMError} code.
 */
public class HyphenateException extends Exception {

    private final int mErrorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
