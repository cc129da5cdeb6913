/*
 * Robolectric tests of the privacy pages, consent and launcher calls the game makes through
 * PlatformFunction. Page calls are checked by the WebViewActivityLand intent they start and the
 * URL extra it carries. Info collection first needs a logged-in guest and a working token on the
 * server. Consent state is read back through LauncherSharedUtils and PlatformSharedUtils, and the
 * permission list through the latest alert dialog's items.
 */
package com.k7k7.jniutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.k7k7.shuangkouhd.AppActivity;
import com.k7k7.shuangkouhd.GameRun;
import com.k7k7.shuangkouhd.Screens;
import com.nortator.games.sdk.core.base.WebViewActivityLand;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.launcher.ui.LauncherActivity;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.SdkServer;

/** The privacy pages, consent and launcher calls the game makes through PlatformFunction. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land-xhdpi")
public class PrivacyTest {

    /**
     * Runs the call and waits until an activity start is queued. The peek leaves it queued;
     * getNextStartedActivity then consumes it. The helper checks it targets WebViewActivityLand
     * and returns the URL extra.
     */
    private static String opened(AppActivity game, Runnable call) {
        call.run();
        GameRun.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivityLand.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("CORE_WEBVIEW_UEL");
    }

    @Test
    public void privacyPagesOpenTheWebViewOnTheConfiguredUrls() {
        AppActivity game = GameRun.start();
        String base = "http://localhost:18765/page/";
        // Each page is expected at the shared base plus its own path, for example base + "policy".
        assertEquals(base + "policy", opened(game, PlatformFunction::showPrivacyAgreement));
        assertEquals(base + "privacy_guide", opened(game, PlatformFunction::showPrivacyGuide));
        assertEquals(base + "privacy_guide_children", opened(game, PlatformFunction::showPrivacyGuideChildren));
        assertEquals(base + "information_sharing", opened(game, PlatformFunction::showInfoSharing));
        assertEquals(base + "privacy_summary", opened(game, PlatformFunction::showPrivacySummary));
        assertEquals(base + "icp", opened(game, PlatformFunction::showICP));
    }

    @Test
    public void infoCollectionOpensTheUrlTheServerGivesALoggedInUser() throws Exception {
        AppActivity game = GameRun.start();
        // Without a login, nothing is opened.
        PlatformFunction.showInfoCollection();
        GameRun.idle();
        assertNull(shadowOf(game).getNextStartedActivity());

        ServerLogin.guest(game, null);
        assertEquals("http://localhost:18765/page/info_collection", opened(game, PlatformFunction::showInfoCollection));

        // With the token expired, the request fails with an error text and no page is opened.
        SdkServer.expireTokens();
        PlatformFunction.showInfoCollection();
        GameRun.until(() -> Screens.allTexts().contains("请求异常，请稍后重试"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void privacyCheckBoxDecidesWhereTheLauncherIntentLeads() {
        GameRun.start();
        Intent launcher = PlatformFunction.getLauncherIntent();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());

        // With the check box at 0, the launcher stays on its consent screen and starts nothing.
        PlatformFunction.setPrivacyCheckBox(0);
        LauncherActivity held = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        assertNull(shadowOf(held).getNextStartedActivity());
        assertTrue(Screens.allTexts().contains("同意"));

        PlatformFunction.setPrivacyCheckBox(1);
        // With the check box at 1, the launcher goes straight to AppActivity.
        LauncherActivity passed = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        assertEquals(AppActivity.class.getName(), shadowOf(passed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disauthorizeWithdrawsConsentAndEndsTheGame() {
        AppActivity game = GameRun.start();
        PlatformFunction.disauthorize();
        assertTrue(Screens.allTexts().contains("确定要撤回授权吗？"));
        // Confirming is expected to clear the agreement, set the withdrawal tag and finish the
        // game.
        GameRun.find("dl_sdk_positive").performClick();
        GameRun.idle();
        assertFalse(LauncherSharedUtils.getPrivacyIsAgree(game));
        assertTrue(PlatformSharedUtils.getDisAuthPrivacyTag(game));
        assertTrue(game.isFinishing());
    }

    @Test
    public void permissionViewShowsEachStateAndTogglesTheClipboard() {
        AppActivity game = GameRun.start();
        PlatformFunction.showPermissionView();
        // Four entries in a fixed order; in this run storage and location start off, while
        // clipboard and notification start on.
        assertEquals("[存储权限：未开启, 剪切板权限：已开启, 通知权限：已开启, 位置权限：未开启]", items());

        // Item 1 is the clipboard entry: clicking it switches the permission off, so a copy fails
        // afterwards.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertFalse(PlatformSharedUtils.getClipBoardPermission(game));
        assertFalse(PlatformFunction.copyToDipboard("text", true));

        PlatformFunction.showPermissionView();
        assertTrue(items().contains("剪切板权限：未开启"));
        // Item 0 is storage: clicking it is expected to open this app's details page in system
        // settings.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is a package URI, so its scheme-specific part is the package name.
        assertEquals(game.getPackageName(), settings.getData().getSchemeSpecificPart());
    }

    private static String items() {
        return Arrays.toString(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems());
    }

    @Test
    public void shadeImageCoversTheGameUntilRemoved() {
        AppActivity game = GameRun.start();
        ViewGroup content = game.findViewById(android.R.id.content);
        // After start, the last child of the content view is the shade image.
        View shade = content.getChildAt(content.getChildCount() - 1);
        assertTrue(shade instanceof ImageView);

        PlatformFunction.removeShadeImageView();
        // Calling it twice must not fail; afterwards the shade is detached and the app frame
        // layout is on top again.
        PlatformFunction.removeShadeImageView();
        GameRun.idle();
        assertNull(shade.getParent());
        assertSame(AppActivity.getAppFrameLayout(), content.getChildAt(content.getChildCount() - 1));

        PlatformFunction.showShadeImageView();
        GameRun.idle();
        // Showing again puts an ImageView back on top.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
    }
}
