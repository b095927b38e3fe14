// Stand-in for okhttputils (com.zhy:okhttputils) class com.zhy.http.okhttp.callback.StringCallback; not the vendor's code.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Receives the outcome of a request as text, on the main thread: onBefore, then onResponse with
 * the body of a 2xx reply or onError, then onAfter.
 */
public abstract class StringCallback {

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    /** Progress (0..1) of a file transfer; text requests report none. */
    public void inProgress(float progress) {
    }

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
