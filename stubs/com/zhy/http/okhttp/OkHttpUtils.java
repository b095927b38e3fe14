// Stand-in for okhttputils (com.zhy:okhttputils) class com.zhy.http.okhttp.OkHttpUtils; not the vendor's code.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zhy.http.okhttp.builder.RequestBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A thin layer on okhttp3: get()/post()/delete() start a request builder, execute sends it on
 * okhttp's threads and the callback runs on the main looper. A reply outside 2xx is an error.
 */
public class OkHttpUtils {

    private static OkHttpUtils sInstance;

    private volatile OkHttpClient mClient = new OkHttpClient();
    private volatile String mDebugTag;

    private OkHttpUtils() {
    }

    public static synchronized OkHttpUtils getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpUtils();
        }
        return sInstance;
    }

    public static RequestBuilder get() {
        return new RequestBuilder("GET");
    }

    public static RequestBuilder post() {
        return new RequestBuilder("POST");
    }

    public static RequestBuilder delete() {
        return new RequestBuilder("DELETE");
    }

    /** Logs each request and its reply code under this tag. */
    public OkHttpUtils debug(String tag) {
        mDebugTag = tag;
        return this;
    }

    public OkHttpUtils setConnectTimeout(long timeout, TimeUnit unit) {
        mClient = mClient.newBuilder().connectTimeout(timeout, unit).build();
        return this;
    }

    /**
     * Trusts exactly the given certificates (PEM or DER streams, closed here) for HTTPS. With none
     * given the platform's trusted certificates stay in use.
     */
    public void setCertificates(InputStream... certificates) {
        if (certificates == null || certificates.length == 0) {
            return;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            for (int i = 0; i < certificates.length; i++) {
                InputStream in = certificates[i];
                try {
                    keyStore.setCertificateEntry("cert" + i, factory.generateCertificate(in));
                } finally {
                    in.close();
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            TrustManager[] managers = tmf.getTrustManagers();
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, managers, null);
            mClient = mClient.newBuilder()
                    .sslSocketFactory(ssl.getSocketFactory(), (X509TrustManager) managers[0]).build();
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalArgumentException("unusable certificates", e);
        }
    }

    /** Sends the request; the callback (may be null) hears the outcome on the main looper. */
    public void execute(final Request request, final StringCallback callback) {
        final String tag = mDebugTag;
        if (tag != null) {
            Log.d(tag, request.method() + " " + request.url());
        }
        if (callback != null) {
            // onBefore is posted to the main looper here, so it may run after the request is
            // already queued. In okhttputils the request call invokes onBefore directly on the
            // calling thread, before enqueuing.
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(request);
                }
            });
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (tag != null) {
                        Log.d(tag, response.code() + " " + request.url());
                    }
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code: " + response.code());
                    }
                    final String body = response.body().string();
                    if (callback != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(body);
                                callback.onAfter();
                            }
                        });
                    }
                } catch (IOException e) {
                    fail(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(final Call call, final Exception e, final StringCallback callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
                callback.onAfter();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
