/*
 * Follows a fresh launch end to end. LauncherActivity shows a privacy dialog and starts nothing
 * until its positive button is clicked; it then starts AppActivity and finishes itself. The test
 * builds AppActivity from that intent and checks that it registers as the SDK's game activity and
 * adds an ImageView last to its content. It then spins the main looper until the update alert
 * appears. A second launch afterwards skips the dialog, which shows that the agreement persists.
 */
package com.k7k7.shuangkouhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.SdkServer;

/** The app start, from the launcher through the privacy dialog to the game activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void privacyDialogHoldsTheStartUntilAgreedThenTheGameComesUp() {
        SdkServer.ensureStarted();
        // Set before the launch so the update check finds a newer version, whose number appears in
        // the alert text checked later.
        SdkServer.setLatestVersion(2, "1.1.0");
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());

        privacy.findViewById(ResourcesUtil.getId("dl_sdk_positive")).performClick();
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.get().isFinishing());

        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        assertSame(game, PlatformSdk.getGameActivity());
        ViewGroup content = game.findViewById(android.R.id.content);
        // The last child is the most recently added view in the content frame.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);

        // the update check answers through the server stand-in, which now has a newer version
        long end = System.currentTimeMillis() + 10000;
        // Stops after 10 s of wall-clock time without failing; a timeout leaves the assertion
        // below to fail.
        while (!(ShadowDialog.getLatestDialog() instanceof AlertDialog) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Screens.allTexts().contains("发现新版本 1.1.0"));

        // once agreed, a new start goes straight to the game
        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // No privacy dialog this time: the launcher starts AppActivity during setup.
        assertEquals(AppActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
