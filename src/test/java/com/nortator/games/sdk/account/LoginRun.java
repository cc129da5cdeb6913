package com.nortator.games.sdk.account;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.jniutil.ShadowPlatformFunction;
import com.k7k7.shuangkouhd.AppActivity;
import com.k7k7.shuangkouhd.GameRun;
import com.k7k7.shuangkouhd.Screens;
import com.nortator.games.sdk.account.ui.AccountActivity;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubs.server.SdkServer;

/** Test helper for the login runs: the game, its single (singleTask) account host, clicks and the game's result. */
public final class LoginRun {
    /**
     * This is a field initializer, so every new LoginRun starts a fresh game run.
     */
    public final AppActivity game = GameRun.start();
    /** Other activities the pages started (web pages). */
    public final List<Intent> started = new ArrayList<>();
    /**
     * There is only one host at a time, which matches a singleTask activity.
     */
    private ActivityController<AccountActivity> host;

    /** Lets time pass on the main looper, handing each started account page to the account host, until the condition holds. */
    public void until(BooleanSupplier condition) {
        GameRun.until(() -> {
            // Each pass moves the clock 50 ms, so delayed messages that come due on it get to
            // fire.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            deliver();
            return condition.getAsBoolean();
        });
    }

    private void deliver() {
        // The host's own starts are taken first, then the game's, and at most one intent is
        // handled per pass.
        Intent next = host == null ? null : shadowOf(host.get()).getNextStartedActivity();
        next = next != null ? next : shadowOf(game).getNextStartedActivity();
        // Intents that are not for the account host are kept for checks on web pages.
        if (next == null || !AccountActivity.class.getName().equals(next.getComponent().getClassName())) {
            if (next != null) {
                started.add(next);
            }
            return;
        }
        // A finished host is replaced, and a live one receives the intent through onNewIntent, as
        // a singleTask activity would.
        if (host == null || host.get().isFinishing()) {
            host = Robolectric.buildActivity(AccountActivity.class, next).setup();
        } else {
            host.newIntent(next);
        }
    }

    public View view(String id) {
        until(() -> GameRun.find(id) != null);
        return GameRun.find(id);
    }

    public void click(String id) {
        View v = view(id);
        // The clock moves a second ahead before each click, so successive clicks are never closer
        // together than that.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
        GameRun.idle();
    }

    public void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    public String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Waits until the text is on screen or in the latest toast. */
    public void shows(String text) {
        // String.valueOf turns a missing toast into "null" instead of throwing.
        until(() -> Screens.allTexts().contains(text) || String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
    }

    public void agree() {
        ((CompoundButton) view("dl_sdk_acc_login_privacy_check")).setChecked(true);
    }

    /** Waits for the game's onLoginComplete call and returns it. */
    public Object[] loginComplete() {
        until(() -> ShadowPlatformFunction.names().contains("onLoginComplete"));
        // Only the first onLoginComplete is returned, and clearing drops any later ones along with
        // all other calls.
        Object[] call = ShadowPlatformFunction.calls.get(ShadowPlatformFunction.names().indexOf("onLoginComplete"));
        ShadowPlatformFunction.calls.clear();
        return call;
    }

    /** The common login from the landing page the game's autoLogin opens. */
    public Object[] commonLogin(String account, String password) {
        PlatformFunction.autoLogin();
        // Agreeing must come first, because without it the common login button only shows a
        // warning.
        agree();
        click("dl_sdk_acc_login_common");
        type("dl_sdk_acc_common_login_acc", account);
        type("dl_sdk_acc_common_login_pwd", password);
        click("dl_sdk_acc_common_login_commit");
        return loginComplete();
    }

    /** Fills the real-name form shown at this point of a flow and submits it. */
    public void realName(String idNumber) {
        type("dl_sdk_acc_page_form_first", "张三");
        type("dl_sdk_acc_page_form_second", idNumber);
        click("dl_sdk_acc_page_form_commit");
    }

    /** Registers a real-named mobile account on the server stand-in (as another device did); returns its user id. */
    public static String serverAccount(String phone, String password, String idNumber) throws Exception {
        // The code sent here is read back from SdkServer in the next step.
        post("/sdk/register/user/verifycode", "gameid", "1001", "mobilenum", phone);
        String auth = post("/sdk/register/user/verify", "mobilenum", phone, "password", password, "verifycode", SdkServer.lastCode(phone))
                .getString("authcode");
        post("/sdk/register/user/commit", "mobilenum", phone, "authcode", auth, "id", idNumber, "name", "x");
        return String.valueOf(post("/sdk/nortator/login", "user", phone, "password", password).getJSONObject("userinfo").get("id"));
    }

    /**
     * Builds a form body from key and value pairs. Values are URL-encoded and keys are not. An odd
     * count throws ArrayIndexOutOfBoundsException.
     */
    private static JSONObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return GameRun.post(path, body.toString());
    }
}
