/*
 * Runs the launch as a walkthrough rather than a check: it makes no assertions and only prints
 * each shown window's texts and writes a PNG of each window. NATIVE graphics mode lets Screens.png
 * draw real pixels, and the qualifiers fix a landscape 800x450 dp xhdpi screen. It looks for the
 * privacy agree button in every window, clicks it if found, then builds AppActivity from whatever
 * intent the launcher started. If nothing was started, only the launcher shots are taken.
 */
package com.k7k7.shuangkouhd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.SdkServer;

/**
 * The start (README: mvn -q test -Pstart): Robolectric hosts the app; the server stand-in runs in this JVM.
 * Launches the launcher activity, shows the privacy dialog, agrees, and runs AppActivity; prints each
 * window's texts and writes a PNG of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land-xhdpi")
public class StartApp {
    /**
     * Shared by every show() call so that file names number in order across stages, for example
     * "1-launcher" then "2-game".
     */
    private int shot;

    @Test
    public void start() throws Exception {
        SdkServer.ensureStarted();
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity launcher = controller.get();
        show("launcher");

        View agree = null;
        for (View window : Screens.windows()) {
            View found = window.findViewById(ResourcesUtil.getId("dl_sdk_positive"));
            // A later window's match replaces an earlier one, so the topmost window holding the
            // button wins.
            agree = found != null ? found : agree;
        }
        if (agree != null) {
            System.out.println("== 点击「同意」");
            agree.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("== 启动: " + (next == null ? "无" : next.getComponent().getClassName()));
        // Runs the finished launcher through the rest of its lifecycle before the game is built.
        if (launcher.isFinishing()) {
            controller.pause().stop().destroy();
        }
        if (next != null) {
            Robolectric.buildActivity(AppActivity.class, next).setup();
            shadowOf(Looper.getMainLooper()).idle();
            show("game");
        }
    }

    private void show(String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (View window : Screens.windows()) {
            // Pre-increment makes the first shot number 1.
            String shotName = (++shot) + "-" + name;
            System.out.println("== 窗口 " + shotName + ": " + Screens.texts(window) + " -> " + Screens.png(window, shotName));
        }
    }
}
