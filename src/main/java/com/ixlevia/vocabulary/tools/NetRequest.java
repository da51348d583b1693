/*
 * Sends form POST and GET requests to paths under the server_url resource on one shared OkHttp
 * client, and reports back on the main thread. Both builders pass the request to enqueue. On
 * OkHttp's callback thread, transport errors, non-2xx statuses and body read errors become
 * requestFailure, while a successful body is read in full before requestSuccess is posted with it.
 * BZApplication's context must be set before the first call, since url() reads the resource
 * through it.
 */
package com.ixlevia.vocabulary.tools;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixlevia.vocabulary.R;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 网络请求封装。请求异步执行，两个回调都切回主线程；requestSuccess 抛出的异常只记录日志。
 * 服务器根地址为字符串资源 server_url，path 直接拼在其后。
 */
public class NetRequest {
    private static final String TAG = "NetRequest";
    private static final OkHttpClient client = new OkHttpClient();//默认超时 10 秒
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This is plain concatenation, so path must carry any separator the resource lacks.
     */
    private static String url(String path) {
        return BZApplication.getContext().getString(R.string.server_url) + path;
    }

    //表单 POST 请求
    public static void postFormRequest(String path, Map<String, String> params, DataCallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field rather than skipped.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(url(path)).post(body.build()).build(), callBack);
    }

    //GET 请求，params 作为查询参数（调用方均传 null）
    public static void getFormRequest(String path, Map<String, String> params, DataCallBack callBack) {
        // HttpUrl.get throws IllegalArgumentException when the joined string is not a valid http
        // or https URL.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url(path)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(urlBuilder.build()).get().build(), callBack);
    }

    private static void enqueue(final Request request, final DataCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(request, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Non-2xx answers go to requestFailure with the status in the message, for
                    // example "HTTP 404".
                    if (!response.isSuccessful()) {
                        deliverFailure(request, new IOException("HTTP " + response.code()), callBack);
                        return;
                    }
                    // The body is read here, off the main thread and before the finally closes the
                    // response, because it cannot be read after close.
                    final String result = response.body() != null ? response.body().string() : "";
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callBack.requestSuccess(result);
                            } catch (Exception e) {
                                Log.e(TAG, "requestSuccess failed: " + request.url(), e);
                            }
                        }
                    });
                } catch (IOException e) {
                    deliverFailure(request, e, callBack);
                } finally {
                    // This runs on every path, including the non-success return, so the response
                    // is always released.
                    response.close();
                }
            }
        });
    }

    private static void deliverFailure(final Request request, final IOException e, final DataCallBack callBack) {
        // Logged on the calling OkHttp thread; only the callback is moved to the main thread.
        Log.e(TAG, "request failed: " + request.url(), e);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.requestFailure(request, e);
            }
        });
    }
}
