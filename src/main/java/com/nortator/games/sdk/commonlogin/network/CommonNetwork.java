/*
 * Sends the account SDK's HTTP requests for passport login, checking a forgot-password
 * verification code, and setting a new password. Each request shows loading through the
 * FragmentHandleAble and builds its URL from HttpRequest's base URL. It builds encode headers from
 * a list of field names, fills a parameter map, and dismisses loading in onFinish by posting to
 * the main thread. Login responses are parsed by AccountNetwork. The two password calls read the
 * JSON code themselves and report success through the shared Bundle. The class is a holder-based
 * singleton that shares one lazily created main-looper Handler.
 */
package com.nortator.games.sdk.commonlogin.network;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonNetwork {
    /**
     * Static and created on first use, so all instances and calls share one main-thread Handler.
     */
    private static Handler mHandler;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread the HTTP
     * callback uses.
     */
    private static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * 通行证 自动登录接口 / 通行证 重新登录 接口
     *
     * @param activity      activity
     * @param arguments     arguments
     * @param callback      callback
     * @param listener      listener
     */
    public void commonLogin(Activity activity, Bundle arguments, DialogFragment fragment, FragmentHandleAble callback, OnRequestCallback<LoginBean> listener) {

        // arguments must not be null, since getString is called on it directly.
        AccLog.d("通行证登录->" + arguments.getString("LOGIN_PAGE", ""));

        // Loading is shown on the caller's thread, while dismissLoading posts to the main thread.
        showLoading(callback, "");

        // appinfo is the JSON that BiUtils returns for the last_login_user_id key.
        String appInfo = BiUtils.getInstance().getJson("last_login_user_id");

        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/nortator/login";
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("user", "password", "deviceid", "device_id");
        HttpOption option = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();

        HashMap<String, Object> params = new HashMap<>();
        // Only the account is AES-encoded here; a missing LOGIN_ACCOUNT or PASSWORD is sent as an
        // empty string.
        params.put("user", AESUtils.encode(arguments.getString("LOGIN_ACCOUNT", "")));
        params.put("password", arguments.getString("PASSWORD", ""));
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("appinfo", appInfo);
        params.put("oaid", BiUtils.getInstance().getOAID());

        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                // This class does not inspect the response code; the body and all context objects
                // go to AccountNetwork.
                AccountNetwork.getInstance().createLoginResult(activity, result, arguments, fragment,callback, listener);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Failure clears the IS_LOGIN preference, shows the message and then notifies the
                // listener, which must not be null.
                PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
                showToast(activity, msg);
                listener.onRequestFailed(code, msg);
            }

            @Override
            public void onFinish() {
                dismissLoading(callback);
            }
        });

    }


    /**
     * 重置密码-找回密码-验证 接口
     *
     * @param activity      activity
     * @param verifyCode    验证码
     * @param arguments     arguments
     * @param callback      callback
     * @param listener      listener
     */
    public void findPwdVerificationCode(Activity activity, String phone, String verifyCode, Bundle arguments,
                                        DialogFragment fragment, final FragmentHandleAble callback, OnRequestCallback<String> listener) {

        // Logs the whole Bundle, so any values already in it appear in the log.
        AccLog.d("重置密码-验证 验证码->" + arguments.toString());

        showLoading(callback, "");

        Map<String, Object> headers = HttpUtils.setEncodeHeaders("mobilenum");
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/mobile/findpwd/forgetpwd";
        HttpOption option = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();

        HashMap<String, Object> params = new HashMap<>();
        params.put("mobilenum", AESUtils.encode(phone));
        params.put("verifycode", verifyCode);
        params.put("gameid", PlatformSdk.config().gameId());

        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                // An empty JSON object gives a RESULT_ERROR toast, and a body without an integer
                // code throws and is caught with the same toast. A non-zero code goes to
                // AccountNetwork.resultErrorManager.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // On code 0 the phone, userid and authcode are stored in arguments.
                            // resetPassword later reads MOBILE and AUTH_CODE from the same Bundle,
                            // so it must follow this call.
                            arguments.putString("MOBILE", phone);
                            arguments.putString("USER_ID", jsonObject.optString("userid"));
                            arguments.putString("AUTH_CODE", jsonObject.optString("authcode"));
                            // The success value is an empty string; the useful data travels in
                            // arguments.
                            listener.onRequestSuccess("", arguments);
                        } else {
                            AccountNetwork.getInstance().resultErrorManager(activity, result, arguments, fragment, callback, listener);
                        }
                    } else {
                        showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // On HTTP failure only a toast is shown and the listener is not called.
                showToast(activity, msg);
            }

            @Override
            public void onFinish() {
                dismissLoading(callback);
            }
        });

    }


    /**
     * 重置密码-设置新密码 接口
     *
     * @param activity      activity
     * @param newPassword   newPassword
     * @param arguments     arguments
     * @param callback      callback
     * @param listener      listener
     */
    public void resetPassword(Activity activity, String newPassword, Bundle arguments, DialogFragment fragment, final FragmentHandleAble callback, OnRequestCallback<String> listener) {

        AccLog.d("设置新密码");

        showLoading(callback, "");

        Map<String, Object> headers = HttpUtils.setEncodeHeaders("mobilenum","password");
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/mobile/findpwd/resetpwd";
        HttpOption option = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();

        HashMap<String, Object> params = new HashMap<>();
        // Values missing from the Bundle are sent as empty strings.
        params.put("mobilenum", AESUtils.encode(arguments.getString("MOBILE", "")));
        params.put("password", newPassword);
        params.put("authcode", arguments.getString("AUTH_CODE", ""));
        params.put("gameid", PlatformSdk.config().gameId());

        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // Any code other than 0 is handled by resultErrorManager, the same way
                            // as in findPwdVerificationCode.
                            listener.onRequestSuccess("", arguments);
                        } else {
                            AccountNetwork.getInstance().resultErrorManager(activity, result, arguments, fragment, callback, listener);
                        }
                    } else {
                        showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // As in the verification call, the listener is not told of HTTP failures.
                showToast(activity, msg);
            }

            @Override
            public void onFinish() {
                dismissLoading(callback);
            }
        });

    }

    private void showToast(Activity activity, String msg) {
        PlatformUtils.showToast(activity, msg);
    }

    /**
     * With a null callback nothing is posted, so every network method also accepts a null
     * FragmentHandleAble.
     */
    private void dismissLoading(final FragmentHandleAble callback) {
        if (callback != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.dismissLoading();
                    }
                }
            });
        }
    }

    /**
     * Runs synchronously, so the dialog opens before the request is queued.
     */
    private void showLoading(FragmentHandleAble callback, String msg) {
        if (callback != null) {
            callback.showLoading(msg);
        }
    }

    /**
     * The JVM initializes this class once, on the first getInstance call, so concurrent first
     * calls still get one instance.
     */
    private static class SingleHolder {
        private static final CommonNetwork instance = new CommonNetwork();
    }

    public static CommonNetwork getInstance() {
        return CommonNetwork.SingleHolder.instance;
    }

    private CommonNetwork() {
        // While SingleHolder is initializing its field is still null, so the first construction
        // passes; any later construction, such as through reflection, sees the instance and
        // throws.
        if (CommonNetwork.getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 CommonNetwork 对象!");
        }
    }
}
