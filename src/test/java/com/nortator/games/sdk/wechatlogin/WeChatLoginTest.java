package com.nortator.games.sdk.wechatlogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.shuangkouhd.wxapi.WXEntryActivity;
import com.nortator.games.sdk.account.LoginRun;
import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelmsg.SendAuth;
import com.nortator.games.sdk.wechat.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat login and reLogin by WeChat, WeChat answering through WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    @Test
    public void weChatLoginAfterACancelThenReLoginByWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        LoginRun run = new LoginRun();
        PlatformFunction.autoLogin();
        run.agree();
        run.click("dl_sdk_acc_login_wechat");
        answer(-2, null);
        run.agree();
        run.click("dl_sdk_acc_login_wechat");
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.lastRequest).scope);
        answer(0, "wxuser_1");
        run.realName("110101199001011234");
        assertEquals(2, run.loginComplete()[2]);

        BaseReq first = WXAPIFactory.lastRequest;
        PlatformFunction.reLogin();
        run.until(() -> WXAPIFactory.lastRequest != first);
        answer(0, "wxuser_2");
        Object[] result = run.loginComplete();
        assertEquals(0, result[1]);
        assertEquals(2, result[2]);
    }

    /** WeChat's answer to the last auth request, as WeChat delivers it to the app. */
    private static void answer(int errCode, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("wx_command", 1).putExtra("wx_err_code", errCode).putExtra("wx_code", code)
                .putExtra("wx_state", ((SendAuth.Req) WXAPIFactory.lastRequest).state);
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }
}
