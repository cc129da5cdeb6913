/*
 * Receives results returned by WeChat and routes them: authorization results go by reflection to
 * static methods of the optional WeChat login component, and share results go to DLShare. An
 * IWXAPI built from the configured app id parses the launching intent and any later one from
 * onNewIntent, calling back onReq or onResp; requests from WeChat are only logged.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.plugins.PluginUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.share.core.DLShare;
import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;
import com.nortator.games.sdk.wechat.modelbase.ConstantsAPI;
import com.nortator.games.sdk.wechat.modelmsg.SendAuth;
import com.nortator.games.sdk.wechat.openapi.IWXAPI;
import com.nortator.games.sdk.wechat.openapi.IWXAPIEventHandler;
import com.nortator.games.sdk.wechat.openapi.WXAPIFactory;

import java.lang.reflect.Method;

/**
 * 微信回调页: 把微信返回的结果交给微信登录组件(授权)或 DLShare(分享)
 */
public class WeChatHandlerActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, PlatformSdk.config().weChatAppId(), false);
        // When the intent cannot be handled the page finishes at once.
        if (!wxApi.handleIntent(getIntent(), this)) {
            PlatformLog.e("微信回调数据无法处理");
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns the latest one, then reuses the API object
        // created in onCreate.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        PlatformLog.i("微信请求: " + (baseReq == null ? null : baseReq.getType()));
    }

    @Override
    public void onResp(BaseResp baseResp) {
        PlatformLog.i("微信返回: type=" + baseResp.getType() + " errCode=" + baseResp.errCode);
        // For authorization, errCode picks the method: ERR_OK calls loginSuccess with the auth
        // code, user cancel calls loginCancel, and any other code calls loginFailed, the last two
        // with no argument. Response types other than auth and share are only logged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                callWeChatLogin("loginSuccess", ((SendAuth.Resp) baseResp).code);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                callWeChatLogin("loginCancel", null);
            } else {
                callWeChatLogin("loginFailed", null);
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            DLShare.sharedInstance().onShareResp(baseResp.errCode);
        }
    }

    /**
     * 调用微信登录组件(WeChatPlugin)的静态方法
     */
    private void callWeChatLogin(String name, String code) {
        Class<?> plugin = PluginUtils.getWeChatLogin();
        if (plugin == null) {
            return;
        }
        try {
            // A null code selects the no-argument method and a non-null one the single String
            // overload; the methods are static, so invoke gets a null target, and setAccessible
            // allows non-public ones. Missing methods and failures inside them are caught and
            // logged.
            Method method = code == null ? plugin.getDeclaredMethod(name) : plugin.getDeclaredMethod(name, String.class);
            method.setAccessible(true);
            if (code == null) {
                method.invoke(null);
            } else {
                method.invoke(null, code);
            }
        } catch (Exception e) {
            PlatformLog.e("微信登录结果处理异常: " + e);
        }
    }
}
