/*
 * Drives native WeChat login through static state shared by all its methods. init must run first
 * to build wxApi from the configured app id and set initSuccess. login then stores the Activity
 * and handler and, when WeChat is installed and the network is up, sends an authorization request.
 * The result comes back through loginSuccess, which passes the code on to get a token, or through
 * loginFailed or loginCancel, which close idle fragments and return to the landing dialog.
 */
package com.nortator.games.sdk.wechatlogin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.wechat.modelmsg.SendAuth;
import com.nortator.games.sdk.wechat.openapi.IWXAPI;
import com.nortator.games.sdk.wechat.openapi.WXAPIFactory;
import com.nortator.games.sdk.wechatlogin.network.WeChatNetwork;

import java.util.List;

/**
 * @function: 原生微信SDK
 */
class WeChatPlugin {
    private static IWXAPI wxApi;

    private static Activity mActivity;
    private static FragmentHandleAble mHandleAble;

    private static boolean initSuccess = false;

    /**
     * A null Activity or an empty configured app id leaves initSuccess false; a wxApi from an
     * earlier successful call is not cleared, but login still refuses while the flag is false.
     */
    private static void init(Activity activity) {
        if (activity == null) {
            AccLog.e("微信登录传入上下文对象为空,初始化失败");
            initSuccess = false;
            return;
        }
        mActivity = activity;
        String weChatAppId = PlatformSdk.config().weChatAppId();
        AccLog.d("微信登录初始化,AppId= " + weChatAppId);
        if (!TextUtils.isEmpty(weChatAppId)) {
            wxApi = WXAPIFactory.createWXAPI(mActivity, weChatAppId, true);
            wxApi.registerApp(weChatAppId);
            initSuccess = true;
        } else {
            initSuccess = false;
        }
    }

    /**
     * The Activity and handler are stored before the checks, so later callbacks use them even when
     * this login fails; a missing WeChat app only gives a toast.
     */
    private static void login(Activity activity, FragmentHandleAble handleAble) {
        mActivity = activity;
        mHandleAble = handleAble;
        if (initSuccess && mActivity != null && wxApi != null) {
            if (wxApi.isWXAppInstalled()) {
                sendReq();
            } else {
                PlatformUtils.showToastOne(mActivity, ErrorResult.WECHAT_NO_INSTALL.getMessage());
            }
        } else {
            AccLog.ee("微信初始化失败或对象为空，登录失败");
            if (mActivity != null) {
                PlatformUtils.showToastOne(mActivity, "微信登录失败，请稍后重试");
            }
        }
    }

    /**
     * The authorization code goes under WECHAT_CODE to WeChatNetwork.getWeChatAccessToken; with no
     * stored Activity the code is dropped and only logged.
     */
    private static void loginSuccess(String code) {
        if (mActivity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("WECHAT_CODE", code);
            WeChatNetwork.getWeChatAccessToken(mActivity, bundle);
        } else {
            AccLog.e("微信授权成功后,传入的Activity对象为空,登录失败");
        }
    }

    /**
     * Failure and cancel take the same path: close the host's fragments if none are showing, then,
     * if a handler was stored by login, switch to the LANDING dialog with IS_SHOW_PRIVACY true.
     */
    private static void loginFailed() {
        AccLog.e("微信登录授权失败");
        finishActivity();
        if (mHandleAble != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_SHOW_PRIVACY", true);
            mHandleAble.switchDialog("LANDING", bundle);
        }
    }

    private static void loginCancel() {
        AccLog.e("微信登录取消授权");
        finishActivity();
        if (mHandleAble != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_SHOW_PRIVACY", true);
            mHandleAble.switchDialog("LANDING", bundle);
        }
    }

    //微信登录信息
    private static void sendReq() {
        // With no network only a toast appears. Otherwise the request asks for user-info scope and
        // carries a fixed state string, and only whether sending succeeded is logged here.
        if (HttpUtils.isNetworkConnected(mActivity)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "nortator_sdk_wechat_login";
            boolean result = wxApi.sendReq(req);
            AccLog.d("微信发起登录请求结果:" + result);
        } else {
            if (mActivity != null) {
                PlatformUtils.showToastOne(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            }
        }
    }

    /**
     * 关闭自己的Activty
     **/
    private static void finishActivity() {
        if (mActivity != null && mActivity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) mActivity;
            if (fragmentActivity.getSupportFragmentManager() != null) {
                List<Fragment> list = fragmentActivity.getSupportFragmentManager().getFragments();
                if (list != null && list.size() > 0) {
                    int visible = 0;
                    for (int i = 0; i < list.size(); i++) {
                        Fragment fragment = list.get(i);
                        if (fragment.isVisible()) {
                            visible++;
                        }
                    }
                    if (visible == 0 && fragmentActivity != null && !fragmentActivity.isFinishing()) {
                        AccLog.e("WechatPlugin->没有Fragment显示了 finishActivity()");
                        AccUtils.closeAllFragment(fragmentActivity);
                    }
                } else {
                    if (fragmentActivity != null && !fragmentActivity.isFinishing()) {
                        AccLog.e("WechatPlugin->list<Fragment> 为空  finishActivity()");
                        AccUtils.closeAllFragment(fragmentActivity);
                    }
                }
            } else {
                AccLog.e("WechatPlugin->getSupportFragmentManager() 为空");
            }
        }
    }
}
