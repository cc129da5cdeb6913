/*
 * Singleton that sends form-encoded POST requests on a new thread and reports back through
 * HttpRequestCallback on the main thread. The three public request methods all funnel into send
 * and differ only in whether it checks connectivity first, logs the response body, and rejects
 * bodies that are not JSON objects. Outcomes are reported through success or failed, which post
 * onSuccess or onFailed followed by onFinish.
 */
package com.nortator.games.sdk.core.network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.core.autosize.AutoSizeConfig;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK 网络请求: POST 表单(UTF-8), 后台线程执行, 回调在主线程.
 * checkNetwork: 无网络时不发请求, 直接回调 NETWORK_EXCEPTION;
 * logResult: 是否把返回内容写入日志(含第三方令牌的返回传 false);
 * request 会拦截非 JSON 对象的返回, 按 RESULT_ERROR 回调 onFailed; requestNoIntercept 原样交给 onSuccess.
 */
public class HttpRequest {

    /**
     * Used for both the connect and read timeouts in milliseconds, so a stalled phase waits up to
     * 15 s before failing as NETWORK_EXCEPTION.
     */
    private static final int TIMEOUT = 15000;
    private static final String BASE_URL_KEY = "dl_sdk_server_url";

    private static class SingleHolder {
        private static final HttpRequest INSTANCE = new HttpRequest();
    }

    public static HttpRequest getInstance() {
        return SingleHolder.INSTANCE;
    }

    private HttpRequest() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 HttpRequest 对象!");
        }
    }

    public String getBaseUrl() {
        return PlatformSdk.config().getConfigStringValue(BASE_URL_KEY);
    }

    /**
     * 不经过地址别名的服务器地址
     */
    public String getBaseUrlNoENC(Context context) {
        return PlatformSdk.config().getConfigStringValue(BASE_URL_KEY);
    }

    public void request(HttpOption option, Map<String, Object> params, HttpRequestCallback callback) {
        // Default form: checks the network, logs the body and rejects bodies that are not JSON
        // objects.
        send(true, true, true, option, params, callback);
    }

    public void request(boolean checkNetwork, boolean logResult, HttpOption option, Map<String, Object> params, HttpRequestCallback callback) {
        send(checkNetwork, logResult, true, option, params, callback);
    }

    public void requestNoIntercept(boolean checkNetwork, boolean logResult, HttpOption option, Map<String, Object> params, HttpRequestCallback callback) {
        send(checkNetwork, logResult, false, option, params, callback);
    }

    private void send(boolean checkNetwork, final boolean logResult, final boolean intercept, final HttpOption option,
                      final Map<String, Object> params, final HttpRequestCallback callback) {
        PlatformLog.d("请求: " + option.url);
        Activity top = AutoSizeConfig.getInstance().getTopActivity();
        // The connectivity check runs only when a top Activity is known; with none the request
        // goes ahead unchecked. The failure is posted to the main thread, so the callback fires
        // after send returns even when send is called there.
        if (checkNetwork && top != null && !HttpUtils.isNetworkConnected(top)) {
            failed(callback, ErrorResult.NETWORK_EXCEPTION.getCode(), ErrorResult.NETWORK_EXCEPTION.getMessage());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(option.url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // Custom headers are set after Content-Type, so a header of that name in the
                    // option replaces it; values pass through String.valueOf.
                    for (Map.Entry<String, Object> header : option.headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form(params).getBytes(StandardCharsets.UTF_8));
                    }
                    // Any status but 200 fails with the raw HTTP status as the code, for example
                    // 404, paired with REQUEST_EXCEPTION's message, so callers can see codes
                    // outside ErrorResult.
                    int status = connection.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        PlatformLog.e("请求失败: " + option.url + " http " + status);
                        failed(callback, status, ErrorResult.REQUEST_EXCEPTION.getMessage());
                        return;
                    }
                    String body;
                    try (InputStream in = connection.getInputStream()) {
                        body = read(in);
                    }
                    if (logResult) {
                        PlatformLog.d("返回: " + option.url + " " + body);
                    }
                    // With intercept on, a body such as [1,2] or plain text fails as RESULT_ERROR;
                    // with it off, any 200 body reaches onSuccess unchanged.
                    if (intercept && !isJsonObject(body)) {
                        failed(callback, ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                        return;
                    }
                    success(callback, body);
                } catch (IOException | RuntimeException e) {
                    PlatformLog.e("请求异常: " + option.url + " " + e);
                    failed(callback, ErrorResult.NETWORK_EXCEPTION.getCode(), ErrorResult.NETWORK_EXCEPTION.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Joins key=value pairs with &, URL-encoding both parts in UTF-8 in the map's iteration order;
     * a null value becomes the text null. Example: {a="1 2", b="x&y"} gives a=1+2&b=x%26y, and a
     * null or empty map writes no pairs.
     */
    private static String form(Map<String, Object> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Collects all bytes before decoding as UTF-8, so a multi-byte character split across two
     * 4096-byte reads still decodes correctly.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toString("UTF-8");
    }

    /**
     * True only when the body parses as a JSON object; arrays, plain text and malformed JSON give
     * false.
     */
    private static boolean isJsonObject(String body) {
        try {
            new JSONObject(body);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Posts to the main looper; onFinish sits in finally so it still runs when onSuccess throws.
     */
    private static void success(final HttpRequestCallback callback, final String body) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(body);
                } finally {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * Same main-thread posting as success, with onFinish run after onFailed even if it throws.
     */
    private static void failed(final HttpRequestCallback callback, final int code, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onFailed(code, message);
                } finally {
                    callback.onFinish();
                }
            }
        });
    }
}
