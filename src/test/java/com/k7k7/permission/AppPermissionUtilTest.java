/*
 * Drives AppPermissionUtil's storage permission flow inside a Robolectric game activity and checks
 * what reaches the game through the recorded native callbacks. Each test starts the game with
 * GameRun.start, which clears ShadowPlatformFunction.calls. answer() then plays the user's reply
 * to the system request, and alertButton() taps a button on the latest alert. The
 * shouldShowRequestPermissionRationale flag set on the package manager before a denial decides
 * which alert follows: the rationale alert when true, the settings alert when false.
 */
package com.k7k7.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.k7k7.jniutil.PayTest;
import com.k7k7.jniutil.ShadowPlatformFunction;
import com.k7k7.shuangkouhd.AppActivity;
import com.k7k7.shuangkouhd.GameRun;
import com.k7k7.shuangkouhd.Screens;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The game's storage permission request through AppPermissionUtil, with its rationale and settings alerts. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.k7k7.permission", shadows = ShadowAppPermissionUtil.class)
public class AppPermissionUtilTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Answers the system's pending permission request as the user would; returns the permissions it asked for. */
    private static String[] answer(AppActivity game, int result) {
        // Robolectric records a permission request as an activity started for result, with the
        // requested names on its intent, so the test answers exactly what the code asked for.
        Intent ask = shadowOf(game).getNextStartedActivityForResult().intent;
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Every requested name gets the same result; for example, one name answered with
        // PERMISSION_DENIED gives a one-element array holding that constant.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // Granting on the application first makes a later checkExternalStoragePermission see the
        // grant; a denial leaves the grant state as it was.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(game.getApplication()).grantPermissions(names);
        }
        shadowOf(game).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // The code's reaction to the reply is posted to the main looper, so it has not run until
        // the looper is idled.
        GameRun.idle();
        return names;
    }

    /**
     * Taps a button on whichever dialog is latest, so it must be called while the wanted alert is
     * on top; idling lets the click's follow-up run.
     */
    private static void alertButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        GameRun.idle();
    }

    @Test
    public void storageRequestAsksTheSystemAndAnswersTheGame() {
        AppActivity game = GameRun.start();
        // index 1 of the recorded entry is the granted flag, placed after the method name by
        // ShadowAppPermissionUtil.
        AppPermissionUtil.requestRequiredPermissions();
        assertEquals(true, ShadowPlatformFunction.await("onNativeonRequestRequiredPermissionsResult")[1]);

        // Storage starts ungranted, so the next request has to go to the system.
        assertFalse(AppPermissionUtil.checkExternalStoragePermission());
        AppPermissionUtil.requestExternalStoragePermission("saveImage");
        // Exactly one permission, WRITE_EXTERNAL_STORAGE, is asked for.
        assertArrayEquals(new String[] {STORAGE}, answer(game, PackageManager.PERMISSION_GRANTED));
        // The entry holds the callback name, the event name passed to the request, and the granted
        // flag.
        assertEquals(Arrays.asList("onNativeonRequestPermissionGranted", "saveImage", true),
                Arrays.asList(ShadowPlatformFunction.await("onNativeonRequestPermissionGranted")));
        assertTrue(AppPermissionUtil.checkExternalStoragePermission());

        // already granted: answered at once, without asking
        ShadowPlatformFunction.calls.clear();
        AppPermissionUtil.requestExternalStoragePermission("share");
        // The clear above makes this await find the "share" callback rather than the earlier
        // "saveImage" one.
        assertEquals("share", ShadowPlatformFunction.await("onNativeonRequestPermissionGranted")[1]);
        assertEquals(null, shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void deniedRequestExplainsThenAsksAgainThenSendsToSettings() {
        AppActivity game = GameRun.start();
        AppPermissionUtil.requestExternalStoragePermission("saveImage");
        // Set before the denial so that the denial leads to the rationale alert checked below.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        answer(game, PackageManager.PERMISSION_DENIED);
        assertTrue(Screens.allTexts().contains("需要【存储】用于保存图片并体验分享、资源下载更新和日志反馈的功能。请开启【存储】权限，以正常使用游戏功能。"));

        // The positive button on the rationale alert asks the system again, which the second
        // answer confirms.
        alertButton(AlertDialog.BUTTON_POSITIVE);
        // With rationale now false, the second denial is treated as final, so the settings alert
        // is shown instead.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        assertArrayEquals(new String[] {STORAGE}, answer(game, PackageManager.PERMISSION_DENIED));
        // The positive button on the settings alert opens the app details screen for this package.
        alertButton(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + game.getPackageName(), settings.getDataString());

        // cancelled: the game hears nothing
        AppPermissionUtil.requestExternalStoragePermission("saveImage");
        // Rationale is still false, so this denial shows the settings alert again.
        answer(game, PackageManager.PERMISSION_DENIED);
        // Clearing here means only calls made after the cancel count in the check below.
        ShadowPlatformFunction.calls.clear();
        alertButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of(), PayTest.settled(game));
    }
}
