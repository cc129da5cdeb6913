/*
 * Sends the SDK's account requests to paths under HttpRequest's base URL: auto-login, phone
 * registration and guest upgrade, real-name checks, a second-verification flow (pre-check, code,
 * then a safety token for rebinding a phone, changing the password or setting a custom account),
 * profile and avatar edits, and several URL and status lookups. Most callbacks parse the JSON
 * reply, treat code 0 as success and send other codes to one of the resultErrorManager overloads.
 * A Bundle carries state between steps, so one call's success writes keys such as MOBILE,
 * AUTH_CODE or SAFETY_TOKEN that the next call reads. Login replies go through createLoginResult,
 * parseData, a real-name gate and loginSuccessManager, whose anti-addiction check decides whether
 * the login completes.
 */
package com.nortator.games.sdk.account.network;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.nortator.games.sdk.account.Constants;
import com.nortator.games.sdk.account.base.BaseCommonLoginFragment;
import com.nortator.games.sdk.account.base.BaseSwitchFragment;
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.ChangeDataBean;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.SafetyPreCheckInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.code.LoginError;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.OnUserInfoRequestCallback;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.fragment.LoginFragment;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.AuthTimer;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>描述: 账号及个人资料相关请求接口 </p>
 */
public class AccountNetwork {

    //密码登录失败次数
    private static int passwordError = 0;

    /**
     * Returns the one shared instance. It is built the first time SingleHolder is touched, and JVM
     * class initialization makes that happen exactly once, even when several threads call this
     * together.
     */
    public static AccountNetwork getInstance() {
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        private static final AccountNetwork instance = new AccountNetwork();
    }

    /**
     * While SingleHolder is still initializing, this same thread's getInstance() call sees
     * instance as null and does not throw. So the holder can build its instance, but any later
     * construction, for example through reflection, finds a non-null instance and fails.
     */
    private AccountNetwork() {
        if (AccountNetwork.getInstance() != null)
            throw new RuntimeException("禁止使用反射来创建 AccountNetwork 对象!");
    }

    /**
     * 自动登录
     *
     * @param activity
     * @param fragment
     * @param bundle
     * @param fragmentHandleAble Fragment处理接口
     * @param listener           自动登录请求回调
     */
    public void autoLogin(final Activity activity, final DialogFragment fragment, final Bundle bundle, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<LoginBean> listener) {
        // bundle must be non-null, since toString() is called on it before anything else. The
        // loading indicator shown next is closed in onFinish.
        AccLog.d("自动登录->" + bundle.toString());
        AccUtils.showLoading(fragmentHandleAble, "");
        String appInfo = BiUtils.getInstance().getJson();
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/autologin";
        HttpOption httpOption = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();
        HashMap<String, Object> params = new HashMap<>();
        // Uses the sdktoken saved by a previous login's loginSuccessManager
        // (AccSharedUtils.setSdkToken). With no earlier login, the server receives whatever
        // getSdkToken returns for an empty store.
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("appinfo", appInfo);
        // Auto-login is the only request here whose network failure both notifies the listener and
        // clears IS_LOGIN. The other requests only show a toast on failure.
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                // All reply handling, success or error code, is delegated to createLoginResult,
                // the same path other login entry points use. Real-name gating and anti-addiction
                // checks therefore also apply to auto-login.
                createLoginResult(activity, data, bundle, fragment, fragmentHandleAble, listener);
            }

            @Override
            public void onFailed(int code, String message) {
                // Transport failure: the message is shown and passed to the listener with the same
                // code. IS_LOGIN is set false so later checks of that flag see no active session.
                PlatformUtils.showToast(activity, message);
                listener.onRequestFailed(code, message);
                PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
            }

            @Override
            public void onFinish() {
                // Pairs with the showLoading call at the start, so the indicator is closed after
                // either callback path.
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 发送验证码请求
     *
     * @param activity
     * @param phoneNum           手机号码
     * @param bundle
     * @param fragment
     * @param fragmentHandleAble fragment处理类
     * @param listener           发送验证码请求回调
     */
    public void sendVerifyCode(final Activity activity, String phoneNum, final Bundle bundle, final DialogFragment fragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<String> listener) {
        AccLog.d("发送验证码->" + bundle.toString());
        HashMap<String, Object> params = new HashMap<>();
        String url = "";
        // ACCOUNT_PAGE_TAG selects both the endpoint and the identity parameter. Registration and
        // password recovery identify the game with gameid, while a guest upgrade identifies the
        // current guest with its sdktoken.
        String pageTag = bundle.getString("ACCOUNT_PAGE_TAG");
        if (pageTag.equals("REGISTER_COMMON")) {
            params.put("gameid", PlatformSdk.config().gameId());
            url = "/sdk/register/user/verifycode";
        } else if (pageTag.equals("UPGRADE_GUEST")) {
            params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
            url = "/sdk/guestupgrade/verifycode";
        } else if (pageTag.equals("VERIFY_PHONE")) {
            params.put("gameid", PlatformSdk.config().gameId());
            url = "/sdk/mobile/findpwd/verifycode";
        }
        AccUtils.showLoading(fragmentHandleAble, "");
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + url;
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("mobilenum");
        HttpOption httpOption = new HttpOption.Builder().setUrl(requestUrl).setHeaders(headers).build();
        // The phone number is passed through AESUtils.encode before it is sent, and the mobilenum
        // name is also given to HttpUtils.setEncodeHeaders above.
        params.put("mobilenum", AESUtils.encode(phoneNum));
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // An empty JSON object is treated as a malformed reply: only a toast is shown,
                    // and the listener gets no callback.
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            // Success carries no payload, only an empty string. The caller learns
                            // only that the code was sent, and the bundle is passed back
                            // unchanged.
                            listener.onRequestSuccess("", bundle);
                        } else {
                            // Non-zero codes go to the six-argument resultErrorManager. It decides
                            // from LOGIN_PAGE and the code whether to toast, switch dialogs or
                            // call this listener's onRequestFailed.
                            resultErrorManager(activity, data, bundle, fragment, fragmentHandleAble, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON or has no integer code ends here with a
                    // generic toast and no listener callback.
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // A transport failure only shows the message. The listener is not called, so a
                // screen must not wait on it to re-enable input.
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 注册或升级通行证时校验验证码
     *
     * @param activity
     * @param phoneNum           手机号码
     * @param password           密码
     * @param verificationCode   验证码
     * @param bundle
     * @param fragment
     * @param fragmentHandleAble fragment处理类
     * @param listener           校验回调
     */
    public void verificationCode(final Activity activity, final String phoneNum, final String password, String verificationCode, final Bundle bundle, final DialogFragment fragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<String> listener) {
        AccLog.d("注册或升级通行证 验证 验证码->" + bundle.toString());
        HashMap<String, Object> params = new HashMap<>();
        String url = "";
        String pageTag = bundle.getString("ACCOUNT_PAGE_TAG");
        // Only the REGISTER_COMMON and UPGRADE_GUEST tags are handled here, each with the same
        // identity parameter as in sendVerifyCode. The VERIFY_PHONE tag has no branch in this
        // method.
        if (pageTag.equals("REGISTER_COMMON")) {
            params.put("gameid", PlatformSdk.config().gameId());
            url = "/sdk/register/user/verify";
        } else if (pageTag.equals("UPGRADE_GUEST")) {
            params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
            url = "/sdk/guestupgrade/verify";
        }
        AccUtils.showLoading(fragmentHandleAble, "");
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + url;
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("mobilenum", "password");
        HttpOption httpOption = new HttpOption.Builder().setUrl(requestUrl).setHeaders(headers).build();
        // phoneNum is sent exactly as given, with no AESUtils.encode call. The same value is
        // stored as MOBILE, and registerAuthVerify later decodes it, so callers pass it already in
        // the form AESUtils.decode accepts.
        params.put("mobilenum", phoneNum);
        params.put("password", password);
        params.put("verifycode", verificationCode);
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            // Stores the phone, password and server authcode in the shared bundle.
                            // registerAuthVerify reads MOBILE and AUTH_CODE from it, so that step
                            // must receive this same bundle.
                            bundle.putString("MOBILE", phoneNum);
                            bundle.putString("PASSWORD", password);
                            bundle.putString("AUTH_CODE", jsonObject.optString("authcode"));
                            listener.onRequestSuccess("", bundle);
                        } else {
                            resultErrorManager(activity, data, bundle, fragment, fragmentHandleAble, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 注册或升级匿名用户时 通行证 实名认证
     *
     * @param activity
     * @param fragment
     * @param name               真实姓名
     * @param idNumber           身份证号码
     * @param bundle
     * @param fragmentHandleAble fragment处理类
     * @param listener           注册或升级回调
     */
    public void registerAuthVerify(final Activity activity, final DialogFragment fragment, String name, String idNumber, final Bundle bundle, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<LoginBean> listener) {
        // Third step of registration or guest upgrade, after sendVerifyCode and verificationCode.
        // On success it logs the user in directly through LoginCommon instead of returning to the
        // caller.
        AccLog.d("通行证升级注册触发实名->" + bundle.keySet());
        HashMap<String, Object> params = new HashMap<>();
        String url = "";
        String pageTag = bundle.getString("ACCOUNT_PAGE_TAG");
        if (pageTag.equals("REGISTER_COMMON")) {
            params.put("gameid", PlatformSdk.config().gameId());
            url = "/sdk/register/user/commit";
        } else if (pageTag.equals("UPGRADE_GUEST")) {
            params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
            url = "/sdk/guestupgrade/commit";
        }
        AccUtils.showLoading(fragmentHandleAble, "");
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + url;
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("mobilenum", "id", "name", "deviceid");
        HttpOption httpOption = new HttpOption.Builder().setUrl(requestUrl).setHeaders(headers).build();
        // MOBILE and AUTH_CODE default to an empty string, so calling this without a prior
        // successful verificationCode sends empty values and leaves the rejection to the server.
        params.put("mobilenum", bundle.getString("MOBILE", ""));
        params.put("authcode", bundle.getString("AUTH_CODE", ""));
        params.put("id", idNumber);
        params.put("name", name);
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("bizid", PlatformSdk.config().bizId());
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            // Converts the stored MOBILE back with AESUtils.decode and uses it as
                            // LOGIN_ACCOUNT. With LOGIN_PAGE set to COMMON_LOGIN,
                            // resultErrorManager applies the password-login error rules if the
                            // follow-up login fails.
                            String mobile = AESUtils.decode(bundle.getString("MOBILE", ""));
                            bundle.putString("LOGIN_ACCOUNT", mobile);
                            bundle.putString("LOGIN_PAGE", "COMMON_LOGIN");
                            // Marks the login as type 1 before commonLogin. loginSuccessManager
                            // then saves LOGIN_ACCOUNT as the common login account, and later
                            // auto-logins restore it from there.
                            AccConfig.nowLoginType = 1;
                            // The same bundle, fragment and listener are handed on, so the
                            // caller's LoginBean callback is answered by the login flow, not by
                            // this request.
                            LoginCommon.getInstance().commonLogin(activity, bundle, fragment, fragmentHandleAble, listener);
                        } else {
                            resultErrorManager(activity, data, bundle, fragment, fragmentHandleAble, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }


    /**
     * 实名认证
     *
     * @param activity
     * @param name               真实姓名
     * @param idNumber           身份证号码
     * @param bundle
     * @param fragment
     * @param fragmentHandleAble Fragment处理接口
     * @param listener           实名认证请求回调
     */
    public void authVerify(final Activity activity, String name, String idNumber, final Bundle bundle, final DialogFragment fragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<RealNameInfo> listener) {
        // Reads the token from the bundle's SDK_TOKEN, not from shared storage. When
        // createLoginResult opens the real-name page, parseData has put the new token in the
        // bundle, but loginSuccessManager has not yet saved it.
        AccLog.d("实名认证请求->" + bundle.keySet());
        AccUtils.showLoading(fragmentHandleAble, "");
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/realname/auth";
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("name", "id");
        HttpOption httpOption = new HttpOption.Builder().setUrl(requestUrl).setHeaders(headers).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", bundle.getString("SDK_TOKEN", ""));
        params.put("name", name);
        params.put("id", idNumber);
        params.put("bizid", PlatformSdk.config().bizId());
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            // Anti-addiction values default to 0 and an empty description when the
                            // reply has no antiindulgenceinfo or has an empty one.
                            long antiAddictionStatus = 0;
                            long antiAddictionInterval = 0;
                            long antiAddictionLeftTime = 0;
                            String antiAddictionDesc = "";
                            if (jsonObject.has("antiindulgenceinfo")) {
                                // antiindulgenceinfo is read as a string and parsed again. If that
                                // text is not a JSON object, the JSONException falls to the outer
                                // catch and only a generic toast is shown.
                                JSONObject antiInfo = new JSONObject(jsonObject.optString("antiindulgenceinfo"));
                                if (antiInfo.length() > 0) {
                                    antiAddictionStatus = antiInfo.optInt("status");
                                    antiAddictionInterval = antiInfo.optInt("interval");
                                    antiAddictionLeftTime = antiInfo.optInt("lefttime");
                                    antiAddictionDesc = antiInfo.optString("desc");
                                }
                            }
                            // Missing fields fall back to the opt defaults: an empty string, 0 for
                            // integers, false for adult. A reply with only code 0 therefore yields
                            // a RealNameInfo with status 0 and adult false.
                            RealNameInfo realNameInfo = new RealNameInfo(jsonObject.optString("id"), jsonObject.optString("name"),
                                    jsonObject.optString("freshtime"), jsonObject.optInt("status"), jsonObject.optString("desc"),
                                    jsonObject.optInt("times"), jsonObject.optBoolean("adult"), antiAddictionStatus, antiAddictionInterval,
                                    antiAddictionLeftTime, antiAddictionDesc);
                            listener.onRequestSuccess(realNameInfo, bundle);
                        } else {
                            resultErrorManager(activity, data, bundle, fragment, fragmentHandleAble, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 二次验证：前置校验接口
     *
     * @param activity
     * @param sceneValue         二次验证业务场景值
     * @param bundle
     * @param fragment
     * @param fragmentHandleAble fragment处理类
     * @param listener           前置校验回调
     */
    public void safetyPreCheck(Activity activity, int sceneValue, final Bundle bundle, final DialogFragment fragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<SafetyPreCheckInfo> listener) {
        // The scene value is sent as a decimal string under action, for example 3 becomes "3". The
        // reply echoes an action that is stored in SafetyPreCheckInfo for the caller to branch on.
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/safety/precheck";
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid");
        HttpOption httpOption = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("action", sceneValue + "");
        params.put("deviceid", PlatformSdk.config().deviceId());
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            // Copies the reply into SafetyPreCheckInfo. Its verifytoken is what
                            // safetySendVerifyCode and safetyVerificationCode expect to find later
                            // in the bundle under SAFETY_VERIFY_TOKEN.
                            SafetyPreCheckInfo safetyPreCheckInfo = new SafetyPreCheckInfo(jsonObject.optInt("safetytype"), jsonObject.optString("safetytoken"),
                                    jsonObject.optString("verifytoken"), jsonObject.optInt("action"));
                            listener.onRequestSuccess(safetyPreCheckInfo, bundle);
                        } else {
                            resultErrorManager(activity, data, bundle, fragment, fragmentHandleAble, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 二次验证发送手机验证码
     *
     * @param activity
     * @param bundle
     * @param fragment
     * @param fragmentHandleAble fragment处理类
     * @param listener           发送回调
     */
    public void safetySendVerifyCode(final Activity activity, final Bundle bundle, final DialogFragment fragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<String> listener) {
        // Requires SAFETY_VERIFY_TOKEN in the bundle. getString has no default here, so if the key
        // is missing a null value is put in the parameters.
        AccUtils.showLoading(fragmentHandleAble, "");
        HashMap<String, Object> params = new HashMap<>();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/safety/verifycode";
        HttpOption httpOption = new HttpOption.Builder().setUrl(url).build();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("verifytoken", bundle.getString("SAFETY_VERIFY_TOKEN"));
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            listener.onRequestSuccess("", bundle);
                        } else {
                            resultErrorManager(activity, data, bundle, fragment, fragmentHandleAble, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 二次验证 校验手机验证码
     *
     * @param activity
     * @param verificationCode   验证码
     * @param bundle
     * @param fragment
     * @param fragmentHandleAble fragment处理类
     * @param listener           校验回调
     */
    public void safetyVerificationCode(final Activity activity, String verificationCode, final Bundle bundle, final DialogFragment fragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<Integer> listener) {
        // Second step of the safety flow. It checks the SMS code against the same
        // SAFETY_VERIFY_TOKEN that safetySendVerifyCode used.
        AccUtils.showLoading(fragmentHandleAble, "");
        HashMap<String, Object> params = new HashMap<>();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/safety/verify";
        HttpOption httpOption = new HttpOption.Builder().setUrl(url).build();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("verifycode", verificationCode);
        params.put("verifytoken", bundle.getString("SAFETY_VERIFY_TOKEN"));
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            // Stores the returned safetytoken under SAFETY_TOKEN. The
                            // phone-rebind, password-change and custom-account requests all read
                            // that key, so they must receive this bundle after this call succeeds.
                            bundle.putString("SAFETY_TOKEN", jsonObject.optString("safetytoken"));
                            // The listener receives the server's action as an Integer. A missing
                            // action becomes 0 through optInt.
                            listener.onRequestSuccess(jsonObject.optInt("action"), bundle);
                        } else {
                            resultErrorManager(activity, data, bundle, fragment, fragmentHandleAble, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 二次验证 换绑或绑定新手机号 发送验证码
     *
     * @param activity
     * @param phoneNum           手机号码
     * @param bundle
     * @param fragment
     * @param fragmentHandleAble fragment处理类
     * @param listener           发送验证码请求回调
     */
    public void changeMobileSendVerifyCode(final Activity activity, String phoneNum, final Bundle bundle, final DialogFragment fragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<String> listener) {
        // Sends a code to the new number. It is valid only after safetyVerificationCode has placed
        // SAFETY_TOKEN in the bundle, and the number is passed through AESUtils.encode under the
        // mobile name.
        AccLog.d("换绑或绑定新手机号-获取验证码->" + bundle.keySet());
        AccUtils.showLoading(fragmentHandleAble, "");
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/mobile/bind/verifycode";
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("mobile");
        HttpOption httpOption = new HttpOption.Builder().setUrl(requestUrl).setHeaders(headers).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("mobile", AESUtils.encode(phoneNum));
        params.put("safetytoken", bundle.getString("SAFETY_TOKEN"));
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            listener.onRequestSuccess("", bundle);
                        } else {
                            resultErrorManager(activity, data, bundle, fragment, fragmentHandleAble, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 换绑或绑定新手机号验证码校验
     *
     * @param activity
     * @param mobile             手机号码
     * @param verificationCode  验证码
     * @param bundle
     * @param fragment
     * @param fragmentHandleAble fragment处理类
     * @param listener           action 为1 时回调新手机号, 否则用新手机号重新登录, 登录的相关参数存入bundle
     */
    public void changeMobileVerificationCode(final FragmentActivity activity, final String mobile, String verificationCode, final Bundle bundle, final DialogFragment fragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback listener) {
        // The listener is a raw OnRequestCallback because it receives either the new mobile string
        // or, through commonLogin, a login result, depending on SAFETY_ACTION.
        AccLog.d("换绑或绑定新手机号-->" + bundle.keySet());
        AccUtils.showLoading(fragmentHandleAble, "");
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/mobile/bind";
        HttpOption httpOption = new HttpOption.Builder().setUrl(requestUrl).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("verifycode", verificationCode);
        params.put("safetytoken", bundle.getString("SAFETY_TOKEN"));
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            // SAFETY_ACTION 1 ends the flow by returning the bound number from the
                            // reply. Any other value, including 0 when the key is missing, logs in
                            // again with the new phone as the account.
                            if (1 == bundle.getInt("SAFETY_ACTION")) {
                                listener.onRequestSuccess(jsonObject.optString("mobile"), bundle);
                                return;
                            }
                            // The password comes from the locally stored account safety record,
                            // and it stays empty when no record exists. That empty value is then
                            // sent as PASSWORD in the re-login.
                            AccountSafetyInfo accountSafetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(activity);
                            String password = "";
                            if (accountSafetyInfo != null) {
                                password = accountSafetyInfo.getPassword();
                            }
                            // Closes the ACCOUNT_SAFETY page before logging in again, so the login
                            // flow's dialogs are not stacked on top of it.
                            AccUtils.closeFragment(activity, "ACCOUNT_SAFETY");
                            bundle.putString("LOGIN_ACCOUNT", mobile);
                            bundle.putString("PASSWORD", password);
                            bundle.putString("LOGIN_PAGE", "COMMON_LOGIN");
                            // Type 1 makes loginSuccessManager store the new mobile as the common
                            // login account, so later auto-logins use the rebound number.
                            AccConfig.nowLoginType = 1;
                            LoginCommon.getInstance().commonLogin(activity, bundle, fragment, fragmentHandleAble, listener);
                        } else {
                            resultErrorManager(activity, data, bundle, fragment, fragmentHandleAble, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }


    /**
     * 修改通行证密码
     *
     * @param activity
     * @param newPassword        新密码
     * @param bundle
     * @param fragment
     * @param fragmentHandleAble fragment处理类
     * @param listener           修改密码回调
     */
    public void safetyChangePassword(final Activity activity, String newPassword, final Bundle bundle, final DialogFragment fragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<String> listener) {
        AccUtils.showLoading(fragmentHandleAble, "");
        HashMap<String, Object> params = new HashMap<>();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/password/modify";
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("password");
        HttpOption httpOption = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("password", newPassword);
        // Here SAFETY_TOKEN defaults to an empty string, unlike the rebind and custom-account
        // requests, which read it without a default and may send null.
        params.put("safetytoken", bundle.getString("SAFETY_TOKEN", ""));
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            listener.onRequestSuccess("", bundle);
                        } else {
                            resultErrorManager(activity, data, bundle, fragment, fragmentHandleAble, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }


    /**
     * 二次验证绑定自定义账号跟密码
     *
     * @param activity
     * @param password           密码
     * @param bundle
     * @param fragment
     * @param fragmentHandleAble fragment处理类
     * @param listener           回调
     */
    public void setAccount(final Activity activity, String password, final Bundle bundle, final DialogFragment fragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<String> listener) {
        // The account name comes from the bundle's CUSTOM_ACCOUNT key and the password from the
        // argument. Only password is named to HttpUtils.setEncodeHeaders for this request.
        AccUtils.showLoading(fragmentHandleAble, "");
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/refid/setup";
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("password");
        HttpOption httpOption = new HttpOption.Builder().setUrl(requestUrl).setHeaders(headers).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("refid", bundle.getString("CUSTOM_ACCOUNT"));
        params.put("password", password);
        params.put("safetytoken", bundle.getString("SAFETY_TOKEN"));
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            listener.onRequestSuccess("", bundle);
                        } else {
                            resultErrorManager(activity, data, bundle, fragment, fragmentHandleAble, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 修改用户个人资料
     *
     * @param activity
     * @param bundle
     * @param fragment
     * @param fragmentHandleAble fragment处理类
     * @param listener           回调
     */
    public void modifyUserNick(final Activity activity, final Bundle bundle, final DialogFragment fragment, final FragmentHandleAble fragmentHandleAble, final OnUserInfoRequestCallback listener) {
        // Sends NEW_NICK and USER_INFO_COST from the bundle. USER_INFO_COST is read with getInt,
        // which gives 0 when the key holds no int value.
        AccUtils.showLoading(fragmentHandleAble, "");
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/modify/info";
        HttpOption httpOption = new HttpOption.Builder().setUrl(requestUrl).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("nick", bundle.getString("NEW_NICK"));
        params.put("cost", bundle.getInt("USER_INFO_COST"));
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            // LOCAL_DATA must hold the local ChangeDataBean, because every field
                            // the reply omits is taken from it. If it is absent, the resulting
                            // exception is caught below, logged and shown as a generic toast.
                            ChangeDataBean updateBean = (ChangeDataBean) bundle.getSerializable("LOCAL_DATA");
                            // Each value prefers the reply and falls back to the local copy. For
                            // example, a reply with nick "A" and balance 20 but no time keeps the
                            // local userinfo time and sets coin to 20. The reply's balance field
                            // maps to coin.
                            long gender = jsonObject.has("gender") ? jsonObject.optLong("gender") : updateBean.getGender();
                            String nick = jsonObject.has("nick") ? jsonObject.getString("nick") : updateBean.getNick();
                            long time = jsonObject.has("time") ? jsonObject.optLong("time") : updateBean.getUserInfoTime();
                            long cost = jsonObject.has("cost") ? jsonObject.optLong("cost") : updateBean.getUserInfoCost();
                            long coin = jsonObject.has("balance") ? jsonObject.optLong("balance") : updateBean.getCoin();
                            // This map shadows the request parameters of the outer method. It
                            // holds only the four changed profile values, and both the fragment
                            // handler and the listener receive it.
                            Map<String, Object> params = new HashMap<>();
                            params.put("nick", nick);
                            params.put("time", time);
                            params.put("cost", cost);
                            params.put("coin", coin);
                            UserInfo userInfo = new UserInfo(gender, nick, time, cost, coin, updateBean.getAvatar(), updateBean.getAvatarUrl());
                            // The local database is updated before either callback runs, so a UI
                            // that reloads user info from storage during the callback already sees
                            // the new nick.
                            SqliteUtils.getInstance().updateUserInfo(activity, userInfo);
                            fragmentHandleAble.modifyUserNikeSuccess(params);
                            listener.onRequestSuccess(params, bundle);
                        } else {
                            // resultErrorManager takes an OnRequestCallback, so this adapter
                            // forwards only failures to the OnUserInfoRequestCallback. Its success
                            // method is empty because resultErrorManager only ever calls
                            // onRequestFailed.
                            resultErrorManager(activity, data, bundle, fragment, fragmentHandleAble, new OnRequestCallback() {
                                @Override
                                public void onRequestFailed(int code, String message) {
                                    listener.onRequestFailed(code, message);
                                }

                                @Override
                                public void onRequestSuccess(Object data, Bundle bundle) {

                                }
                            });
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    AccLog.e("修改用户信息出现异常: " + e.toString());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 修改用户性别
     *
     * @param activity
     * @param gender
     * @param listener 回调
     */
    public void modifyUserGender(final Activity activity, final int gender, final OnUserInfoRequestCallback listener) {
        // Uses PlatformSdk's own loading indicator instead of a FragmentHandleAble one, so this
        // can be called from outside the account dialogs. The other non-dialog profile and URL
        // requests below do the same.
        PlatformSdk.showLoading(activity);
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/modify/info";
        HttpOption httpOption = new HttpOption.Builder().setUrl(requestUrl).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("gender", gender);
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            // Local profile data comes from the database first, then from
                            // AccUtils.getChangeDataBean. Fields the reply omits are filled from
                            // whichever source returned a value.
                            ChangeDataBean updateBean = SqliteUtils.getInstance().getChangeData(activity.getApplicationContext());
                            if (updateBean == null) {
                                updateBean = AccUtils.getChangeDataBean(activity);
                            }
                            int newGender = 0;
                            if (jsonObject.has("gender")) {
                                newGender = jsonObject.optInt("gender");
                            } else {
                                // The stored gender is a long cast to int. If reading it fails,
                                // for example because updateBean is null, the error is logged and
                                // newGender stays 0.
                                try {
                                    newGender = (int) updateBean.getGender();
                                } catch (Exception e) {
                                    AccLog.e("gender error: " + e.toString());
                                }
                            }
                            String nick = jsonObject.has("nick") ? jsonObject.getString("nick") : updateBean.getNick();
                            long time = jsonObject.has("time") ? jsonObject.optLong("time") : updateBean.getUserInfoTime();
                            long cost = jsonObject.has("cost") ? jsonObject.optLong("cost") : updateBean.getUserInfoCost();
                            long coin = jsonObject.has("balance") ? jsonObject.optLong("balance") : updateBean.getCoin();
                            UserInfo userInfo = new UserInfo(newGender, nick, time, cost, coin, updateBean.getAvatar(), updateBean.getAvatarUrl());
                            SqliteUtils.getInstance().updateUserInfo(activity, userInfo);
                            Map<String, Object> params = new HashMap<>();
                            params.put("gender", newGender);
                            // Only the new gender is reported, and the bundle argument is null, so
                            // listeners must not read it.
                            listener.onRequestSuccess(params, null);
                        } else {
                            // The three-argument handler takes only the activity and reply. A
                            // non-zero code shows a toast or, for -124, the re-login tip, but this
                            // listener's onRequestFailed is not called on this path.
                            resultErrorManager(activity, data, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                        // An empty reply object is reported to the listener as RESULT_ERROR, both
                        // here and in the catch below. This differs from the dialog-based
                        // requests, which only show a toast.
                        listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    AccLog.e("修改用户信息出现异常: " + e.toString());
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /***
     * 随机昵称
     * @param activity
     * @param bundle
     * @param fragment
     * @param fragmentHandleAble fragment处理类
     * @param listener           随机昵称回调
     */
    public void getRandomNick(final Activity activity, final Bundle bundle, final DialogFragment fragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<String> listener) {
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/random/nick";
        HttpOption httpOption = new HttpOption.Builder().setUrl(requestUrl).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        HttpRequest.getInstance().request(true, true, httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            listener.onRequestSuccess(jsonObject.optString("nick"), bundle);
                        } else {
                            resultErrorManager(activity, data, bundle, fragment, fragmentHandleAble, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 设置内部头像
     *
     * @param activity
     * @param avatarId   头像id
     * @param listener   回调
     */
    public void modifySystemAvatar(final Activity activity, final String avatarId, final OnUserInfoRequestCallback listener) {
        // Sets one of the built-in avatars by id. The reply's avatar id and URL, not the requested
        // id, are what get stored and reported.
        PlatformSdk.showLoading(activity);
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/modify/avatar/internal";
        HttpOption httpOption = new HttpOption.Builder().setUrl(requestUrl).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("avatar", avatarId);

        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            String newAvatarId = jsonObject.optString("avatar");
                            String avatarUrl = jsonObject.optString("avatarurl");
                            // Writes the returned id and URL to the database before the callback,
                            // so local profile reads agree with what the listener receives.
                            SqliteUtils.getInstance().updateAvatar(activity.getApplicationContext(), newAvatarId, avatarUrl);
                            Map<String, Object> params = new HashMap<>();
                            params.put("avatar", newAvatarId);
                            params.put("avatarurl", avatarUrl);
                            AccLog.i("设置系统头像成功,回调数据 avatarUrl: " + avatarUrl + ", newAvatar:" + newAvatarId);
                            listener.onRequestSuccess(params, null);
                        } else {
                            resultErrorManager(activity, data, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                        listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    AccLog.e("设置系统头像出现异常:" + e.toString());
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 设置自定义头像
     *
     * @param activity
     * @param avatarData 头像图片的BASE64数据
     * @param listener   回调
     */
    public void modifyCustomAvatar(final Activity activity, final String avatarData, final OnUserInfoRequestCallback listener) {
        PlatformSdk.showLoading(activity);
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/modify/avatar/custom";
        HttpOption httpOption = new HttpOption.Builder().setUrl(requestUrl).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("avatardata", avatarData);
        // Same flow as modifySystemAvatar, but for an uploaded image. The returned avatar id and
        // URL replace the local ones.
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            String newAvatarId = jsonObject.optString("avatar");
                            String avatarUrl = jsonObject.optString("avatarurl");
                            SqliteUtils.getInstance().updateAvatar(activity, newAvatarId, avatarUrl);
                            Map<String, Object> params = new HashMap<>();
                            params.put("avatar", newAvatarId);
                            params.put("avatarurl", avatarUrl);
                            AccLog.i("设置个人头像成功,回调数据 avatarUrl: " + avatarUrl + ", newAvatar:" + newAvatarId);
                            listener.onRequestSuccess(params, null);
                        } else {
                            // Error codes from the server reach only the three-argument handler.
                            // As in the other profile requests, the listener hears only about
                            // empty or unparsable replies.
                            resultErrorManager(activity, data, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                        listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 获取注销链接
     *
     * @param activity
     * @param listener 获取注销链接回调
     */
    public void getUnregisterUrl(final Activity activity, final OnRequestCallback<String> listener) {
        // Fetches an account-cancellation URL using the saved sdktoken. The four-argument request
        // overload with true, true is also used by getRandomNick, getFeedbackUrl and
        // getAntiAddictionInfo.
        PlatformSdk.showLoading(activity);
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/cancel";
        HttpOption httpOption = new HttpOption.Builder().setUrl(requestUrl).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        HttpRequest.getInstance().request(true, true, httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            // The URL string is the only result, and the bundle is null. A missing
                            // url field gives an empty string through optString.
                            listener.onRequestSuccess(jsonObject.optString("url"), null);
                        } else {
                            // A non-zero code reaches only the three-argument handler, so the
                            // listener is not called. The same happens for empty or unparsable
                            // replies below, which only show a toast.
                            resultErrorManager(activity, data, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 获取反馈链接
     *
     * @param activity
     * @param listener
     */
    public void getFeedbackUrl(final Activity activity, final OnRequestCallback<String> listener) {
        // Same request-and-reply pattern as getUnregisterUrl, against the feedback endpoint. The
        // listener receives the reply's url field on code 0 and nothing otherwise.
        PlatformSdk.showLoading(activity);
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/feedback/info";
        HttpOption httpOption = new HttpOption.Builder().setUrl(requestUrl).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        HttpRequest.getInstance().request(true, true, httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            listener.onRequestSuccess(jsonObject.optString("url"), null);
                        } else {
                            resultErrorManager(activity, data, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }


    /**
     * 获取防沉迷信息
     */
    public void getAntiAddictionInfo() {
        // Takes the activity from PlatformSdk and has no caller callback. Its only effects are to
        // cancel or refresh AuthTimer or open the TIP page, and failures are only logged.
        final Activity activity = PlatformSdk.getGameActivity();
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/antiindulgence/info";

        HttpOption httpOption = new HttpOption.Builder().setUrl(requestUrl).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        HttpRequest.getInstance().request(true, true, httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            int status = jsonObject.optInt("status");
                            // Status 0 cancels the timer. Otherwise lefttime decides: for example,
                            // lefttime 600 with interval 60 refreshes the timer with those values,
                            // while lefttime 0 blocks play.
                            if (status == 0) {
                                AuthTimer.getInstance().cancelTimer();
                            } else {
                                int lefttime = jsonObject.optInt("lefttime");
                                if (lefttime > 0) {
                                    int interval = jsonObject.optInt("interval");
                                    AuthTimer.getInstance().refreshTime(interval, lefttime);
                                } else {
                                    // With no time left, the account activity opens on the TIP
                                    // page with the NO_GAME_TIME code and message in a fresh
                                    // bundle.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("ERROR_CODE", ErrorResult.NO_GAME_TIME.getCode());
                                    bundle.putString("ERROR_MSG", ErrorResult.NO_GAME_TIME.getMessage());
                                    AccUtils.startAccountActivity(activity, "TIP", bundle);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AccLog.e("定时请求防沉迷信息解析异常 : " + e.toString());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                AccLog.e("定时请求防沉迷失败 : " + message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Shared handler for login replies. On code 0 it fills the bundle, then either completes the
     * login or opens a real-name page. Other codes, empty objects and parse errors all leave
     * IS_LOGIN false.
     */
    public void createLoginResult(Activity activity, String data, Bundle bundle, DialogFragment fragment,
                                  FragmentHandleAble fragmentHandleAble, OnRequestCallback<LoginBean> listener) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.length() > 0) {
                if (jsonObject.getInt("code") == 0) {
                    // parseData writes into the passed bundle and returns that same object. Every
                    // later step reads the keys it sets, such as SDK_TOKEN, STATUS and
                    // REAL_NAME_LEVEL.
                    bundle = parseData(bundle, jsonObject);
                    // Saves the raw reply JSON through PlatformSharedUtils before any gating, so
                    // it is stored even when the user is sent to the real-name page.
                    PlatformSharedUtils.setLoginResult(activity, data);
                    // Both values come from bindinfo.realname and default to 0 when missing. A
                    // reply without real-name data therefore has status 0 and level 0 and is let
                    // through by the level check below.
                    long realnamelevel = bundle.getLong("REAL_NAME_LEVEL");
                    long status = bundle.getLong("STATUS");
                    // 关闭账号管理时,允许用户未实名的情况下进入游戏
                    if (!PlatformSdk.config().isAccountEnable() || (status != 0 && status != 3)) {
                        AccLog.d("实名认证成功,处理登录成功逻辑");
                        loginSuccessManager(activity, bundle, fragment, fragmentHandleAble);
                    } else {
                        // Levels 0 and 1 let an unverified user finish logging in, and
                        // checkAntiAddiction then marks them as not adult.
                        if (realnamelevel == 0 || realnamelevel == 1) {
                            AccLog.d("用户未实名或认证失败,服务器返回不弹实名框,处理登录成功逻辑");
                            loginSuccessManager(activity, bundle, fragment, fragmentHandleAble);
                        } else {
                            AccLog.e("用户未实名或认证失败,需要实名认证,即将跳转实名页面");
                            // OPEN_AUTH_LOCATION = LOGIN_OPEN tells the real-name page it was opened from
                            // the login flow rather than from elsewhere.
                            bundle.putInt("OPEN_AUTH_LOCATION", Constants.Params.LOGIN_OPEN);
                            // status==0 弹实名认证, status==3 显示认证失败结果
                            String action = status == 0 ? "AUTH_REAL_NAME" : "REAL_NAME_RESULT";
                            // The login is left incomplete: IS_LOGIN stays false and
                            // loginSuccessManager is not called, so the token is not saved yet.
                            // authVerify reads it from this bundle for that reason.
                            PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
                            fragmentHandleAble.switchDialog(action, bundle);
                            // The current dialog is dismissed after the new page is requested, so
                            // the user moves from login to the real-name page without both being
                            // visible.
                            if (fragment != null && fragment.isVisible()) {
                                fragment.dismissAllowingStateLoss();
                            }
                        }
                    }
                } else {
                    // ERROR_IS_LOGIN marks the error as coming from a login. IS_LOGIN is cleared
                    // before the shared error handler decides how to report the code.
                    bundle.putBoolean("ERROR_IS_LOGIN", true);
                    PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
                    resultErrorManager(activity, data, bundle, fragment, fragmentHandleAble, listener);
                }
            } else {
                PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                // The listener is told only when AccUtils.isNoPage accepts the LOGIN_PAGE value.
                // This is the same test resultErrorManager uses for its listener calls.
                if (AccUtils.isNoPage(bundle.getString("LOGIN_PAGE")) && listener != null) {
                    listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                }
                PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
            }
        } catch (Exception e) {
            AccLog.e("登录完成后处理出现异常:" + e.toString());
            PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
            PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
            // The catch also covers exceptions thrown by loginSuccessManager or
            // resultErrorManager, so any failure in the later steps also ends with IS_LOGIN false
            // and a generic toast.
            if (AccUtils.isNoPage(bundle.getString("LOGIN_PAGE")) && listener != null) {
                listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
            }
        }
    }

    /**
     * Persists the session from the parsed bundle, runs the anti-addiction check, and only then
     * marks the user as logged in. It also resets the password-failure counter that
     * resultErrorManager keeps in passwordError.
     */
    public void loginSuccessManager(Activity activity, Bundle bundle, DialogFragment fragment, FragmentHandleAble fragmentHandleAble) {
        AccLog.i("登录成功的类型 = " + AccConfig.nowLoginType);
        AccLog.e("开始处理登录成功后的逻辑:" + bundle.keySet());
        passwordError = 0;
        Context context = activity.getApplicationContext();

        // These stored values are what every later request here reads through
        // AccSharedUtils.getSdkToken. They are written before the anti-addiction check, so they
        // are saved even when that check blocks the login.
        AccSharedUtils.setSdkToken(context, bundle.getString("SDK_TOKEN", ""));
        AccSharedUtils.setLoginUid(context, bundle.getString("USER_ID", ""));
        AccSharedUtils.setLoginId(activity, bundle.getString("Login_ID", ""));
        AccSharedUtils.setLoginType(context, AccConfig.nowLoginType);

        String loginPage = bundle.getString("LOGIN_PAGE", "");
        // An auto-login does not re-enter credentials, so for type 1 the bundle is refilled with
        // the stored password and the saved common account before insertDao records them.
        if ("AUTO_LOGIN".equals(loginPage) && AccConfig.nowLoginType == 1) {
            AccountSafetyInfo safetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(context);
            if (safetyInfo != null) {
                bundle.putString("PASSWORD", safetyInfo.getPassword());
            } else {
                AccLog.e("自动登录时登录的是通行证,获取本地数据库信息失败,密码无法更新");
            }
            String commonAccount = AccSharedUtils.getCommonLoginAccount(context);
            // The saved account is passed through AESUtils.decode unless it is empty, in which
            // case the empty value is used as it is.
            bundle.putString("LOGIN_ACCOUNT", !TextUtils.isEmpty(commonAccount) ? AESUtils.decode(commonAccount) : commonAccount);
        } else {
            if (AccConfig.nowLoginType == 1) {
                // For a fresh type 1 login, the typed account is saved so a later auto-login can
                // restore LOGIN_ACCOUNT at the branch above.
                AccSharedUtils.setCommonLoginAccount(context, bundle.getString("LOGIN_ACCOUNT", ""));
            }
        }

        // Type 5 logins keep their WEBCAST_AUTH_CODE. A non-empty code is saved, and on auto-login
        // the saved code is put under PASSWORD, so insertDao receives it in the password slot.
        if (AccConfig.nowLoginType == 5) {
            String webcastAuthCode = bundle.getString("WEBCAST_AUTH_CODE", "");
            if (!TextUtils.isEmpty(webcastAuthCode)) {
                AccSharedUtils.setWebcastAuthCode(context, webcastAuthCode);
            }
            if ("AUTO_LOGIN".equals(loginPage)) {
                bundle.putString("PASSWORD", AccSharedUtils.getWebcastAuthCode(activity));
            }
        }

        // Records the account with AccUtils.insertDao, uploads the OP_TOKEN the login reply
        // carried, and clears the privacy tag. These three steps also run before the
        // anti-addiction check.
        AccUtils.insertDao(context, bundle);
        AccUtils.uploadPushToken(activity, bundle.getString("OP_TOKEN"));
        PlatformSharedUtils.setDisAuthPrivacyTag(activity, false);

        // A true result means a blocking dialog has already been shown. Returning here keeps
        // IS_LOGIN false and skips loginSuccess.
        if (checkAntiAddiction(context, bundle, fragment, fragmentHandleAble)) {
            return;
        }

        PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", true);
        fragmentHandleAble.loginSuccess(bundle);
        // LoginFragment is left open. Any other visible fragment is dismissed with state loss
        // allowed, so this also works after the activity has saved its state.
        if (fragment != null) {
            if (!(fragment instanceof LoginFragment)) {
                if (fragment.isVisible()) {
                    fragment.dismissAllowingStateLoss();
                }
            }
        }
    }

    /**
     * 防沉迷
     *
     * @param context
     * @param bundle
     * @param fragment
     * @param fragmentHandleAble
     * @return false 不需要拦截 true 需要拦截
     */
    private boolean checkAntiAddiction(Context context, Bundle bundle, DialogFragment fragment, FragmentHandleAble fragmentHandleAble) {
        // Returning false here lets the login through without changing the stored adult flag.
        if (!PlatformSdk.config().isAccountEnable()) {//关闭账号管理时不需要检查防沉迷逻辑
            return false;
        }
        long status = bundle.getLong("STATUS");
        // Only statuses 1 and 2 count as real-named. Any other value, including the default 0 when
        // STATUS is missing, takes the unverified branch at the end.
        if (status == 1 || status == 2) {
            long antiStatus = bundle.getLong("ANTI_ADDICTION_STATUS");
            if (antiStatus == 1) {//返回的 anti-indulgence-status 的值为 1，是 “未成年玩家”
                // The remaining playtime from the login reply's antiindulgenceinfo. It is 0 when
                // absent, which falls into the blocking branch below.
                long leftTime = bundle.getLong("ANTI_ADDICTION_LEFT_TIME");
                PlatformSharedUtils.setIsAdult(context, false);
                AccLog.i("玩家未成年,被限制登录时长,剩余可玩时间 = " + leftTime);
                // No time left: the LANDING dialog is requested first, then TIP with
                // ERROR_IS_LOGIN set, and the current fragment is closed. The server's desc is
                // used as the message when present, otherwise the fixed text.
                if (leftTime <= 0) {
                    bundle.putBoolean("IS_SHOW_AUTO_LOGIN", false);
                    fragmentHandleAble.switchDialog("LANDING", bundle);
                    bundle.putBoolean("ERROR_IS_LOGIN", true);
                    String desc = bundle.getString("ANTI_ADDICTION_DESC");
                    bundle.putString("ERROR_MSG", TextUtils.isEmpty(desc) ? "未成年玩家仅可在每周的周五、周六、周日及法定节假日的晚上20时至21时登录游戏。您已被认证为未成年玩家，当前无法进入游戏。" : desc);
                    fragmentHandleAble.switchDialog("TIP", bundle);
                    if (fragment != null && fragment.isVisible()) {
                        fragment.dismissAllowingStateLoss();
                    }
                    return true;
                } else {
                    long interval = bundle.getLong("ANTI_ADDICTION_INTERVAL");
                    // The timer starts with the server interval and remaining time. Then a warning
                    // count is chosen: for example, leftTime 250 gives 5, 450 gives 10, and 900
                    // shows no tip.
                    AuthTimer.getInstance().startTimer(interval, leftTime);
                    int timeCount = 0;
                    if (leftTime <= 5 * 60) {
                        timeCount = 5;
                    } else if (leftTime <= 10 * 60) {
                        timeCount = 10;
                    }
                    if (timeCount > 0) {
                        // Fills the ${count} placeholder of the REMAIN_GAME_TIME message, for
                        // example with "5", and shows it as a TIP. The login still completes
                        // because this branch returns false.
                        String desc = ErrorResult.REMAIN_GAME_TIME.getMessage().replace("${count}", timeCount + "");
                        bundle.putString("ERROR_MSG", desc);
                        fragmentHandleAble.switchDialog("TIP", bundle);
                    }
                }
            } else {//根据实名信息判断是否成年
                // ADULT is stored by parseData as the string "true" or "false". Only an explicit
                // "false" blocks, so a missing ADULT key takes the adult path.
                if ("false".equals(bundle.getString("ADULT")) && fragmentHandleAble != null) {
                    AccLog.i("当前用户未成年,多乐号:" + bundle.getString("USER_ID", ""));
                    bundle.putBoolean("IS_SHOW_AUTO_LOGIN", false);
                    fragmentHandleAble.switchDialog("LANDING", bundle);
                    PlatformSharedUtils.setIsAdult(context, false);
                    bundle.putBoolean("ERROR_IS_LOGIN", true);
                    bundle.putString("ERROR_MSG", ErrorResult.NONAGE.getMessage());
                    fragmentHandleAble.switchDialog("TIP", bundle);
                    if (fragment != null && fragment.isVisible())
                        fragment.dismissAllowingStateLoss();
                    return true;
                } else {
                    PlatformSharedUtils.setIsAdult(context, true);
                    AccLog.i("当前用户已成年,多乐号:" + bundle.getString("USER_ID", ""));
                }
            }
        } else {//用户未实名
            // Unverified users may still finish logging in, but they are recorded as not adult.
            PlatformSharedUtils.setIsAdult(context, false);
            AccLog.i("当前用户未实名,不检查是否成年,多乐号:" + bundle.getString("USER_ID", ""));
        }
        return false;
    }

    /**
     * Shared error handler for the dialog-based requests. It reads code and message from the raw
     * reply and throws if the reply is not valid JSON or has no code. Callers use it inside their
     * own try blocks.
     */
    public void resultErrorManager(Activity activity, String data, Bundle bundle,
                                   DialogFragment fragment, FragmentHandleAble fragmentHandleAble,
                                   final OnRequestCallback listener) throws Exception {
        // A null bundle is replaced so the error keys can still be written. The caller's reference
        // does not see these writes.
        if (bundle == null) {
            bundle = new Bundle();
        }
        AccLog.e("失败统一处理:" + bundle.keySet());
        final JSONObject jsonObject = new JSONObject(data);
        int errorCode = jsonObject.getInt("code");
        String errorMessage = jsonObject.optString("message");
        String loginPage = bundle.getString("LOGIN_PAGE", "");
        // Negative codes and GUEST_CLOSE are treated as session-level errors. The code and message
        // are stored under ERROR_CODE and ERROR_MSG and the current fragment is dismissed. Only
        // -124 also opens the TIP_RE_LOGIN dialog.
        if (errorCode < 0 || errorCode == LoginError.GUEST_CLOSE) {
            bundle.putLong("ERROR_CODE", errorCode);
            bundle.putString("ERROR_MSG", errorMessage);
            if (AccUtils.isNoPage(loginPage) && listener != null) {
                listener.onRequestFailed(errorCode, errorMessage);
            }
            if (errorCode == -124) {
                fragmentHandleAble.switchDialog("TIP_RE_LOGIN", bundle);
            }
            if (fragment != null && fragment.isVisible()) {
                fragment.dismissAllowingStateLoss();
            }
        } else {
            // Only password-login pages with a handler get the special rules below. Every other
            // page gets a toast of the server message.
            if ("COMMON_LOGIN".equals(loginPage) && fragmentHandleAble != null) {
                // A wrong password reported while a BaseSwitchFragment is open returns the user to
                // the COMMON_LOGIN page with the server message shown.
                if (errorCode == LoginError.PASSWORD_ERROR && fragment instanceof BaseSwitchFragment) {
                    fragmentHandleAble.switchDialog("COMMON_LOGIN", bundle);
                    if (fragment != null && fragment.isVisible()) {
                        fragment.dismissAllowingStateLoss();
                    }
                    PlatformUtils.showToast(activity, errorMessage);
                } else {
                    // On a BaseCommonLoginFragment, account or password errors are counted in the
                    // static passwordError. With the counter at 2, a third failure shows
                    // PASSWORD_ERROR_TIP instead of a toast and resets it to 0. A successful login
                    // also resets it.
                    if ((errorCode == LoginError.ACCOUNT_FORMAT_ERROR
                            || errorCode == LoginError.PASSWORD_FORMAT_ERROR
                            || errorCode == LoginError.ACCOUNT_NOT_EXIST
                            || errorCode == LoginError.PASSWORD_ERROR)
                            && fragment instanceof BaseCommonLoginFragment) {
                        passwordError = passwordError + 1;
                        AccLog.e("密码输入错误次数:" + passwordError);
                        if (passwordError >= 3) {
                            passwordError = 0;
                            fragmentHandleAble.switchDialog("PASSWORD_ERROR_TIP", bundle);
                        } else {
                            PlatformUtils.showToast(activity, errorMessage);
                        }
                    } else {
                        PlatformUtils.showToast(activity, errorMessage);
                    }
                }

            } else {
                PlatformUtils.showToast(activity, errorMessage);
            }
            // Positive codes reach the listener only when isNoPage accepts the login page, the
            // same rule as in the session-error branch.
            if (AccUtils.isNoPage(loginPage) && listener != null) {
                listener.onRequestFailed(errorCode, errorMessage);
            }
        }
    }

    /**
     * Login-reply handler for the channel path. It uses a simpler gate than createLoginResult and
     * always reports to the listener rather than to a fragment handler.
     */
    public void channelCreateLoginResult(final Activity activity, String data, final Bundle bundle, final OnRequestCallback listener) {
        AccLog.e("Channel登录完成处理: " + bundle.toString());
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.length() > 0) {
                if (jsonObject.getInt("code") == 0) {
                    Bundle result = parseData(bundle, jsonObject);
                    PlatformSharedUtils.setLoginResult(activity, data);

                    boolean isRealName = result.getBoolean("IS_REAL_NAME");
                    boolean isAdult = result.getBoolean("IS_ADULT");
                    // When gameId is not "11", a user marked real-named and not adult is blocked:
                    // the TIP page opens with NONAGE, and channel auto-login is turned off.
                    // Missing flags read as false through Bundle.getBoolean.
                    if (!"11".equals(PlatformSdk.config().gameId()) && isRealName && !isAdult) {
                        AccLog.e("用户已实名,未成年,禁止登录游戏");
                        result.putInt("ERROR_CODE", ErrorResult.NONAGE.getCode());
                        result.putString("ERROR_MSG", ErrorResult.NONAGE.getMessage());
                        AccUtils.startAccountActivity(activity, "TIP", result);
                        AccConfig.channelAutoLogin = false;
                    } else {
                        channelLoginSuccessManager(activity, result, listener);
                    }
                } else {
                    bundle.putBoolean("ERROR_IS_LOGIN", true);
                    channelResultErrorManager(activity, data, bundle, listener);
                }
            } else {
                PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                // Here the listener is called for an empty reply and, in the catch below, for
                // parse errors, so channel callers always get some callback.
                listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
            }
        } catch (Exception e) {
            AccLog.e("Channel登录完成后出现异常:" + e.toString());
            PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
            listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
        }
    }

    /**
     * Saves the session like loginSuccessManager but with a fixed login type of 4 and no
     * anti-addiction check. IS_LOGIN is set true before the listener receives the parsed bundle
     * with null data.
     */
    private void channelLoginSuccessManager(Activity activity, Bundle bundle, final OnRequestCallback listener) {
        AccLog.i("登录成功的类型 = " + AccConfig.nowLoginType);
        AccLog.e("开始处理 Channel 登录成功后的逻辑:" + bundle.keySet());
        AccSharedUtils.setSdkToken(activity, bundle.getString("SDK_TOKEN", ""));
        AccSharedUtils.setLoginUid(activity, bundle.getString("USER_ID", ""));
        AccSharedUtils.setLoginId(activity, bundle.getString("Login_ID", ""));
        AccSharedUtils.setLoginType(activity, 4);
        AccUtils.insertDao(activity.getApplicationContext(), bundle);
        AccUtils.uploadPushToken(activity, bundle.getString("OP_TOKEN"));
        PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", true);
        listener.onRequestSuccess(null, bundle);
    }


    /**
     * Non-negative codes are shown and sent to the listener. Negative codes produce neither, and
     * in every case channel auto-login is turned off.
     */
    public void channelResultErrorManager(Activity activity, String data, Bundle bundle, final OnRequestCallback listener) throws Exception {
        if (bundle == null) {
            bundle = new Bundle();
        }
        AccLog.e("Channel失败统一处理:" + bundle.toString());
        final JSONObject jsonObject = new JSONObject(data);
        int errorCode = jsonObject.getInt("code");
        String errorMessage = jsonObject.optString("message");
        if (errorCode >= 0) {
            PlatformUtils.showToast(activity, errorMessage);
            if (listener != null) {
                listener.onRequestFailed(errorCode, errorMessage);
            }
        }
        AccConfig.channelAutoLogin = false;
    }

    /**
     * Copies the login reply into bundle keys. Nested objects are read as strings and parsed
     * again, and integer fields are read with optInt and stored as long.
     */
    public Bundle parseData(Bundle bundle, JSONObject jsonObject) throws JSONException {
        try {
            bundle.putString("VERIFY_TOKEN", jsonObject.optString("verifytoken"));
            bundle.putString("SDK_TOKEN", jsonObject.optString("sdktoken"));
            bundle.putString("OP_TOKEN", jsonObject.optString("optoken"));
            bundle.putString("Login_ID", jsonObject.optString("loginid"));

            if (jsonObject.has("userinfo")) {
                JSONObject userInfo = new JSONObject(jsonObject.optString("userinfo"));
                if (userInfo.length() > 0) {
                    // The numeric id becomes a string. For example, id 1024 gives "1024", and a
                    // missing id gives "0".
                    bundle.putString("USER_ID", userInfo.optInt("id") + "");
                    bundle.putString("NICK", userInfo.optString("nick"));
                    bundle.putString("AVATAR_URL", userInfo.optString("avatarurl"));
                    bundle.putLong("ID_TYPE", userInfo.optInt("idtype"));
                    bundle.putString("REF_ID", userInfo.optString("refid"));
                    bundle.putLong("GENDER", userInfo.optInt("gender"));
                    bundle.putString("AVATAR", userInfo.optString("avatar"));
                    bundle.putLong("COIN", userInfo.optInt("coin"));
                    bundle.putString("CREATE_TIME", userInfo.optString("createtime"));
                    bundle.putLong("USER_INFO_TIME", userInfo.optInt("userinfotime"));
                    bundle.putLong("USER_INFO_COST", userInfo.optInt("userinfocost"));
                    bundle.putLong("USER_INFO_PUNISH_STATUS", userInfo.optInt("userinfopunishstatus"));
                }
            }

            if (jsonObject.has("bindinfo")) {
                JSONObject bindInfo = new JSONObject(jsonObject.optString("bindinfo"));
                if (bindInfo.length() > 0) {
                    if (bindInfo.has("mobile")) {
                        JSONObject mobile = new JSONObject(bindInfo.optString("mobile"));
                        if (mobile.length() > 0) {
                            bundle.putString("MOBILE_NUMBER", mobile.optString("mobilenum"));
                            bundle.putLong("MOBILE_TIME", mobile.optInt("mobiletime"));
                        }
                    }

                    if (bindInfo.has("realname")) {
                        JSONObject realname = new JSONObject(bindInfo.optString("realname"));
                        if (realname.length() > 0) {
                            // REAL_NAME_LEVEL is set whenever realname is a non-empty object. The
                            // STATUS and ADULT keys that the gates read come only from its nested
                            // realnameinfo object.
                            bundle.putLong("REAL_NAME_LEVEL", realname.optInt("realnamelevel"));
                            JSONObject realnameinfo = new JSONObject(realname.optString("realnameinfo"));
                            if (realnameinfo.length() > 0) {
                                bundle.putString("ID_NUMBER", realnameinfo.optString("id"));
                                bundle.putString("NAME", realnameinfo.optString("name"));
                                bundle.putString("FRESH_TIME", realnameinfo.optString("freshtime"));
                                bundle.putLong("STATUS", realnameinfo.optInt("status"));
                                bundle.putString("DESC_MESSAGE", realnameinfo.optString("desc"));
                                bundle.putLong("TIMES", realnameinfo.optInt("times"));
                                // Stored as the string "true" or "false", which is the form
                                // checkAntiAddiction compares against.
                                bundle.putString("ADULT", realnameinfo.optBoolean("adult") + "");
                            }
                        }
                    }
                }
            }

            if (jsonObject.has("antiindulgenceinfo")) {
                JSONObject antiInfo = new JSONObject(jsonObject.optString("antiindulgenceinfo"));
                if (antiInfo.length() > 0) {
                    bundle.putLong("ANTI_ADDICTION_STATUS", antiInfo.optInt("status"));
                    bundle.putLong("ANTI_ADDICTION_INTERVAL", antiInfo.optInt("interval"));
                    bundle.putLong("ANTI_ADDICTION_LEFT_TIME", antiInfo.optInt("lefttime"));
                    bundle.putString("ANTI_ADDICTION_DESC", antiInfo.optString("desc"));
                }
            }
        } catch (Exception e) {
            // Parse errors are logged and not rethrown, so the caller receives the bundle with
            // whatever keys were set before the failure.
            AccLog.e("解析登录信息异常 : " + e.toString());
        }
        return bundle;
    }

    /**
     * Error handler for requests made outside the account dialogs. Negative codes are stored, and
     * only -124 opens the account activity on TIP_RE_LOGIN. Non-negative codes show only a toast,
     * and no listener is involved.
     */
    public void resultErrorManager(Activity activity, String data, Bundle bundle) throws Exception {
        if (bundle == null) {
            bundle = new Bundle();
        }
        AccLog.e("不在AccountActivity页面发起的请求失败统一处理:" + bundle);
        final JSONObject jsonObject = new JSONObject(data);
        int errorCode = jsonObject.getInt("code");
        String errorMessage = jsonObject.optString("message");
        if (errorCode < 0) {
            bundle.putLong("ERROR_CODE", errorCode);
            bundle.putString("ERROR_MSG", errorMessage);
            if (errorCode == -124) {
                AccUtils.startAccountActivity(activity, "TIP_RE_LOGIN", bundle);
            }
        } else {
            PlatformUtils.showToast(activity, errorMessage);
        }
    }

    /**
     * 获取多乐币
     */
    public void userInfo(final Activity activity, final OnRequestCallback<String> listener) {
        // Refreshes the locally stored profile from the server. The listener always receives the
        // raw reply when the transport succeeds.
        AccLog.d("获取多乐币");
        // This request uses getBaseUrlNoENC and the four-argument overload with true, false, which
        // sets it apart from the other requests here.
        String requestUrl = HttpRequest.getInstance().getBaseUrlNoENC(activity) + "/sdk/userinfo";
        HttpOption httpOption = new HttpOption.Builder().setUrl(requestUrl).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        HttpRequest.getInstance().request(true, false, httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            AccLog.d("user info result：" + data);
                            // The reply is parsed a second time as userInfo. Profile fields are
                            // read from its top level, not from a nested userinfo object as in
                            // parseData.
                            JSONObject userInfo = new JSONObject(data);
                            ChangeDataBean changeDataBean = SqliteUtils.getInstance().getChangeData(activity.getApplicationContext());
                            if (changeDataBean == null) {
                                changeDataBean = AccUtils.getChangeDataBean(activity);
                            }
                            // Each field falls back to the local ChangeDataBean. If no local data
                            // is found at all, nothing is written and only a log line is produced.
                            if (changeDataBean != null && userInfo.length() > 0) {
                                long gender = userInfo.has("gender") ? userInfo.getInt("gender") : changeDataBean.getGender();
                                String nick = userInfo.has("nick") ? userInfo.getString("nick") : changeDataBean.getNick();
                                long time = userInfo.has("userinfotime") ? userInfo.getLong("userinfotime") : changeDataBean.getUserInfoTime();
                                long cost = userInfo.has("userinfocost") ? userInfo.getLong("userinfocost") : changeDataBean.getUserInfoCost();
                                long coin = userInfo.has("coin") ? userInfo.getInt("coin") : changeDataBean.getCoin();
                                String avatar = userInfo.has("avatar") ? userInfo.optString("avatar") : changeDataBean.getAvatar();
                                String avatarUrl = userInfo.has("avatarurl") ? userInfo.optString("avatarurl") : changeDataBean.getAvatarUrl();
                                UserInfo newUserInfo = new UserInfo(gender, nick, time, cost, coin, avatar, avatarUrl);
                                AccLog.d("user info：" + newUserInfo);
                                SqliteUtils.getInstance().updateUserInfo(activity, newUserInfo);
                            } else {
                                PlatformLog.d("update UserInfo fail");
                            }
                        }
                    } else {
                        PlatformLog.d(ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformLog.d(ErrorResult.RESULT_ERROR.getMessage());
                }
                // Called after the try block, so a non-zero code, an empty object or a parse error
                // still reach the listener as success with the raw data. Callers must check the
                // code themselves.
                listener.onRequestSuccess(data, null);
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformLog.d(message);
                // Transport failures are passed to the listener with the same code and message.
                listener.onRequestFailed(code, message);
            }

            @Override
            public void onFinish() {
            }
        });
    }

}
