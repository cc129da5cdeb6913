/*
 * Two launcher HTTP calls run through one lazily created singleton. Both build a URL from
 * HttpRequest's base URL plus a fixed path, send a parameter map and handle the reply in
 * callbacks. doGetPrivacyVersion stores the returned privacy version through MyUtils and only logs
 * failures. getPrivacyUrl needs a stored SDK token. It shows a loading indicator, opens the
 * returned URL in a web view and shows a toast on any failure; the indicator is closed in
 * onFinish.
 */
package com.nortator.games.sdk.launcher.network;

import android.app.Activity;
import android.text.TextUtils;

import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.launcher.utils.LauncherLog;
import com.nortator.games.sdk.launcher.utils.MyUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherNetwork {

    /**
     * Initialization-on-demand holder: the JVM builds the instance when getInstance first touches
     * SingleHolder, and class initialization guarantees one instance even across threads.
     */
    private static class SingleHolder {
        private static final LauncherNetwork instance = new LauncherNetwork();
    }

    public static LauncherNetwork getInstance() {
        return SingleHolder.instance;
    }

    private final static String SUPPORT_YSXY = "/sdkop/support/ysxy";

    /**
     * Sends game_id and channel and, on a reply with code 0, stores version_code via
     * MyUtils.setPrivacyVersion. Failures and parse errors are only logged, so the caller gets no
     * signal and the stored version stays as it was.
     */
    public void doGetPrivacyVersion(final Activity activity) {
        LauncherLog.d("开始请求隐私协议版本号: " + SUPPORT_YSXY);
        String url = HttpRequest.getInstance().getBaseUrl() + SUPPORT_YSXY;
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .build();

        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", PlatformSdk.config().gameId());
        params.put("channel", PlatformSdk.config().channel());

        HttpRequest.getInstance().request(true, true, httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                LauncherLog.d("请求隐私协议版本号成功 result = " + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // An empty object is skipped. getInt throws JSONException when code is missing
                    // or not numeric, which lands in the catch. optString yields an empty string
                    // for a missing version_code, and that empty value is still stored.
                    if (json.length() > 0) {
                        int code = json.getInt("code");
                        if (code == 0) {
                            String versionCode = json.optString("version_code");
                            MyUtils.setPrivacyVersion(activity, versionCode);
                        }
                    }
                } catch (JSONException e) {
                    LauncherLog.e("请求隐私协议版本号成功后解析异常:" + e.toString());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                LauncherLog.e("请求隐私协议版本号失败:" + msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private static final String PRIVACY_URL = "/sdk/v2/privacy/info";

    public void getPrivacyUrl(final Activity activity) {
        LauncherLog.d("开始获取协议url: " + PRIVACY_URL);

        // With no stored token the method returns before showing the loading indicator, so no
        // dismissLoading is needed on this path.
        String sdkToken = PlatformSharedUtils.getSdkToken(activity);

        if (TextUtils.isEmpty(sdkToken)) {
            PlatformLog.e("获取sdktoken异常，请登录后请求");
            return;
        }

        // This indicator is closed only in onFinish below.
        PlatformSdk.showLoading(activity);
        String url = HttpRequest.getInstance().getBaseUrl() + PRIVACY_URL;
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .build();

        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", sdkToken);

        HttpRequest.getInstance().requestNoIntercept(true, true, httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                LauncherLog.d("获取协议url成功 result = " + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // optInt returns 0 when code is absent, so a non-empty reply without code
                    // still counts as success and may open the web view with the empty string
                    // optString gives for a missing url.
                    if (json.length() > 0 && json.optInt("code") == 0) {
                        MyUtils.startWebView(activity, json.optString("url"));
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.REQUEST_EXCEPTION.getMessage());
                    }
                } catch (JSONException e) {
                    LauncherLog.e("获取协议url成功后解析异常:" + e);
                    PlatformUtils.showToast(activity, ErrorResult.REQUEST_EXCEPTION.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                LauncherLog.e("获取协议url失败:" + msg);
                PlatformUtils.showToast(activity, ErrorResult.REQUEST_EXCEPTION.getMessage());
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

}
