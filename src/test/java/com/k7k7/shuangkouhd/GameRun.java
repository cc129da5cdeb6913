package com.k7k7.shuangkouhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;

import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.jniutil.ShadowPlatformFunction;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountPageHandler;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.SdkServer;

/** Test helper: the game as its user runs it (privacy agreed, AppActivity up), and waiting on the main looper. */
public final class GameRun {
    private GameRun() {
    }

    /** Starts the server stand-in and the game activity as after an agreed launch, then the game's launchWithPolicyAgreed. */
    public static AppActivity start() {
        SdkServer.ensureStarted();
        // Cleared so that awaits see only this test's native calls.
        ShadowPlatformFunction.calls.clear();
        // statics outlive a test's Application: each test is a new process for them
        SQLiteOpenHelper db = (SQLiteOpenHelper) reset(SqliteUtils.getInstance(), "helper", null);
        // The old helper is closed so its database connection does not carry into this test.
        if (db != null) {
            db.close();
        }
        reset(AccountPageHandler.getInstance(), "isFirstAccountAutoLogin", true);
        reset(AccountNetwork.getInstance(), "passwordError", 0);
        // Agreed in advance, so the game starts without the privacy dialog.
        LauncherSharedUtils.setPrivacyIsAgree(RuntimeEnvironment.getApplication(), true);
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Set to false before launchWithPolicyAgreed, so the call does not find the flag an
        // earlier test left set.
        reset(PlatformFunction.class, "lazyInited", false);
        PlatformFunction.launchWithPolicyAgreed();
        idle();
        return game;
    }

    /**
     * Sets a private field and returns its old value. The field is static when owner is a Class. A
     * missing field fails the test.
     */
    private static Object reset(Object owner, String name, Object value) {
        try {
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            Object old = field.get(owner);
            field.set(owner, value);
            return old;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A request to the server stand-in as the SDK sends it (a form POST); returns its JSON answer. */
    public static JSONObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:18765" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // An error status makes getInputStream throw, and a body that is not JSON throws
        // JSONException.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (HTTP answers come back on it) until the condition holds; fails after 10 s. */
    public static void until(BooleanSupplier condition) {
        // The deadline is 10000 ms from now.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; screen: " + Screens.allTexts());
            }
            idle();
            try {
                // The short sleep lets background threads make progress between looper passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds and shows the activity that `from` started last (e.g. the account host), or null. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            // Only the class name is taken from the intent, and an unknown class fails the test.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown view with the resource name in the topmost window that has one, or null. */
    public static View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.k7k7.shuangkouhd");
        List<View> windows = Screens.windows();
        // Windows are searched top to bottom, so a dialog's view wins over the same id in a window
        // below it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }
}
