/*
 * Follows a guest through real-name verification, from the empty form to the result page. Closing
 * the form asks for confirmation: one choice goes back to the form, the other leaves it with no
 * callback sent to the game. Filling in a name and an ID number that makes the holder a minor
 * sends the game the encoded identity and the verification details, then shows the result page. A
 * later call opens the result page straight away and answers the game again.
 */
package com.nortator.games.sdk.account.ui.auth;

import static com.nortator.games.sdk.account.ui.PagesRun.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.jniutil.ShadowPlatformFunction;
import com.k7k7.shuangkouhd.AppActivity;
import com.k7k7.shuangkouhd.Screens;
import com.nortator.games.sdk.core.utils.AESUtils;

import java.time.Year;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** authRealName, the form for an unverified user, the result page once verified, and the game's callback. */
@RunWith(RobolectricTestRunner.class)
public class AuthRealNameTest {

    @Test
    public void unverifiedMinorFillsTheFormThenSeesTheResult() throws Exception {
        // The guest login turns off the real-name requirement, so this user starts unverified.
        AppActivity game = loginGuest();
        Activity page = open(game, PlatformFunction::authRealName);
        assertTrue(Screens.allTexts().contains("请填写您本人的真实身份信息"));
        click("dl_sdk_acc_page_form_commit");
        // Committing the empty form stops at the first check, the missing name.
        toast("姓名不能为空");
        // closing the form asks first: "继续认证" goes back to it, "退出" leaves it unfinished
        click("dl_sdk_core_base_title_close");
        shows("确定要退出实名认证吗");
        click("dl_sdk_acc_page_tip_ok");
        click("dl_sdk_core_base_title_close");
        click("dl_sdk_acc_page_tip_cancel");
        until(page::isFinishing);
        // Leaving the form unfinished must not send any callback to the game.
        assertTrue(ShadowPlatformFunction.names().isEmpty());

        // The birth year sits after the first six digits, so the current year minus 14 makes the
        // holder 14 years old, which the expected status text reports as a minor.
        String id = "110101" + (Year.now().getValue() - 14) + "01011234";
        open(game, PlatformFunction::authRealName);
        type("dl_sdk_acc_page_form_first", "李四");
        type("dl_sdk_acc_page_form_second", id);
        click("dl_sdk_acc_page_form_commit");
        Object[] info = await("onRealNameInfoComplete");
        // The ID number and the name reach the game AES-encoded, as arguments 1 and 2.
        assertEquals(AESUtils.encode(id), info[1]);
        assertEquals(AESUtils.encode("李四"), info[2]);
        // Seven values from argument 4 on are checked, including the status text for a verified
        // minor.
        assertArrayEquals(new Object[] {1L, "已实名认证，未成年", 1L, false, 1L, 60L, 3600L}, Arrays.copyOfRange(info, 4, 11));
        shows("认证状态：已实名认证");
        click("dl_sdk_acc_page_tip_ok");

        // verified now: the game's call opens the result page and answers at once
        ShadowPlatformFunction.calls.clear();
        open(game, PlatformFunction::authRealName);
        shows("认证状态：已实名认证");
        assertEquals(AESUtils.encode("李四"), await("onRealNameInfoComplete")[2]);
    }
}
