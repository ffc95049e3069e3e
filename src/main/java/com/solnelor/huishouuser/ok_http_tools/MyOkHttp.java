/*
 * Process-wide OkHttp wrapper that sends form POSTs asynchronously and turns each JSON reply into
 * the type named by the callback's type argument. The request and the parsing run on OkHttp's
 * thread. Every outcome, success or failure, is posted through a main-looper Handler, so callbacks
 * may touch views.
 */
package com.solnelor.huishouuser.ok_http_tools;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

public class MyOkHttp {
    private static MyOkHttp instance;
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized lazy singleton, so all callers share one OkHttpClient and its connection pool.
     */
    public static synchronized MyOkHttp getOkHttpClientInstance() {
        if (instance == null) {
            instance = new MyOkHttp();
        }
        return instance;
    }

    /**
     * 表单 POST，应答的 JSON 转成 T 在主线程交给 callback
     */
    public <T> void runPOST(String url, Map<String, String> params, final GsonObjectCallback<T> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Each map entry becomes one form field, in the map's iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        okHttpClient.newCall(new Request.Builder().url(url).post(builder.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The HTTP status isn't checked: any reply body is parsed as JSON into the
                // callback's result type.
                final T result;
                try {
                    result = new Gson().fromJson(response.body().string(), callback.getResultType());
                } catch (JsonParseException e) {
                    // A parse error is wrapped in an IOException and routed through onFailure.
                    // Callers therefore see it in onFailed on the main thread, just like a network
                    // error.
                    onFailure(response.request(), new IOException(e));
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onOK(result);
                    }
                });
            }
        });
    }
}
