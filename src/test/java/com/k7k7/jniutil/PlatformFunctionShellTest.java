/*
 * Robolectric tests of PlatformFunction's device helpers, run in a landscape configuration with
 * native graphics. Battery readings are fed in as ACTION_BATTERY_CHANGED broadcasts after
 * launchWithPolicyAgreed has registered its receiver. Other helpers are checked by what they leave
 * behind: started intents, the shadow vibrator, the clipboard, dialog texts and files in the cache
 * directory. Several calls post their work, so GameRun.idle runs before the intent or text is
 * read.
 */
package com.k7k7.jniutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;

import com.k7k7.shuangkouhd.AppActivity;
import com.k7k7.shuangkouhd.GameRun;
import com.k7k7.shuangkouhd.Screens;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** launchWithPolicyAgreed, the battery readings and the game's device helpers through PlatformFunction. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land-xhdpi")
public class PlatformFunctionShellTest {

    /**
     * Counts registered receivers whose filter includes the battery action. The launch test
     * expects exactly one, which shows the receiver is not registered twice.
     */
    private static int batteryReceivers() {
        int n = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper w
                : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            n += w.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED) ? 1 : 0;
        }
        return n;
    }

    private static Intent battery(int level, int scale) {
        // level and scale are the extras the battery reading is built from; the level is reported
        // as level divided by scale.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale);
    }

    @Test
    public void launchWithPolicyAgreedInitsOnceAndFollowsTheBattery() {
        AppActivity game = GameRun.start();
        PlatformFunction.launchWithPolicyAgreed();
        // One battery receiver is expected after launch.
        assertEquals(1, batteryReceivers());

        // 45 out of 100 is expected to read as 0.45; a temperature of 310 does not count as an
        // emulator.
        game.sendBroadcast(battery(45, 100).putExtra("temperature", 310));
        GameRun.idle();
        assertEquals(0.45f, PlatformFunction.getBatteryLevel(), 1e-6);
        assertFalse(PlatformFunction.isEmulator());
        // a broken reading keeps the last level; a battery at 0 degrees reads as an emulator
        game.sendBroadcast(battery(45, 0).putExtra("temperature", 0));
        GameRun.idle();
        assertEquals(0.45f, PlatformFunction.getBatteryLevel(), 1e-6);
        assertTrue(PlatformFunction.isEmulator());

        // pay is set up and answers the game (no login yet: refused)
        PlatformFunction.doPay("goods-1");
        // Index 1 is the success flag; with no login, the pay is refused.
        assertEquals(false, ShadowPlatformFunction.await("onPayComplete")[1]);
    }

    @Test
    public void urlsSettingsVersionShakeAndOrientation() {
        AppActivity game = GameRun.start();
        PlatformFunction.openURL("http://localhost:18765/page/news");
        GameRun.idle();
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:18765/page/news", view.getDataString());
        // Expected to start the system settings screen by its action string.
        PlatformFunction.OpenSystemSettings();
        assertEquals("android.settings.SETTINGS", shadowOf(game).getNextStartedActivity().getAction());

        assertEquals("1.0.0", PlatformFunction.getVersionName());
        assertEquals(1, PlatformFunction.getVersionCode());

        PlatformFunction.shake();
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        // shake is expected to vibrate for 300 ms.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        // changeOrientation is static and applies to the running game activity.
        AppActivity.changeOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
    }

    @Test
    public void otherAppsOpenWhenInstalledElseTheirDownloadLink() {
        AppActivity game = GameRun.start();
        // Nothing resolves WeChat's launcher intent yet, so it cannot be opened and
        // openApplication falls back to the download URL.
        assertFalse(PlatformFunction.canOpenApplication("com.tencent.mm"));
        PlatformFunction.openApplication("com.tencent.mm", "http://localhost:18765/download/wechat.apk");
        GameRun.idle();
        assertEquals("http://localhost:18765/download/wechat.apk", shadowOf(game).getNextStartedActivity().getDataString());

        ResolveInfo weChat = new ResolveInfo();
        weChat.activityInfo = new ActivityInfo();
        weChat.activityInfo.packageName = "com.tencent.mm";
        weChat.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        weChat.nonLocalizedLabel = "微信";
        // Registers a MAIN/LAUNCHER match for WeChat's package, which is what canOpenApplication
        // and openWeChat look up here.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), weChat);
        assertTrue(PlatformFunction.canOpenApplication("com.tencent.mm"));
        PlatformFunction.openWeChat();
        GameRun.idle();
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Opening WeChat is expected to start its launcher activity and finish the game.
        assertTrue(game.isFinishing());
    }

    @Test
    public void copyNeedsTheClipboardPermission() {
        AppActivity game = GameRun.start();
        // Clipboard permission is on by default in this run, so the copy succeeds.
        assertTrue(PlatformFunction.copyToDipboard("邀请码 8866", false));
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 8866", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        PlatformSharedUtils.setClipBoardPermission(game, false);
        // With permission off and the second argument true, the copy fails and no dialog is shown.
        assertFalse(PlatformFunction.copyToDipboard("other", true));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // With the second argument false, the copy also fails, but after idling a dialog with the
        // permission tip is expected.
        assertFalse(PlatformFunction.copyToDipboard("other", false));
        GameRun.idle();
        // The clipboard still holds the earlier text.
        assertEquals("邀请码 8866", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(Screens.allTexts().contains("当前剪切板权限处于关闭状态，无法获取剪切板内容，请先打开相应权限。"));
        // The dialog's positive button is expected to lead to the permission-management screen.
        GameRun.find("dl_sdk_positive").performClick();
        assertTrue(Screens.allTexts().contains("权限管理"));
    }

    @Test
    public void imagesCompressInPlaceAndSaveToTheGallery() throws Exception {
        AppActivity game = GameRun.start();
        File image = new File(game.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PlatformFunction.onSaveImage(image.getPath());
        assertEquals(true, ShadowPlatformFunction.await("onSaveImageFinish")[1]);

        // Quality 70 rewrites the file in place as JPEG; the check below shows the 64-pixel width
        // is kept.
        assertTrue(PlatformFunction.compressFile(image.getPath(), 70));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so the MIME type and size can be checked without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(64, options.outWidth);
        // A path with no file is expected to return false.
        assertFalse(PlatformFunction.compressFile(new File(game.getCacheDir(), "missing.png").getPath(), 70));

        File text = new File(game.getCacheDir(), "note.txt");
        Files.write(text.toPath(), "not an image".getBytes());
        // Cleared so that await sees this save's callback rather than the earlier successful one.
        ShadowPlatformFunction.calls.clear();
        PlatformFunction.onSaveImage(text.getPath());
        assertEquals(false, ShadowPlatformFunction.await("onSaveImageFinish")[1]);
    }
}
