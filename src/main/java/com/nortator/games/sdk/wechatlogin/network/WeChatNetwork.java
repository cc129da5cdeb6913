/*
 * Runs WeChat sign-in on the app side, in two network steps. getWeChatAccessToken shows a loading
 * dialog and trades the WeChat authorization code in the caller's bundle for an openid and refresh
 * token. ConfigImpl.loginPlatform then picks the second step. With value 1, weChatLogin signs in
 * to the SDK backend, createLoginResult routes the reply to a real-name page or
 * loginSuccessManager, and checkAntiAddiction may stop entry. With value 3, syncData sends the
 * stored SDK token, updates the local profile and reports through
 * DLLoginWeChat.syncWechatCallback. The IS_LOGIN shared preference is written along the way: false
 * on each failure or detour, true only on a full success.
 */
package com.nortator.games.sdk.wechatlogin.network;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.nortator.games.sdk.account.Constants;
import com.nortator.games.sdk.account.bean.ChangeDataBean;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.AuthTimer;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.wechatlogin.DLLoginWeChat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WeChatNetwork {

    /**
     * WeChat OAuth endpoint that turns an authorization code into tokens; it is called directly
     * with the app id and secret from the SDK config.
     */
    private static final String WECHAT_GET_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";   //微信获取accessToken

    /**
     * Entry point after WeChat returns a code. The bundle must hold it under WECHAT_CODE; a
     * missing code is sent as an empty string. The same bundle is passed on, and later filled with
     * login data. The loading dialog shown here stays up through the second request and is
     * dismissed by that request's onFinish or by this callback's onFailed.
     */
    public static void getWeChatAccessToken(final Activity activity, final Bundle bundle) {
        AccLog.d("微信登录开始获取access_token");
        PlatformSdk.showLoading(activity);
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(WECHAT_GET_ACCESS_TOKEN)
                .build();
        HashMap<String, Object> data = new HashMap<>();
        data.put("appid", PlatformSdk.config().weChatAppId());
        data.put("secret", PlatformSdk.config().weChatAppSecret());
        // grant_type authorization_code with appid, secret and code is the parameter set the OAuth
        // exchange expects.
        data.put("code", bundle.getString("WECHAT_CODE", ""));
        data.put("grant_type", "authorization_code");
        HttpRequest.getInstance().request(true, false, httpOption, data, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any errcode key counts as failure, whatever its value. The reply is not
                    // checked for an access_token before refresh_token and openid are read.
                    // optString yields empty strings when those keys are absent.
                    if (jsonObject.has("errcode")) {
                        // Calling the local onFailed reuses its handling: dismiss the loading
                        // dialog and toast the WeChat auth failure message.
                        onFailed(ErrorResult.WECHAT_AUTH_FAIL.getCode(), ErrorResult.WECHAT_AUTH_FAIL.getMessage());
                    } else {
                        String refreshToken = jsonObject.optString("refresh_token");
                        String openId = jsonObject.optString("openid");
                        // Value 1 signs the user in with the WeChat identity. Value 3 attaches
                        // WeChat profile data to the account already held by the stored SDK token.
                        // Any other value starts neither request.
                        if (ConfigImpl.loginPlatform == 1) {
                            weChatLogin(activity, bundle, refreshToken, openId, new OnRequestCallback<LoginBean>() {
                                @Override
                                public void onRequestSuccess(LoginBean loginBean, Bundle bundle) {

                                }

                                @Override
                                public void onRequestFailed(int errCode, String errMessage) {
                                    // Failures from the login request come back through here, so
                                    // they end with the same dismiss-and-toast as an auth failure.
                                    onFailed(errCode, errMessage);
                                }
                            });
                        } else if (ConfigImpl.loginPlatform == 3) {
                            syncData(activity, bundle, refreshToken, openId);
                        }
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON, or any exception while handling it, is
                    // reported as the generic result error.
                    onFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errCode, final String errMessage){
                PlatformSdk.dismissLoading();
                PlatformUtils.showToast(activity, errMessage);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Posts the WeChat refresh token and openid to the SDK backend, with device id, game id and
     * the BI app info JSON. A reply is passed to createLoginResult whatever its code, so the
     * listener hears only transport failures. onFinish dismisses the loading dialog opened by
     * getWeChatAccessToken.
     */
    private static void weChatLogin(final Activity activity, final Bundle bundle, String refreshToken, String openId, final OnRequestCallback<LoginBean> listener) {
        String data = BiUtils.getInstance().getJson();
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/wechat/login/app/refreshtoken";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(headers)
                .build();
        Map<String, Object> param = new HashMap<>();
        param.put("appid", PlatformSdk.config().weChatAppId());
        param.put("refreshtoken", refreshToken);
        param.put("openid", openId);
        param.put("deviceid", PlatformSdk.config().deviceId());
        param.put("gameid", PlatformSdk.config().gameId());
        param.put("appinfo", data);
        HttpRequest.getInstance().request(httpOption, param, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                createLoginResult(activity, result, bundle);
            }

            @Override
            public void onFailed(int errCode, String errMessage) {
                // IS_LOGIN is cleared before the error is forwarded, so no earlier login state
                // survives a failed attempt.
                PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
                listener.onRequestFailed(errCode, errMessage);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 生成登陆结果
     *
     * @param result 后台返回的结果
     */
    private static void createLoginResult(final Activity activity, String result, Bundle bundle) {
        // Any exception in parsing or routing, including a failed FragmentActivity cast below,
        // lands in the catch. There IS_LOGIN is cleared and the generic error toast is shown.
        try {
            JSONObject object = new JSONObject(result);
            // An empty JSON object "{}" skips every branch below and only shows the generic error
            // toast.
            if (object.length() > 0) {
                int code = object.getInt("code");
                if (code == 0) {
                    // The returned bundle replaces the parameter. It supplies the REAL_NAME_LEVEL
                    // and STATUS values read next, and the data later saved by
                    // loginSuccessManager.
                    bundle = AccountNetwork.getInstance().parseData(bundle, object);
                    PlatformSharedUtils.setLoginResult(activity, result);
                    long userType = bundle.getLong("REAL_NAME_LEVEL");
                    long userStatus = bundle.getLong("STATUS");
                    // A real-name page is opened only when STATUS is 0 or 3 and REAL_NAME_LEVEL is
                    // not 0 or 1. For example, STATUS 3 with level 2 opens REAL_NAME_RESULT, and
                    // STATUS 3 with level 1 goes straight to loginSuccessManager. Any other STATUS
                    // also goes to loginSuccessManager.
                    if (userStatus == 0 || userStatus == 3) {
                        if (userType != 0 && userType != 1) {
                            AccLog.e("用户未实名或认证失败,需要实名认证,即将跳转实名页面");
                            bundle.putInt("OPEN_AUTH_LOCATION", Constants.Params.LOGIN_OPEN);
                            String location;
                            if (userStatus == 0) {
                                location = "AUTH_REAL_NAME";
                            } else {
                                location = "REAL_NAME_RESULT";
                            }
                            // The user is not treated as logged in while the real-name page is
                            // shown.
                            PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
                            AccLog.e("来自外部Activity,跳转到AccountActivity的实名页面");
                            AccUtils.startAccountActivity(activity, location, bundle);
                            // The activity must be a FragmentActivity. Otherwise this cast throws
                            // and the catch below shows the generic error toast.
                            AccUtils.closeFragment((FragmentActivity) activity, "TIP_RE_LOGIN");
                        } else {
                            AccLog.d("用户未实名或认证失败,服务器返回不弹实名框,处理登录成功逻辑");
                            loginSuccessManager(activity, bundle);
                        }
                    } else {
                        AccLog.d("实名认证成功,处理登录成功逻辑");
                        loginSuccessManager(activity, bundle);
                    }
                } else {
                    // The ERROR_IS_LOGIN flag marks for resultErrorManager that the error came
                    // from a login attempt.
                    bundle.putBoolean("ERROR_IS_LOGIN", true);
                    PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
                    AccountNetwork.getInstance().resultErrorManager(activity, result, bundle);
                }
            } else {
                PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
                PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
            }
        } catch (Exception e) {
            AccLog.e("登录完成后处理出现异常:" + e.toString());
            PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
            PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
        }
    }

    /**
     * Saves the SDK token, user id, login id and login type 2, and inserts the bundle into the
     * local account store. All of this happens before the anti-addiction check, so it is saved
     * even when the check blocks entry. IS_LOGIN becomes true only when checkAntiAddiction returns
     * false. It is public, so it can be called with any bundle that has the same keys.
     */
    public static void loginSuccessManager(final Activity activity, Bundle bundle) {
        AccLog.e("微信登录成功,开始处理之后的逻辑:" + bundle.getString("USER_ID", ""));
        AccSharedUtils.setSdkToken(activity, bundle.getString("SDK_TOKEN", ""));
        AccSharedUtils.setLoginUid(activity, bundle.getString("USER_ID", ""));
        AccSharedUtils.setLoginId(activity, bundle.getString("Login_ID", ""));
        AccSharedUtils.setLoginType(activity, 2);
        AccUtils.insertDao(activity.getApplicationContext(), bundle);
        if (checkAntiAddiction(activity, bundle)) {
            return;
        }
        PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", true);
        AccLog.e("来自外部Activity,跳转到AccountActivity的登录成功页面");
        AccUtils.startAccountActivity(activity, "LOGIN_SUCCESS", bundle);
        AccUtils.closeFragment((FragmentActivity) activity, "TIP_RE_LOGIN");
    }

    /**
     * Returns true only when it has opened a TIP page that blocks entry, which makes the caller
     * stop before marking the user logged in. The whole check is skipped when account features are
     * disabled in the config. A warning tip for time running low returns false, so the login
     * success page still opens after it.
     */
    private static boolean checkAntiAddiction(Activity activity, Bundle bundle) {
        if (PlatformSdk.config().isAccountEnable()) {
            long realNameLevels = bundle.getLong("STATUS");
            // Only STATUS 1 or 2 gets the age checks. Any other STATUS marks the user as not adult
            // without blocking.
            if (realNameLevels == 1 || realNameLevels == 2) {
                long leftTime = bundle.getLong("ANTI_ADDICTION_STATUS");
                // An ANTI_ADDICTION_STATUS of 1 means a time-limited minor. Otherwise the ADULT
                // string decides.
                if (leftTime == 1) {
                    long antiAddiction = bundle.getLong("ANTI_ADDICTION_LEFT_TIME");
                    PlatformSharedUtils.setIsAdult(activity, false);
                    AccLog.i("玩家未成年,被限制登录时长,剩余可玩时间 = " + antiAddiction);
                    // Zero or negative remaining time blocks entry. The server's
                    // ANTI_ADDICTION_DESC is shown, or the built-in text if that is null or empty.
                    if (antiAddiction <= 0) {
                        bundle.putBoolean("ERROR_IS_LOGIN", true);
                        String message = bundle.getString("ANTI_ADDICTION_DESC");
                        String desc = "未成年玩家仅可在每周的周五、周六、周日及法定节假日的晚上20时至21时登录游戏。您已被认证为未成年玩家，当前无法进入游戏。";
                        if (!TextUtils.isEmpty(message)) {
                            desc = message;
                        }
                        bundle.putString("ERROR_MSG", desc);
                        AccLog.e("限制登录-来自外部Activity,跳转到AccountActivity的提示页面");
                        AccUtils.startAccountActivity(activity, "TIP", bundle);
                        AccUtils.closeFragment(((FragmentActivity) activity), "TIP_RE_LOGIN");
                        return true;
                    } else {
                        long specialInterval = bundle.getLong("ANTI_ADDICTION_INTERVAL");
                        // Hands the remaining time and the server interval to AuthTimer to track
                        // play time after login.
                        AuthTimer.getInstance().startTimer(specialInterval, antiAddiction);
                        int count = 0;
                        // Picks the figure put into the REMAIN_GAME_TIME message. For example, 240
                        // gives 5 and 480 gives 10, while 900 gives 0 and shows no tip.
                        if (antiAddiction <= 5 * 60) {
                            count = 5;
                        } else if (antiAddiction <= 10 * 60) {
                            count = 10;
                        }
                        if (count > 0) {
                            bundle.putString("ERROR_MSG", ErrorResult.REMAIN_GAME_TIME.getMessage().replace("${count}", count + ""));
                            AccLog.e("限制登录-来自外部Activity,跳转到AccountActivity的提示页面");
                            AccUtils.startAccountActivity(activity, "TIP", bundle);
                            AccUtils.closeFragment(((FragmentActivity) activity), "TIP_RE_LOGIN");
                        }
                    }
                } else {
                    String isAddult = bundle.getString("ADULT");
                    // Only the exact string "false" blocks as a minor. A missing or other value
                    // counts as adult.
                    if ("false".equals(isAddult)) {
                        AccLog.i("当前用户未成年,多乐号:" + bundle.getString("USER_ID", ""));
                        PlatformSharedUtils.setIsAdult(activity, false);
                        bundle.putBoolean("ERROR_IS_LOGIN", true);
                        bundle.putString("ERROR_MSG", ErrorResult.NONAGE.getMessage());
                        AccLog.d("来自外部Activity,跳转到AccountActivity的提示页面");
                        AccUtils.startAccountActivity(activity, "TIP", bundle);
                        AccUtils.closeFragment((FragmentActivity) activity, "TIP_RE_LOGIN");
                        return true;
                    } else {
                        PlatformSharedUtils.setIsAdult(activity, true);
                        AccLog.i("当前用户已成年,多乐号:" + bundle.getString("USER_ID", ""));
                    }
                }
            } else {
                PlatformSharedUtils.setIsAdult(activity, false);
                AccLog.i("当前用户未实名,不检查是否成年,多乐号:" + bundle.getString("USER_ID", ""));
            }
        }
        return false;
    }

    /**
     * Uses the stored SDK token to ask the backend for the WeChat user info. It then updates the
     * local profile and reports the new values to DLLoginWeChat.syncWechatCallback. onFinish
     * dismisses the loading dialog opened by getWeChatAccessToken.
     */
    private static void syncData(final Activity activity, final Bundle bundle, String refreshToken, String openId) {
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/wechat/app/user/refreshtoken";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .build();
        Map<String, Object> param = new HashMap<>();
        param.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        param.put("refreshtoken", refreshToken);
        param.put("openid", openId);
        param.put("appid", PlatformSdk.config().weChatAppId());
        HttpRequest.getInstance().request(httpOption, param, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.length() > 0) {
                        int code = object.getInt("code");
                        if (code == 0) {
                            JSONObject dataObject = object.optJSONObject("userinfo");
                            // The local record comes from SQLite first, with
                            // AccUtils.getChangeDataBean as a second source when that returns
                            // null.
                            ChangeDataBean changeDataBean = SqliteUtils.getInstance().getChangeData(activity.getApplicationContext());
                            if (changeDataBean == null) {
                                changeDataBean = AccUtils.getChangeDataBean(activity);
                            }
                            long coin;
                            int gender;
                            String nick = "";
                            String avatar = "";
                            String avatarUrl = "";
                            // All four must hold: a local record, a non-empty userinfo object and
                            // a registered callback. Otherwise nothing is saved and a sync-failed
                            // toast is shown.
                            if (changeDataBean != null && dataObject != null && dataObject.length() > 0 && DLLoginWeChat.syncWechatCallback != null) {
                                if (dataObject.has("gender")) {
                                    // Each field takes the server value when its key is present
                                    // and the local value when it is not. optInt falls back to 2
                                    // if gender is present but not a number.
                                    gender = dataObject.optInt("gender", 2);
                                } else {
                                    try {
                                        // The local gender is stored as a long and narrowed here.
                                        // Any exception while reading it also falls back to 2.
                                        gender = (int) changeDataBean.getGender();
                                    } catch (Exception e) {
                                        AccLog.e("gender error: " + e.toString());
                                        gender = 2;
                                    }
                                }
                                if (dataObject.has("nick")) {
                                    nick = dataObject.getString("nick");
                                } else {
                                    nick = changeDataBean.getNick();
                                }

                                if (dataObject.has("avatar")) {
                                    avatar = dataObject.getString("avatar");
                                } else {
                                    avatar = changeDataBean.getAvatar();
                                }
                                if (dataObject.has("avatarurl")) {
                                    avatarUrl = dataObject.getString("avatarurl");
                                } else {
                                    avatarUrl = changeDataBean.getAvatarUrl();
                                }
                                if (dataObject.has("coin")) {
                                    coin = dataObject.optLong("coin");
                                } else {
                                    coin = changeDataBean.getCoin();
                                }
                                // User info time and cost are always taken from the local record,
                                // since the server reply is not read for them.
                                UserInfo userInfo = new UserInfo(gender,
                                        nick, changeDataBean.getUserInfoTime(),
                                        changeDataBean.getUserInfoCost(), coin,
                                        avatar, avatarUrl);
                                // The local store is updated before the callback, so the callback
                                // can read the new profile from it.
                                SqliteUtils.getInstance().updateUserInfo(activity, userInfo);
                                DLLoginWeChat.syncWechatCallback.onResult(gender, nick, avatar, avatarUrl);
                            } else {
                                PlatformUtils.showToast(activity, "信息同步失败");
                            }
                        } else {
                            // Unlike the login path, no ERROR_IS_LOGIN flag is set before handing
                            // off to resultErrorManager.
                            AccountNetwork.getInstance().resultErrorManager(activity, result, bundle);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    AccLog.e("同步信息解析异常 : " + e.toString());
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errCode, String errMessage) {
                // Transport failures only show a toast. IS_LOGIN is left unchanged because the
                // user is already logged in on this path.
                PlatformUtils.showToast(activity, errMessage);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }
}
