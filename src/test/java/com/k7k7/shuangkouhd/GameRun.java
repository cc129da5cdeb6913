package com.k7k7.shuangkouhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.jniutil.ShadowPlatformFunction;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;

import java.util.function.BooleanSupplier;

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
        ShadowPlatformFunction.calls.clear();
        LauncherSharedUtils.setPrivacyIsAgree(RuntimeEnvironment.getApplication(), true);
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        try {
            // statics outlive a test's Application: let this test's game run its own first launch
            java.lang.reflect.Field inited = PlatformFunction.class.getDeclaredField("lazyInited");
            inited.setAccessible(true);
            inited.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        PlatformFunction.launchWithPolicyAgreed();
        idle();
        return game;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (HTTP answers come back on it) until the condition holds; fails after 10 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; screen: " + Screens.allTexts());
            }
            idle();
            try {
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
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The view with the resource name in any window now shown, or null. */
    public static View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.k7k7.shuangkouhd");
        for (View window : Screens.windows()) {
            View view = window.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }
}
