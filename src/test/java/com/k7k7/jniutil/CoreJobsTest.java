/*
 * Robolectric tests drive the core's jobs through PlatformFunction's static entry points and check
 * what the game would see. They look at started intents, toasts, alert dialogs,
 * WXAPIFactory.lastRequest and the native callbacks that ShadowPlatformFunction records. Each test
 * starts the game with GameRun.start and calls GameRun.idle so that posted work runs before the
 * asserts. WeChat's reply is simulated by launching WXEntryActivity with a command and an error
 * code, so share callbacks arrive by the same path a real answer takes.
 */
package com.k7k7.jniutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Process;

import com.k7k7.shuangkouhd.AppActivity;
import com.k7k7.shuangkouhd.GameRun;
import com.k7k7.shuangkouhd.Screens;
import com.k7k7.shuangkouhd.wxapi.WXEntryActivity;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.wechat.modelmsg.SendMessageToWX;
import com.nortator.games.sdk.wechat.modelmsg.WXImageObject;
import com.nortator.games.sdk.wechat.modelmsg.WXWebpageObject;
import com.nortator.games.sdk.wechat.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The core's jobs as the game calls them through PlatformFunction. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    @Test
    public void showFeedbackOpensCustomerServiceElseShowsTheConfiguredTip() throws Exception {
        // With the default config, showFeedback is expected to start a VIEW intent on the
        // customer-service URL.
        GameRun.start();
        PlatformFunction.showFeedback();
        GameRun.idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://dlsdk.udesk.example/im", opened.getDataString());

        // without the customer-service settings it can't open: the configured tip instead (after an update with no keys)
        AppConfigParams params = new AppConfigParams(RuntimeEnvironment.getApplication());
        // Two config updates run before the next call: one with no keys, then one carrying the
        // domain key. The test then expects no started activity and the configured tip toast.
        params.updateAppConfig(RuntimeEnvironment.getApplication(), new JSONObject());
        params.updateAppConfig(RuntimeEnvironment.getApplication(), new JSONObject().put("dl_sdk_udesk_domain", ""));
        PlatformFunction.showFeedback();
        GameRun.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("客服暂时无法使用，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharePageAndShareImageReportWeChatsAnswer() throws Exception {
        AppActivity game = GameRun.start();
        // Registering a package under WeChat's name makes the share path treat WeChat as
        // installed; shareWithoutWeChatFailsWithATip leaves it out.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(weChat);

        // Scene 1 is expected to map to WXSceneTimeline. The empty title and URL are filled in:
        // the title becomes the app's own, and the URL becomes the share link that
        // ShadowPlatformFunction.getShareLink returns by default.
        PlatformFunction.sharePage(1, 0, "来玩双扣", "", "");
        SendMessageToWX.Req page = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, page.scene);
        assertEquals("http://localhost:18765/page/share", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        assertEquals("双扣", page.message.title);
        // Error code 0 from WeChat is expected to report success.
        weChatAnswers(0);
        assertArrayEquals(new Object[]{"onShareFinish", true}, ShadowPlatformFunction.await("onShareFinish"));

        // Cleared so that await finds the image share's callback rather than the page share's.
        ShadowPlatformFunction.calls.clear();
        File shot = new File(game.getCacheDir(), "shot.png");
        // A real 64×64 PNG is written, because shareImage takes a file path.
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PlatformFunction.shareImage(0, shot.getPath());
        // Unlike the page share, the image request is read only after idling the posted work.
        GameRun.idle();
        SendMessageToWX.Req image = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
        assertEquals(SendMessageToWX.Req.WXSceneSession, image.scene);
        assertEquals(shot.getPath(), ((WXImageObject) image.message.mediaObject).imagePath);
        weChatAnswers(-2); // the user cancelled in WeChat
        // Error code -2 is expected to report failure.
        assertArrayEquals(new Object[]{"onShareFinish", false}, ShadowPlatformFunction.await("onShareFinish"));
    }

    @Test
    public void shareWithoutWeChatFailsWithATip() {
        GameRun.start();
        // Reset so that assertNull shows no request was built on this path.
        WXAPIFactory.lastRequest = null;
        PlatformFunction.sharePage(0, 0, "来玩双扣", "双扣", "http://localhost:18765/page/share");
        assertArrayEquals(new Object[]{"onShareFinish", false}, ShadowPlatformFunction.await("onShareFinish"));
        assertNull(WXAPIFactory.lastRequest);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceIdIsKeptEncryptedAndTheGameCanSyncItsOwn() {
        GameRun.start();
        // Round-tripping through UUID.fromString checks that the id is a UUID in canonical
        // lower-case form.
        String id = PlatformFunction.getDeviceId();
        assertEquals(id, UUID.fromString(id).toString());
        // A second call must return the same id.
        assertEquals(id, PlatformFunction.getDeviceId());
        // The value held in DLCore's config is expected to differ from the plain id the game gets.
        assertNotEquals(id, DLCore.config().deviceId());
        // An id synced by the game replaces the one getDeviceId returns.
        PlatformFunction.syncDeviceId("game-device-7");
        assertEquals("game-device-7", PlatformFunction.getDeviceId());
        assertEquals("localhost", PlatformFunction.getServerHost());
    }

    @Test
    public void coreExitAsksThenEndsTheGame() {
        AppActivity game = GameRun.start();
        PlatformFunction.coreExit();
        GameRun.idle();
        assertTrue(Screens.allTexts().contains("确定要退出游戏吗？"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is expected to both finish the activity and kill the app's own
        // process.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameRun.idle();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** WeChat hands its share answer back by starting the app's WXEntryActivity. */
    private static void weChatAnswers(int errCode) {
        // setup runs the full lifecycle, so the activity handles the extras. Command 2 with the
        // given error code is what the share path reads as a share answer.
        Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra("wx_command", 2).putExtra("wx_err_code", errCode)).setup();
    }
}
