package com.nortator.games.sdk.account.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.jniutil.ShadowPlatformFunction;
import com.k7k7.shuangkouhd.AppActivity;
import com.k7k7.shuangkouhd.GameRun;
import com.k7k7.shuangkouhd.Screens;
import com.nortator.games.sdk.account.LoginRun;
import com.nortator.games.sdk.core.config.AppConfigParams;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Test helper for the account pages: a logged-in game, waiting, clicks and typing on the shown pages. */
public final class PagesRun {
    /**
     * This counter is shared by every test in the JVM. Seeding it from the clock makes a run
     * unlikely to reuse numbers left on the server by an earlier run. The modulo keeps it to 8
     * digits.
     */
    private static long phones = System.nanoTime() % 100000000L;

    private PagesRun() {
    }

    /** A fresh phone number, so each test method has its own account on the shared server. */
    public static String phone() {
        // The counter is incremented before use and wraps inside 8 digits. With phones = 12345678
        // the result is "13912345679". With 99999999 it becomes "13900000000".
        return "139" + String.format("%08d", ++phones % 100000000L);
    }

    /** Registers the phone (an adult with a real name) on the server stand-in, then logs in on the landing page. */
    public static AppActivity loginCommon(String phone, String pwd) throws Exception {
        AppActivity game = GameRun.start();
        LoginRun.serverAccount(phone, pwd, "110101199001011234");
        landing(game, "dl_sdk_acc_login_common");
        type("dl_sdk_acc_common_login_acc", phone);
        type("dl_sdk_acc_common_login_pwd", pwd);
        click("dl_sdk_acc_common_login_commit");
        return loggedIn(game);
    }

    /** A guest of a game that lets guests in without a real name (dl_sdk_realname_version false). */
    public static AppActivity loginGuest() throws Exception {
        AppActivity game = GameRun.start();
        // isMustRealName is a private static field, so it is set by reflection. It is set before
        // the login panel opens, so the guest path sees the changed value.
        Field mustRealName = AppConfigParams.class.getDeclaredField("isMustRealName");
        mustRealName.setAccessible(true);
        mustRealName.set(null, false);
        landing(game, "dl_sdk_acc_login_guest");
        click("dl_sdk_acc_to_guest_login");
        return loggedIn(game);
    }

    public static void landing(AppActivity game, String way) {
        open(game, () -> PlatformFunction.showLoginPanel(true, false, ""));
        ((CheckBox) find("dl_sdk_acc_login_privacy_check")).setChecked(true);
        // The privacy box is ticked before the chosen way is clicked, so every login starts from
        // an agreed panel.
        click(way);
    }

    private static AppActivity loggedIn(AppActivity game) {
        // A successful login puts 0 in argument 1.
        assertEquals(0, await("onLoginComplete")[1]);
        // Old callbacks are dropped here. Otherwise a later await("onLoginComplete") or names()
        // check would match the login's own callback straight away.
        ShadowPlatformFunction.calls.clear();
        return game;
    }

    /** Calls the game's entry, the clock first past the fast-click window. */
    public static void call(Runnable entry) {
        // click() advances the clock in the same way, so two taps in quick succession are not
        // dropped as a fast click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        entry.run();
        GameRun.idle();
    }

    /** Calls the game's entry and builds the account page it opens (at once or after a request). */
    public static Activity open(AppActivity game, Runnable entry) {
        call(entry);
        // Robolectric does not launch the started activity itself. The page is built from the
        // intent the game started.
        Activity page = Robolectric.buildActivity(AccountActivity.class, started(game)).setup().get();
        // The page may send requests or post delayed work while it is created. Idling lets those
        // settle before the test reads views.
        GameRun.idle();
        return page;
    }

    /** Waits until the game got the callback and returns its arguments. */
    public static Object[] await(String name) {
        // The check is polled while the looper clock advances, so callbacks that arrive after a
        // request or a delay are still seen.
        until(() -> ShadowPlatformFunction.names().contains(name));
        return ShadowPlatformFunction.await(name);
    }

    /** Waits until the activity started another one and returns its intent. */
    public static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns. Each started() call therefore
        // yields the next start, so call it once per expected activity. The array lets the lambda
        // hand the intent out.
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until a window shows the text (or a text holding it). */
    public static void shows(String text) {
        until(() -> Screens.allTexts().contains(text));
    }

    /** Waits until the text is a Toast's or an SdkToast's (a window showing just that text). */
    public static void toast(String text) {
        // The latest Toast is checked first. Otherwise any window whose only text is exactly this
        // one counts.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast())
                || Screens.windows().stream().anyMatch(w -> Screens.texts(w).equals(Arrays.asList(text))));
    }

    /** GameRun.until with the looper's clock going 100 ms a step (page delays, timers). */
    public static void until(BooleanSupplier condition) {
        GameRun.until(() -> {
            // Each poll moves the main looper 100 ms forward, so page delays and timers run out
            // while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    public static View find(String id) {
        View view = GameRun.find(id);
        if (view == null) {
            // The message lists every text on screen, which shows which page was up instead.
            throw new AssertionError("no " + id + " on screen: " + Screens.allTexts());
        }
        return view;
    }

    public static void click(String id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        find(id).performClick();
        GameRun.idle();
    }

    public static void type(String id, String text) {
        ((TextView) find(id)).setText(text);
    }

    public static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    public static JSONObject post(String path, String body) throws Exception {
        return GameRun.post(path, body);
    }
}
