package com.nortator.games.sdk.wechatlogin.ui;

import static com.nortator.games.sdk.account.ui.PagesRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.jniutil.ShadowPlatformFunction;
import com.k7k7.shuangkouhd.AppActivity;
import com.k7k7.shuangkouhd.wxapi.WXEntryActivity;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.wechat.modelmsg.SendAuth;
import com.nortator.games.sdk.wechat.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** syncWechatInfo, the sync dialog, WeChat's authorisation and the server, then the game's onUserInfoComplete. */
@RunWith(RobolectricTestRunner.class)
public class SyncDataDialogTest {
    private static int codes;

    /** Opens the sync dialog and taps sync; returns the request the SDK sent to WeChat. */
    private static SendAuth.Req sync() {
        WXAPIFactory.lastRequest = null;
        call(PlatformFunction::syncWechatInfo);
        shows("同步微信信息");
        click("dl_sdk_wechat_sync_data_commit");
        return (SendAuth.Req) WXAPIFactory.lastRequest;
    }

    /** Plays WeChat's answer: starts WXEntryActivity with the auth result. */
    private static void answer(AppActivity game, int errCode, String code) {
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(game, WXEntryActivity.class)
                .putExtra("wx_command", 1).putExtra("wx_err_code", errCode).putExtra("wx_code", code)).setup();
    }

    private static void installWeChat(AppActivity game) {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(weChat);
    }

    @Test
    public void authorisedWeChatProfileReachesTheGame() throws Exception {
        AppActivity game = loginCommon(phone(), "abc123");
        installWeChat(game);
        assertEquals("snsapi_userinfo", sync().scope);
        answer(game, 0, "alice_" + ++codes);
        Object[] info = await("onUserInfoComplete");
        assertTrue(info[2] + "", ((String) info[2]).startsWith("微信用户"));
        assertTrue(((String) info[3]).startsWith("wx_o"));
        assertEquals("http://localhost:18765/avatar/" + info[3] + ".jpg", info[4]);
    }

    @Test
    public void withoutWeChatOrWithAUsedCodeNothingIsSynced() throws Exception {
        AppActivity game = loginCommon(phone(), "abc123");
        assertNull(sync());
        toast(ErrorResult.WECHAT_NO_INSTALL.getMessage());

        installWeChat(game);
        String used = "bob_" + ++codes;
        sync();
        answer(game, 0, used);
        await("onUserInfoComplete");
        ShadowPlatformFunction.calls.clear();
        sync();
        answer(game, 0, used);
        toast(ErrorResult.WECHAT_AUTH_FAIL.getMessage());
        assertTrue(ShadowPlatformFunction.names().isEmpty());
    }
}
