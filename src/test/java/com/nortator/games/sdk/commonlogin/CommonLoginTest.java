/*
 * Drives the password login pages through a LoginRun object, which clicks, types and waits on the
 * pages shown after autoLogin. The first test registers a new number with a server-issued code,
 * completes real-name verification and checks the login callback. The second test uses an account
 * that already exists on the server. Two wrong passwords only show an error. The third opens a tip
 * whose forgot-password link resets the password through a phone code, and the new password then
 * logs in.
 */
package com.nortator.games.sdk.commonlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.shuangkouhd.GameRun;
import com.nortator.games.sdk.account.LoginRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.SdkServer;

/** Login through the pass-account pages: register, wrong passwords, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class CommonLoginTest {

    @Test
    public void registerThenLogin() {
        LoginRun run = new LoginRun();
        PlatformFunction.autoLogin();
        // agree accepts the privacy terms, as every path through the landing page requires.
        run.agree();
        run.click("dl_sdk_acc_login_common");
        run.click("dl_sdk_acc_common_login_register");
        // A ten-digit number is refused before any code is sent.
        run.type("dl_sdk_acc_register_phone", "1390000001");
        run.click("dl_sdk_acc_register_get_code");
        run.shows("手机号格式不正确");
        run.type("dl_sdk_acc_register_phone", "13900000001");
        run.click("dl_sdk_acc_register_get_code");
        // The code is issued in the background, so the test waits until the server records one for
        // this number.
        run.until(() -> SdkServer.lastCode("13900000001") != null);
        run.type("dl_sdk_acc_register_code", SdkServer.lastCode("13900000001"));
        run.type("dl_sdk_acc_register_pwd", "secret1");
        run.click("dl_sdk_acc_register_commit");
        // A new account must pass real-name verification before the login completes.
        run.realName("110101199001011234");

        Object[] result = run.loginComplete();
        // Argument 1 is 0 for a successful login; argument 2 is checked as well.
        assertEquals(0, result[1]);
        assertEquals(1, result[2]);
    }

    @Test
    public void threeWrongPasswordsOpenTheTipWhoseForgotPasswordResetsIt() throws Exception {
        LoginRun run = new LoginRun();
        // The account, its password and its real name exist on the server before the login page
        // opens.
        LoginRun.serverAccount("13900000002", "secret2", "110101199001011234");
        PlatformFunction.autoLogin();
        run.agree();
        run.click("dl_sdk_acc_login_common");
        run.type("dl_sdk_acc_common_login_acc", "13900000002");
        run.type("dl_sdk_acc_common_login_pwd", "wrong22");
        for (int i = 0; i < 2; i++) {
            run.click("dl_sdk_acc_common_login_commit");
            run.shows("密码错误，请重新输入");
            // The first two failures leave the forgot-password tip closed.
            assertNull(GameRun.find("dl_sdk_acc_password_error_forgot_pwd"));
        }
        // The third wrong password opens the tip, so its forgot-password link can be clicked.
        run.click("dl_sdk_acc_common_login_commit");
        run.click("dl_sdk_acc_password_error_forgot_pwd");

        run.type("dl_sdk_acc_verify_input_phone_num", "13900000002");
        run.click("dl_sdk_acc_verify_get_code");
        run.until(() -> SdkServer.lastCode("13900000002") != null);
        run.type("dl_sdk_acc_verify_code", SdkServer.lastCode("13900000002"));
        run.click("dl_sdk_acc_verify_commit");
        run.type("dl_sdk_acc_reset_pwd_new_pwd", "newpass2");
        run.click("dl_sdk_acc_reset_pwd_commit");
        run.shows("密码重置成功");

        // Only the password is retyped; the account field still holds the number.
        run.type("dl_sdk_acc_common_login_pwd", "newpass2");
        run.click("dl_sdk_acc_common_login_commit");
        assertEquals(1, run.loginComplete()[2]);
    }
}
