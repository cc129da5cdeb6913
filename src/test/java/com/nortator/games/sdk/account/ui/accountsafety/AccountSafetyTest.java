/*
 * Drives the account safety page for a user who logged in with a password. The verify helper
 * covers the shared step that every entry starts with: it checks the masked bound number, asks for
 * a code, sees a wrong code refused and then types the code the server issued. Each test then
 * fills the follow-up form, meets one validation error, fixes it, and checks the outcome outside
 * the page. Those outcomes are direct server logins, the game's login callback, or a later login
 * on the landing page. A guest instead gets the upgrade tip page, both for the safety page and for
 * the nick page.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

import static com.nortator.games.sdk.account.ui.PagesRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.shuangkouhd.AppActivity;
import com.k7k7.shuangkouhd.Screens;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.utils.AESUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.SdkServer;

/** openAccountSafety, the bound mobile's verify code, then change password, change mobile, set account. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafetyTest {

    /** On the safety page, takes the entry and passes the verify step (a wrong code is refused first). */
    private static void verify(String phone, String entry) {
        // The entry id chooses which form follows verification: password, mobile or account name.
        click(entry);
        // The mask keeps the first three digits and everything from index 7 on, so an 11-digit
        // number shows 3 digits, 4 stars and its last 4 digits.
        shows("请先验证已绑定的手机：" + phone.substring(0, 3) + "****" + phone.substring(7));
        click("dl_sdk_acc_page_code_get_code");
        // The code is issued in the background, so the test polls the server until one is recorded
        // for this phone.
        until(() -> SdkServer.lastCode(phone) != null);
        type("dl_sdk_acc_page_code_code", "000000");
        // This first commit uses a code the server never issued, so the refusal toast must appear
        // before the real code is tried.
        click("dl_sdk_acc_page_code_commit");
        toast("验证码错误或已失效，请重新输入");
        type("dl_sdk_acc_page_code_code", SdkServer.lastCode(phone));
        click("dl_sdk_acc_page_code_commit");
    }

    @Test
    public void changePasswordAfterVerifyingTheBoundMobile() throws Exception {
        String phone = phone();
        AppActivity game = loginCommon(phone, "abc123");
        Activity page = open(game, PlatformFunction::openAccountSafety);
        // The bracketed list must match in this exact order: title, account, masked mobile,
        // verified real-name status, then the three entries.
        assertTrue(Screens.allTexts(), Screens.allTexts().contains("[账号安全, 账号：" + phone + ", 绑定手机：" + phone.substring(0, 3)
                + "****" + phone.substring(7) + ", 实名认证：已认证, 修改密码, 更换手机, 设置账号]"));
        verify(phone, "dl_sdk_acc_page_safety_pwd");
        shows("请设置新的登录密码");
        type("dl_sdk_acc_page_form_first", "xyz789");
        // The second field differs in its last character, so the commit must be refused with the
        // mismatch toast.
        type("dl_sdk_acc_page_form_second", "xyz788");
        click("dl_sdk_acc_page_form_commit");
        toast("两次输入的密码不一致");
        type("dl_sdk_acc_page_form_second", "xyz789");
        click("dl_sdk_acc_page_form_commit");
        toast("密码修改成功");
        // A successful change closes the safety page.
        until(page::isFinishing);
        String login = "gameid=1001&user=" + phone + "&password=";
        // Logging in straight against the server proves the change: the new password returns code
        // 0.
        assertEquals(0, post("/sdk/nortator/login", login + "xyz789").getInt("code"));
        // The old password no longer returns 0.
        assertEquals(130005, post("/sdk/nortator/login", login + "abc123").getInt("code"));
    }

    @Test
    public void changeMobileLogsInAgainWithTheNewNumber() throws Exception {
        String phone = phone();
        String next = phone();
        AppActivity game = loginCommon(phone, "abc123");
        open(game, PlatformFunction::openAccountSafety);
        verify(phone, "dl_sdk_acc_page_safety_bind");
        shows("请输入新的手机号");
        // Replacing the leading digit with 2 keeps the length but breaks the number format, so no
        // code is sent.
        type("dl_sdk_acc_page_code_phone", "2" + next.substring(1));
        click("dl_sdk_acc_page_code_get_code");
        toast("手机号格式不正确");
        type("dl_sdk_acc_page_code_phone", next);
        click("dl_sdk_acc_page_code_get_code");
        until(() -> SdkServer.lastCode(next) != null);
        type("dl_sdk_acc_page_code_code", SdkServer.lastCode(next));
        click("dl_sdk_acc_page_code_commit");
        // The mobile change ends in a new login callback, whose argument 2 is checked.
        assertEquals(1, await("onLoginComplete")[2]);
        // The login account is stored AES-encoded, so the test compares against the encoded new
        // number.
        assertEquals(AESUtils.encode(next), AccSharedUtils.getCommonLoginAccount(game));
    }

    @Test
    public void setAccountNameAfterVerifying() throws Exception {
        String phone = phone();
        AppActivity game = loginCommon(phone, "abc123");
        Activity page = open(game, PlatformFunction::openAccountSafety);
        verify(phone, "dl_sdk_acc_page_safety_set_account");
        shows("设置后可使用该账号登录");
        String name = "p" + phone;
        // The underscore in this name is refused, since only letters and digits are allowed; "p"
        // plus the number passes.
        type("dl_sdk_acc_page_form_first", "p_" + phone);
        type("dl_sdk_acc_page_form_second", "abc456");
        click("dl_sdk_acc_page_form_commit");
        toast("账号只能包含字母和数字");
        type("dl_sdk_acc_page_form_first", name);
        click("dl_sdk_acc_page_form_commit");
        // A valid name needs one more confirmation in a tip before it is set.
        shows("确定将账号设置为“" + name + "”吗？");
        click("dl_sdk_acc_page_tip_ok");
        toast("账号设置成功");
        until(page::isFinishing);
        // the name set here is an account to log in with
        landing(game, "dl_sdk_acc_login_common");
        // The landing page's login form is switched to another account, so the name and password
        // can be typed fresh.
        click("dl_sdk_acc_switch_acc_other_login");
        type("dl_sdk_acc_common_login_acc", name);
        type("dl_sdk_acc_common_login_pwd", "abc456");
        click("dl_sdk_acc_common_login_commit");
        assertEquals(0, await("onLoginComplete")[1]);
    }

    @Test
    public void aGuestIsAskedToUpgradeFirst() throws Exception {
        AppActivity game = loginGuest();
        // A guest gets the login page carrying the upgrade tip instead of the safety page; the tip
        // is chosen by the LOGIN_PAGE extra.
        assertEquals("UPGRADE_GUEST_TIP", open(game, PlatformFunction::openAccountSafety).getIntent().getStringExtra("LOGIN_PAGE"));
        shows("该功能需要升级为多乐通行证后使用");
        // The nick page is guarded the same way.
        assertEquals("UPGRADE_GUEST_TIP", open(game, () -> PlatformFunction.modifyUserNick(true)).getIntent().getStringExtra("LOGIN_PAGE"));
    }
}
