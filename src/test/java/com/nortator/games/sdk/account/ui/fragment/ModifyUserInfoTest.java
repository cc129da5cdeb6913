/*
 * Checks the nick page and the coin cost of changing a nick. The first change in the first test is
 * free and goes straight through. The next change shows the cost and balance, asks for
 * confirmation, and reports the lower balance to the game. The second test spends the balance with
 * direct server calls, then opens the page in its fixed mode, where only a random nick can be
 * chosen. Confirming that change is refused for lack of coins, and the game gets no callback.
 */
package com.nortator.games.sdk.account.ui.fragment;

import static com.nortator.games.sdk.account.ui.PagesRun.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.jniutil.ShadowPlatformFunction;
import com.k7k7.shuangkouhd.AppActivity;
import com.k7k7.shuangkouhd.GameRun;
import com.nortator.games.sdk.account.utils.AccSharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** modifyUserNick, the nick page, its cost tip and the game's callback. */
@RunWith(RobolectricTestRunner.class)
public class ModifyUserInfoTest {

    /**
     * The nick field is looked up again on each call, because the page is rebuilt between steps.
     */
    private static TextView nick() {
        return (TextView) find("dl_sdk_acc_page_modify_info_nick");
    }

    /** Asks for a random nick and waits until the field shows it. */
    private static String randomNick() {
        String old = nick().getText().toString();
        click("dl_sdk_acc_page_modify_info_random");
        // A random nick arrives in the background, so the helper waits until the field text
        // differs from the text before the click.
        until(() -> !nick().getText().toString().equals(old));
        return nick().getText().toString();
    }

    @Test
    public void firstNickChangeIsFreeTheNextGoesThroughTheCostTip() throws Exception {
        AppActivity game = loginCommon(phone(), "abc123");
        open(game, () -> PlatformFunction.modifyUserNick(true));
        shows("本次修改昵称免费");
        assertTrue(nick().getText().toString().startsWith("玩家"));
        // A single space is refused with the empty-nick toast, the same as no text at all.
        type("dl_sdk_acc_page_modify_info_nick", " ");
        click("dl_sdk_acc_page_modify_info_commit");
        toast("昵称不能为空");
        String random = randomNick();
        click("dl_sdk_acc_page_modify_info_commit");
        // Arguments 1 to 4 are checked: the new nick, then numbers whose 10 and 100 match the cost
        // and balance shown in the next tip.
        assertArrayEquals(new Object[] {random, 1L, 10L, 100L}, java.util.Arrays.copyOfRange(await("onModifyUserNickComplete"), 1, 5));

        ShadowPlatformFunction.calls.clear();
        open(game, () -> PlatformFunction.modifyUserNick(true));
        shows("修改昵称需消耗10多乐币，当前余额100多乐币");
        assertEquals(random, nick().getText().toString());
        type("dl_sdk_acc_page_modify_info_nick", "新昵称");
        click("dl_sdk_acc_page_modify_info_commit");
        shows("确定将昵称修改为“新昵称”吗？");
        click("dl_sdk_acc_page_tip_ok");
        // After the paid change the balance is 100 - 10 = 90.
        assertArrayEquals(new Object[] {"新昵称", 2L, 10L, 90L}, java.util.Arrays.copyOfRange(await("onModifyUserNickComplete"), 1, 5));
    }

    @Test
    public void aFixedNickWithoutEnoughCoinsIsRefused() throws Exception {
        AppActivity game = loginCommon(phone(), "abc123");
        String token = AccSharedUtils.getSdkToken(game);
        // Eleven direct nick changes on the server: going by the first test, the first is free and
        // ten at 10 coins each use up the 100, which the tip below then shows as 0.
        for (int i = 0; i < 11; i++) {
            assertEquals(0, post("/sdk/modify/info", "sdktoken=" + token + "&nick=n" + i).getInt("code"));
        }
        open(game, () -> PlatformFunction.modifyUserNick(false));
        shows("修改昵称需消耗10多乐币，当前余额0多乐币");
        // With false the nick field is disabled, so only the random button can change the nick.
        assertFalse(nick().isEnabled());
        String random = randomNick();
        click("dl_sdk_acc_page_modify_info_commit");
        shows("确定将昵称修改为“" + random + "”吗？");
        click("dl_sdk_acc_page_tip_ok");
        toast("多乐币不足，无法修改昵称");
        // The refused change sends the game no nick callback.
        assertFalse(ShadowPlatformFunction.names().contains("onModifyUserNickComplete"));
    }
}
