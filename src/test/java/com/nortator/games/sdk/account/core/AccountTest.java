/*
 * Checks the account calls that open no SDK page, each made after a fresh password login. Avatar
 * and gender changes must reach the game as callbacks and must also be stored on the server, which
 * the test reads back with the saved SDK token. Unregister and feedback must each start the
 * landscape web view page with the user's uid in its address. Once the server expires the tokens,
 * feedback must lead to the login page with its re-login tip instead. Each entry goes through
 * call, and each result is waited for with await or started rather than read at once.
 */
package com.nortator.games.sdk.account.core;

import static com.nortator.games.sdk.account.ui.PagesRun.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.shuangkouhd.AppActivity;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.base.WebViewActivityLand;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.SdkServer;

/** The page-less account calls: modifySystemAvatar, modifyUserGender, unregister and feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void systemAvatarAndGenderReachTheGame() throws Exception {
        // A fresh phone number keeps this account apart from other tests' accounts on the shared
        // server.
        AppActivity game = loginCommon(phone(), "abc123");
        call(() -> PlatformFunction.modifySystemAvatar("7"));
        // Callback arguments 1 and 2 are compared: the system avatar id that was passed in, and
        // the avatar URL built from that id.
        assertArrayEquals(new Object[] {"7", "http://localhost:18765/avatar/sys_7.jpg"},
                Arrays.copyOfRange(await("onModifyAvatarComplete"), 1, 3));
        call(() -> PlatformFunction.modifyUserGender(2));
        // Argument 1 of the gender callback is the gender that was sent.
        assertEquals(2, await("onModifyUserGenderComplete")[1]);
        String token = AccSharedUtils.getSdkToken(game);
        // The token saved at login lets the test read the stored profile straight from the server,
        // so the change is proven beyond the callback.
        assertEquals(2, post("/sdk/userinfo", "sdktoken=" + token).getInt("gender"));
        assertEquals("7", post("/sdk/userinfo", "sdktoken=" + token).getString("avatar"));
    }

    @Test
    public void unregisterAndFeedbackOpenTheServersPage() throws Exception {
        AppActivity game = loginCommon(phone(), "abc123");
        String uid = AccSharedUtils.getLoginUid(game);
        call(PlatformFunction::unregister);
        // started takes the next started intent off the activity's queue, so each call here sees
        // only the page opened by the entry just made.
        Intent page = started(game);
        assertEquals(WebViewActivityLand.class.getName(), page.getComponent().getClassName());
        // The page address travels in the extra keyed CORE_WEBVIEW_UEL, spelled as the SDK reads
        // it.
        assertEquals("http://localhost:18765/page/cancel?uid=" + uid, page.getStringExtra("CORE_WEBVIEW_UEL"));
        call(PlatformFunction::feedback);
        assertEquals("http://localhost:18765/page/feedback?uid=" + uid, started(game).getStringExtra("CORE_WEBVIEW_UEL"));

        // an expired login asks the user to log in again
        SdkServer.expireTokens();
        call(PlatformFunction::feedback);
        assertEquals("TIP_RE_LOGIN", started(game).getStringExtra("LOGIN_PAGE"));
    }
}
