// Stand-in for the Easemob (Hyphenate) chat SDK: com.hyphenate.EMCallBack. Not the vendor's code.
package com.hyphenate;

/**
 * Result of an asynchronous chat call (login, logout); called on the main thread.
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
