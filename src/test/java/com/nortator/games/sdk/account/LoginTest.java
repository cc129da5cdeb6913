/*
 * Exercises the account SDK's login paths as the game calls them. Each test starts from a fresh
 * LoginRun, which starts the game and hands every account page to one host activity. Accounts are
 * created through SdkServer's HTTP endpoints, the UI is driven by resource id names, and results
 * come from the game's onLoginComplete entry. In that entry, index 2 is 1 after a pass-account
 * login and 0 for a guest. ShadowSystemClock advances time between repeated calls, and a minor's
 * play time is written straight into SdkServer's shared store.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.jniutil.ShadowPlatformFunction;
import com.k7k7.shuangkouhd.GameRun;
import com.k7k7.shuangkouhd.Screens;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AuthTimer;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.time.Duration;
import java.time.Year;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.server.SdkServer;

/** The login calls from the game: landing page, common and guest login, stored token, sync, upgrade. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The ID number used for every account except the minor one.
     */
    private static final String ADULT = "110101199001011234";

    @Test
    public void commonAccountAndPasswordFromTheLandingPage() throws Exception {
        LoginRun run = new LoginRun();
        // The account must exist on the server before the UI can log into it.
        LoginRun.serverAccount("13800000001", "secret1", ADULT);
        PlatformFunction.autoLogin();
        run.click("dl_sdk_acc_login_common");
        // Without the privacy box checked, the common login shows the agree prompt and the account
        // form stays closed.
        run.shows("请先阅读并同意");
        assertNull(GameRun.find("dl_sdk_acc_common_login_acc"));
        run.click("dl_sdk_acc_login_policy");
        // The policy link opens a non-account activity, which LoginRun collects into started.
        run.until(() -> !run.started.isEmpty());
        assertEquals("http://localhost:18765/page/policy", run.started.get(0).getStringExtra("CORE_WEBVIEW_UEL"));
        run.agree();
        run.click("dl_sdk_acc_login_common");
        // An empty submit shows the empty-account error before anything is typed.
        run.click("dl_sdk_acc_common_login_commit");
        run.shows("账号不能为空");
        run.type("dl_sdk_acc_common_login_acc", "13800000001");
        run.type("dl_sdk_acc_common_login_pwd", "secret1");
        run.click("dl_sdk_acc_common_login_commit");

        // A pass-account login completes with 0 at index 1, 1 at index 2 and a token starting "vt"
        // at index 3, and is stored locally under the phone as refId.
        Object[] result = run.loginComplete();
        assertEquals(0, result[1]);
        assertEquals(1, result[2]);
        assertTrue(((String) result[3]).startsWith("vt"));
        assertEquals("13800000001", SqliteUtils.getInstance().getAccList().get(0).getRefId());
    }

    @Test
    public void storedTokenLogsInAndAnExpiredOneLeadsToReLogin() throws Exception {
        LoginRun run = new LoginRun();
        LoginRun.serverAccount("13800000002", "secret2", ADULT);
        run.commonLogin("13800000002", "secret2");

        // A second autoLogin uses the stored token and completes without any clicks.
        PlatformFunction.autoLogin();
        assertEquals(1, run.loginComplete()[2]);

        // After the first expiry, autoLogin still completes by itself, with no tip to click.
        SdkServer.expireTokens();
        PlatformFunction.autoLogin();
        Object[] result = run.loginComplete();
        assertEquals(0, result[1]);
        assertEquals(1, result[2]);

        // expired again later: now the re-login tip asks first
        SdkServer.expireTokens();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        PlatformFunction.autoLogin();
        run.click("dl_sdk_acc_relogin_commit");
        assertEquals(1, run.loginComplete()[2]);
    }

    @Test
    public void minorGetsTheTimeTipAndIsStoppedWhenTheTimeIsUp() throws Exception {
        LoginRun run = new LoginRun();
        // The birth year is eleven years before the current year, so the ID stays a minor's on any
        // run date.
        String minor = "110101" + (Year.now().getValue() - 11) + "01011230";
        String uid = LoginRun.serverAccount("13800000003", "secret3", minor);
        // Records play that began 3500 s ago, so the login shows the remaining-time tip.
        playedSeconds(uid, 3500);
        run.commonLogin("13800000003", "secret3");
        assertTrue(Screens.allTexts().contains("您今日的剩余游戏时间为5分钟"));
        run.click("dl_sdk_acc_tip_commit");

        // the timer asks the server again on a new, shorter interval, though it has ticked past it
        Thread.sleep(2500);
        playedSeconds(uid, 3600);
        AuthTimer.getInstance().refreshTime(1, 100);
        run.shows("您今日的游戏时间已用完");
        // Stops the timer so no further timed query runs during the rest of the test.
        AuthTimer.getInstance().cancelTimer();
        run.click("dl_sdk_acc_tip_commit");

        playedSeconds(uid, 3700);
        PlatformFunction.autoLogin();
        run.shows("今日游戏时间已用完");
        // Once the used-up message is shown, 3 s later the landing page is back and
        // onLoginComplete was never recorded.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        GameRun.idle();
        assertNotNull(GameRun.find("dl_sdk_acc_login_common"));
        assertFalse(ShadowPlatformFunction.names().contains("onLoginComplete"));
    }

    @Test
    public void loginPanelShowsTheGamesMessageAsToastOrTip() {
        LoginRun run = new LoginRun();
        // With true flags the message is a toast over the landing page; with false flags it is the
        // tip page's text and the landing page is gone.
        PlatformFunction.showLoginPanel(true, true, "请先登录");
        run.shows("请先登录");
        assertNotNull(run.view("dl_sdk_acc_login_wechat"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        PlatformFunction.showLoginPanel(false, false, "账号已在其他设备登录");
        assertEquals("账号已在其他设备登录", run.text("dl_sdk_acc_tip_text"));
        assertNull(GameRun.find("dl_sdk_acc_login_wechat"));
    }

    @Test
    public void guestFromTheLandingPageThenUpgradedToAPassAccount() {
        LoginRun run = new LoginRun();
        PlatformFunction.showLoginPanel(true, true, "");
        run.agree();
        run.click("dl_sdk_acc_login_guest");
        // Guest login followed by the real-name form; index 2 of the result is 0 for a guest.
        run.click("dl_sdk_acc_to_guest_login");
        run.realName(ADULT);
        Object[] result = run.loginComplete();
        assertEquals(0, result[2]);

        PlatformFunction.upgradeGuest();
        run.shows("升级通行证");
        run.type("dl_sdk_acc_register_phone", "13800000004");
        run.click("dl_sdk_acc_register_get_code");
        // The code is issued over HTTP, so the test polls until SdkServer has one for the phone.
        run.until(() -> SdkServer.lastCode("13800000004") != null);
        run.type("dl_sdk_acc_register_code", SdkServer.lastCode("13800000004"));
        run.type("dl_sdk_acc_register_pwd", "secret4");
        run.click("dl_sdk_acc_register_commit");
        run.realName(ADULT);
        // After the upgrade the login type is 1, both in the callback and in stored preferences.
        assertEquals(1, run.loginComplete()[2]);
        assertEquals(1, AccSharedUtils.getLoginType(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void guestLoginTypeLogsTheDevicesVerifiedGuestIn() throws Exception {
        LoginRun run = new LoginRun();
        // Gets this device's guest token directly from the server and real-names it, so login(0,
        // ...) completes with code 0 and type 0 without any UI.
        String token = GameRun.post("/sdk/guestlogin", "deviceid=" + AESUtils.decode(PlatformSdk.config().deviceId())).getString("sdktoken");
        GameRun.post("/sdk/realname/auth", "sdktoken=" + token + "&name=n&id=" + ADULT);
        // A one-element array lets the lambda store the result, because it cannot assign a local
        // variable.
        LoginResultInfo[] result = new LoginResultInfo[1];
        DLLogin.sharedInstance().login(0, info -> result[0] = info);
        run.until(() -> result[0] != null);
        assertEquals(0, result[0].getResultCode());
        assertEquals(0, result[0].getLoginType());
    }

    @Test
    public void syncedAccountsLogInOnceAndShowInSwitchAccount() throws Exception {
        LoginRun run = new LoginRun();
        String first = LoginRun.serverAccount("13800000005", "secret5", ADULT);
        String second = LoginRun.serverAccount("13800000006", "secret6", ADULT);
        // Three records, the third with a user id the server never issued; a second sync one
        // second later adds a fourth.
        PlatformFunction.syncAccountRecordInfo("[" + record("13800000005", "secret5", first, "甲")
                + "," + record("13800000006", "secret6", second, "乙") + "," + record("13800000007", "x", "42", "丙") + "]", 1);
        GameRun.idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        PlatformFunction.syncAccountRecordInfo("[" + record("13800000008", "x", "43", "丁") + "]", 1);
        GameRun.idle();

        // the game's next start logs in the first synced account by itself
        PlatformFunction.autoLogin();
        // The first synced account is logged in with no UI.
        run.loginComplete();
        assertEquals(first, AccSharedUtils.getLoginUid(RuntimeEnvironment.getApplication()));

        PlatformFunction.showLoginPanel(true, true, "");
        run.agree();
        run.click("dl_sdk_acc_login_common");
        // A row shows the nickname followed by the user id in parentheses; the absent fourth
        // nickname shows the second sync was not applied.
        run.shows("乙 (" + second + ")");
        assertFalse(Screens.allTexts().contains("丁"));
        // Deleting the third row removes it from the list and leaves two stored accounts.
        row("丙").findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_delete")).performClick();
        GameRun.idle();
        assertNull(row("丙"));
        assertEquals(2, SqliteUtils.getInstance().getAccList().size());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Tapping a row logs that account in as a pass account and makes it the stored login uid.
        row("乙").findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_main_layout")).performClick();
        assertEquals(1, run.loginComplete()[2]);
        assertEquals(second, AccSharedUtils.getLoginUid(RuntimeEnvironment.getApplication()));
    }

    /**
     * Builds one JSON object by concatenation without escaping, so the values must contain no
     * quotes or backslashes.
     */
    private static String record(String refid, String password, String userid, String nickname) {
        return "{\"avatarurl\":\"\",\"refid\":\"" + refid + "\",\"password\":\"" + password + "\",\"userid\":\"" + userid
                + "\",\"nickname\":\"" + nickname + "\"}";
    }

    /** The switch-account row whose nick starts with the name, or null. */
    private static View row(String nick) {
        ViewGroup list = (ViewGroup) GameRun.find("dl_sdk_acc_switch_acc_listview");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_nick"));
            // A prefix match, because the row's text continues with the user id after the
            // nickname.
            if (name.getText().toString().startsWith(nick)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Sets how long the server stand-in counts the minor as having played today. */
    @SuppressWarnings("unchecked")
    private static void playedSeconds(String uid, long seconds) {
        // SdkServer shares its store through the system properties. Under "minorstart" it maps a
        // uid to the epoch millis when play began, so now minus seconds*1000 counts that much
        // play; for example, 3500 gives a start 3,500,000 ms ago. computeIfAbsent creates the map
        // if no entry exists yet.
        Map<String, Object> db = (Map<String, Object>) System.getProperties().get("sdkserver.db");
        ((Map<String, Object>) db.computeIfAbsent("minorstart", k -> new ConcurrentHashMap<String, Object>()))
                .put(uid, System.currentTimeMillis() - seconds * 1000);
    }
}
