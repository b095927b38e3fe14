// Stand-in for okhttputils (com.zhy:okhttputils) request builders (GetBuilder, PostFormBuilder, OtherRequestBuilder); not the vendor's code.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Collects a request: URL, parameters and headers. GET and DELETE send the parameters in the
 * query string, POST as a form body.
 */
public class RequestBuilder {

    private final String mMethod;
    private String mUrl;
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public RequestBuilder(String method) {
        mMethod = method;
    }

    public RequestBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public RequestBuilder addParams(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public RequestBuilder params(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    public RequestBuilder addHeader(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    /** Throws IllegalArgumentException for a URL okhttp cannot parse. */
    public RequestCall build() {
        Request.Builder request = new Request.Builder();
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        if ("POST".equals(mMethod)) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            request.url(HttpUrl.get(mUrl)).post(form.build());
        } else {
            HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            request.url(url.build());
            if ("DELETE".equals(mMethod)) {
                request.delete();
            }
        }
        return new RequestCall(request.build());
    }

    /** A built request, sent by execute. */
    public static class RequestCall {
        private final Request mRequest;

        RequestCall(Request request) {
            mRequest = request;
        }

        /** Sends the request; the callback (may be null) hears the outcome on the main thread. */
        public void execute(StringCallback callback) {
            OkHttpUtils.getInstance().execute(mRequest, callback);
        }
    }
}
