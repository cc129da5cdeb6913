/*
 * Robolectric tests of doPay and doPayRestore as the game calls them. StubPayChannel.setPaid
 * decides whether billing reports a payment; it is reset to unpaid before each test because it is
 * static. ServerLogin.guest logs a guest in with an adult id, a minor id or none, which picks the
 * real-name branch. Results are read from the onPayComplete callback that ShadowPlatformFunction
 * records. settled gives a way to assert that nothing was called back at all.
 */
package com.k7k7.jniutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.k7k7.shuangkouhd.AppActivity;
import com.k7k7.shuangkouhd.GameRun;
import com.k7k7.shuangkouhd.Screens;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.paychannel.StubPayChannel;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.plugins.PayPluginsUtils;

import java.lang.reflect.Field;
import java.time.Year;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.SdkServer;

/** The game's doPay / doPayRestore, through the real-name rules and the server's order to the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land-xhdpi")
public class PayTest {
    /**
     * An ID number with an adult birth date, used to verify guests so that payment is allowed.
     */
    private static final String ADULT = "110101199001011234";

    @Before
    public void unpaid() {
        StubPayChannel.setPaid(false);
    }

    /** The callbacks the game has got (since the last clear) once the UI and GL threads have run everything queued now. */
    public static List<String> settled(AppActivity game) {
        GameRun.idle();
        // The marker is queued behind everything already on the GL thread. When it arrives,
        // callbacks queued before it have been recorded too.
        game.runOnGLThread(() -> ShadowPlatformFunction.calls.add(new Object[] {"settled"}));
        ShadowPlatformFunction.await("settled");
        List<String> names = ShadowPlatformFunction.names();
        // The marker is dropped so that callers see only the game's own callbacks.
        names.remove("settled");
        // Clearing here lets the next check start from an empty record.
        ShadowPlatformFunction.calls.clear();
        return names;
    }

    private static Object payResult(String payToken) {
        // Cleared first, because await returns the first match and an older onPayComplete would be
        // found instead.
        ShadowPlatformFunction.calls.clear();
        PlatformFunction.doPay(payToken);
        // Index 1 is the success flag, since calls are stored as {name, success}.
        return ShadowPlatformFunction.await("onPayComplete")[1];
    }

    @Test
    public void payAnswersUnpaidUntilTheBillingServiceHasBeenPaid() throws Exception {
        AppActivity game = GameRun.start();
        ServerLogin.guest(game, ADULT);
        // With the channel unpaid, the same token is refused; after setPaid(true) it succeeds.
        assertEquals(false, payResult("goods-1"));
        StubPayChannel.setPaid(true);
        assertEquals(true, payResult("goods-1"));
        // the purchase was delivered by the pay itself: nothing left to restore
        ShadowPlatformFunction.calls.clear();
        PlatformFunction.doPayRestore();
        // An empty list shows that restore delivered nothing a second time.
        assertEquals(List.of(), settled(game));
    }

    @Test
    public void restoreDeliversAPaidPurchaseOnce() {
        AppActivity game = GameRun.start();
        PlatformFunction.doPayRestore();
        // Before any payment, restore sends no callback.
        assertEquals(List.of(), settled(game));
        StubPayChannel.setPaid(true);
        PlatformFunction.doPayRestore();
        assertEquals(true, ShadowPlatformFunction.await("onPayComplete")[1]);
        ShadowPlatformFunction.calls.clear();
        // A second restore after delivery sends nothing, so each purchase is delivered once.
        PlatformFunction.doPayRestore();
        assertEquals(List.of(), settled(game));

        // once the pay channel is released there is no pay type to restore with
        DLPay.sharedInstance().destroy();
        PlatformFunction.doPayRestore();
        assertEquals(List.of(), settled(game));
        // Re-initialises pay plugins with the game after destroy, since DLPay is a shared
        // instance.
        PayPluginsUtils.init(game);
    }

    @Test
    public void minorIsRefused() throws Exception {
        // The birth year is 11 before the current one, so the id holder is at most 11 years old.
        String minor = "110101" + (Year.now().getValue() - 11) + "01011234";
        AppActivity game = GameRun.start();
        ServerLogin.guest(game, minor);
        StubPayChannel.setPaid(true);
        // Paid billing still answers false, because the age check refuses before the order.
        assertEquals(false, payResult("goods-1"));
        assertTrue(Screens.allTexts().contains("未成年用户无法在本游戏使用充值服务"));
    }

    @Test
    public void unverifiedAccountIsSentToTheRealNameFormInsteadOfPaying() throws Exception {
        AppActivity game = GameRun.start();
        ServerLogin.guest(game, null);
        StubPayChannel.setPaid(true);
        PlatformFunction.doPay("goods-1");
        // Paying unverified shows the auth prompt and sends no callback until the user acts.
        assertEquals(List.of(), settled(game));
        GameRun.find("dl_sdk_pay_auth_commit").performClick();
        assertEquals(false, ShadowPlatformFunction.await("onPayComplete")[1]);

        GameRun.follow(game);
        ((EditText) GameRun.find("dl_sdk_acc_page_form_first")).setText("张三");
        ((EditText) GameRun.find("dl_sdk_acc_page_form_second")).setText("110101199001011234");
        GameRun.find("dl_sdk_acc_page_form_commit").performClick();
        Object[] realName = ShadowPlatformFunction.await("onRealNameInfoComplete");
        // Index 4 is the status and index 7 is the adult flag, following the
        // onRealNameInfoComplete argument order.
        assertEquals(1L, realName[4]);
        assertEquals(true, realName[7]);
        // the form's real name is what the next pay checks: the order reaches the billing service
        assertEquals(true, payResult("goods-1"));
    }

    @Test
    public void noPaymentWithoutInitOrLogin() throws Exception {
        // statics outlive a test's Application: this test's game starts as before any pay init
        SdkServer.ensureStarted();
        // DLPay's private isInit is forced back to false by reflection, since it survives from
        // earlier tests.
        Field isInit = DLPay.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(DLPay.sharedInstance(), false);
        // Built directly rather than through GameRun.start, so this game runs without pay being
        // initialised.
        AppActivity before = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowPlatformFunction.calls.clear();
        PlatformFunction.doPay("goods-1");
        PlatformFunction.doPayRestore();
        // Both calls are expected to answer nothing while pay is not initialised.
        assertEquals(List.of(), settled(before));

        AppActivity game = GameRun.start();
        // Started but not logged in: the pay is refused, with a toast asking to log in.
        assertEquals(false, payResult("goods-1"));
        assertTrue(Screens.texts(SdkToast.toastDialog.getWindow().getDecorView()).contains("获取sdktoken异常，请登录后支付"));
        ServerLogin.guest(game, ADULT);
        // An empty pay token is refused even when logged in as an adult.
        assertEquals(false, payResult(""));
        SdkServer.expireTokens();
        // After the server expires tokens, the pay is refused with a re-login tip.
        assertEquals(false, payResult("goods-1"));
        assertTrue(Screens.allTexts().contains("登录已过期，请重新登录"));
    }
}
