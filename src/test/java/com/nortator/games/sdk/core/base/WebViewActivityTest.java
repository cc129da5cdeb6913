package com.nortator.games.sdk.core.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.shuangkouhd.AppActivity;
import com.k7k7.shuangkouhd.GameRun;
import com.k7k7.shuangkouhd.Screens;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

/** The web view pages (privacy and account pages open them with the URL in CORE_WEBVIEW_UEL). */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String POLICY = "http://localhost:18765/page/policy";

    @Test
    public void pageLoadsItsUrlShowsAnErrorRetriesAndCloses() {
        AppActivity game = GameRun.start();
        PlatformFunction.showPrivacyAgreement();
        GameRun.idle();
        Activity page = GameRun.follow(game);
        assertTrue(page instanceof WebViewActivityLand);
        WebView web = (WebView) GameRun.find("dl_sdk_core_webview");
        ShadowWebView shadow = shadowOf(web);
        WebViewClient client = shadow.getWebViewClient();
        assertEquals(POLICY, shadow.getLastLoadedUrl());
        client.onPageFinished(web, POLICY);
        assertNull(GameRun.find("dl_sdk_core_webview_loading_layout"));

        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", POLICY);
        assertNull(GameRun.find("dl_sdk_core_webview"));
        assertTrue(Screens.allTexts().contains("页面加载失败，请检查网络后重试"));
        web.loadUrl("about:blank");
        GameRun.find("dl_sdk_core_webview_error_retry").performClick();
        assertEquals(POLICY, shadow.getLastLoadedUrl());
        client.onPageFinished(web, POLICY);
        assertNotNull(GameRun.find("dl_sdk_core_webview"));
        assertNull(GameRun.find("dl_sdk_core_webview_error_retry"));

        // a second click within 500 ms is ignored, a later one goes through
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", POLICY);
        web.loadUrl("about:blank");
        GameRun.find("dl_sdk_core_webview_error_retry").performClick();
        assertEquals("about:blank", shadow.getLastLoadedUrl());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        GameRun.find("dl_sdk_core_webview_error_retry").performClick();
        assertEquals(POLICY, shadow.getLastLoadedUrl());

        GameRun.find("dl_sdk_core_webveiw_close").performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void fileChooserHandsThePickedFileToThePage() {
        Activity page = open(WebViewActivityLand.class);
        WebView web = (WebView) GameRun.find("dl_sdk_core_webview");
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> answer = uris -> picked[0] = uris;
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, answer, new Params()));
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        Uri file = Uri.parse("content://media/external/images/media/7");
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }

    @Test
    public void alipayLinkOpensAlipayOrTheInstallTip() {
        Activity page = open(WebViewActivityPort.class);
        WebView web = (WebView) GameRun.find("dl_sdk_core_webview");
        String pay = "alipays://platformapi/startapp?appId=20000067";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pay));
        assertEquals(pay, shadowOf(page).getNextStartedActivity().getDataString());

        shadowOf(page.getApplication()).checkActivities(true); // no app takes the link: Alipay is absent
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pay);
        assertTrue(Screens.allTexts().contains("未检测到支付宝客户端，请安装后重试"));
        GameRun.find("dl_sdk_core_al_tip_right").performClick();
        assertTrue(page.isFinishing());
    }

    private static Activity open(Class<? extends Activity> type) {
        Activity page = Robolectric.buildActivity(type, new Intent().putExtra("CORE_WEBVIEW_UEL", POLICY)).setup().get();
        GameRun.idle();
        return page;
    }

    private static class Params extends WebChromeClient.FileChooserParams {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }

    /** Robolectric has no WebView provider for parseResult; this answers as Android's does for one picked file. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
        }
    }
}
