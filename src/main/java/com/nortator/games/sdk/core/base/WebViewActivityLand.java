/*
 * Shows a web page in a WebView; its address arrives in the launching Intent under
 * "CORE_WEBVIEW_UEL". onCreate binds the views, then configures the WebView and loads the URL,
 * then wires the buttons, and this order matters because initData and initEvent use fields that
 * initView fills. The two client objects switch between the loading overlay, the page and the
 * error layout as page callbacks arrive. The chrome client hands page file-upload requests to a
 * system picker, and the result comes back through onActivityResult to a pending static callback.
 */
package com.nortator.games.sdk.core.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.FileProviderUtils;
import com.nortator.games.sdk.core.utils.GlideUtils;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.io.File;

public class WebViewActivityLand extends BaseLandActivity {

    private WebView webView;
    private String webViewUrl;

    /**
     * onActivityResult delivers a picker result to the pending upload callbacks only when it
     * carries this request code.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 60001;
    /**
     * These are static, so every instance of this activity shares them; each holds at most one
     * pending upload request and is set to null once answered.
     */
    private static ValueCallback<Uri> callbackForLowApi;
    private static ValueCallback<Uri[]> callbackForHighApi;

    private LinearLayout loadingLayout, errorLayout;
    private ImageView loadingImg, errorImg;
    private Button retry;
    private ImageView close;


    public WebChromeClient UserAgreementChromeClient = new WebChromeClient() {

        // Android 5.0以上版本
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            PlatformLog.i("-----选择文件--->安卓5.0以上版本");
            // WebView expects each callback to be answered once, so a still-pending earlier
            // request is answered with null, which counts as cancelled, before the new one
            // replaces it.
            if (callbackForHighApi != null) {
                callbackForHighApi.onReceiveValue(null);
            }
            callbackForHighApi = filePathCallback;
            // createIntent builds a picker intent from the page's accept types; CATEGORY_OPENABLE
            // limits results to content that can be opened as a stream.
            Intent intent = fileChooserParams.createIntent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
            } catch (ActivityNotFoundException e) {
                PlatformLog.e("-----选择文件---onShowFileChooser-->异常:" + e.toString());
                // When no app can pick a file, the callback is cleared and false is returned,
                // which tells WebView this activity will not invoke the callback.
                callbackForHighApi = null;
                return false;
            }
            return true;
        }

        // because android 4.1
        public void openFileChooser(ValueCallback<Uri> valueCallback,
                                    String acceptType, String capture) {
            PlatformLog.i("DWebView", "openFileChooser(3)->安卓4.1以上版本");
            PlatformLog.i("----选择文件--->安卓4.1以上版本");
            if (callbackForLowApi != null) {
                callbackForLowApi.onReceiveValue(null);
            }
            callbackForLowApi = valueCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "File Chooser"),
                    REQUEST_CODE_FILE_CHOOSER);
        }
    };


    public WebViewClient UserAgreementClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            PlatformLog.e("onReceivedError " + "加载页面的服务器出现错误: " + errorCode + " ,description : " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On a load error the page is hidden and the error layout and image are shown; the
            // retry button in initEvent reverses this.
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            if (errorImg != null) {
                GlideUtils.loadImageView(getApplicationContext(), ResourcesUtil.getDrawable("dl_sdk_core_webview_loading_failed"), errorImg);
            }
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout(this, "dl_sdk_core_webview"));
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        // Needs webView from initView, which onCreate calls first.
        WebSettings settings = webView.getSettings();
        //开启javascript脚本
        settings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        //android从h5图标.字体被放大的问题
        settings.setTextZoom(100);

        String userAgent = webView.getSettings().getUserAgentString();
        // The user agent is extended, for example "<default UA>/NortatorCore/<value>", where the
        // value is the "nortator-core" config string.
        webView.getSettings().setUserAgentString(userAgent + "/NortatorCore" + "/" + PlatformSdk.config().getConfigStringValue("nortator-core"));

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(UserAgreementClient);
        webView.setWebChromeClient(UserAgreementChromeClient);
        // getStringExtra returns null when the extra is absent; retry then does nothing, because
        // TextUtils.isEmpty(null) is true.
        webViewUrl = getIntent().getStringExtra("CORE_WEBVIEW_UEL");

        webView.loadUrl(webViewUrl);

    }

    private void initEvent() {
        close.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                finish();
            }
        });
        retry.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Retry runs only when there is a URL to reload: it hides the error layout, shows
                // the page again and reloads the original URL, not the page that failed.
                if (webView != null && !TextUtils.isEmpty(webViewUrl)) {
                    errorLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(webViewUrl);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled picker also reaches the callback, so the page's request is released; any
        // other result code leaves the callback pending.
        if (requestCode == REQUEST_CODE_FILE_CHOOSER && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (callbackForHighApi != null) {
                    // parseResult gives the chosen Uri array, or null when the picker was
                    // cancelled or returned no data.
                    callbackForHighApi.onReceiveValue((WebChromeClient.FileChooserParams.parseResult(resultCode, intent)));
                    callbackForHighApi = null;
                }
            } else {
                if (callbackForLowApi != null) {
                    // The picked content Uri is turned into a file path and passed on as a file
                    // Uri; a null intent, a null Uri or an empty path all answer null instead.
                    Uri result = intent == null ? null : intent.getData();
                    if (result != null) {
                        String path = FileProviderUtils.getPath(this, result);
                        if (!TextUtils.isEmpty(path)) {
                            PlatformLog.i("选择文件位置:" + path);
                            callbackForLowApi.onReceiveValue(Uri.fromFile(new File(path)));
                        } else {
                            callbackForLowApi.onReceiveValue(null);
                        }
                    } else {
                        callbackForLowApi.onReceiveValue(null);
                    }
                    // Cleared so that the next upload request does not answer an already-used
                    // callback.
                    callbackForLowApi = null;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: with history it goes back one page, otherwise nothing happens,
        // so only the close button leaves this screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped, stripped and destroyed before the activity's own teardown; after
        // destroy it must not be used again.
        if (webView != null) {
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    private void initView() {
        webView = findViewById(ResourcesUtil.getId("dl_sdk_core_webview"));
        loadingLayout = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_loading_layout"));
        loadingImg = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_loading_img"));
        // The loading image is set at once so the overlay shows until onPageFinished hides it.
        GlideUtils.loadImageView(this, ResourcesUtil.getDrawable("dl_sdk_core_webview_loading"), loadingImg);
        errorLayout = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_layout"));
        errorImg = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_img"));
        retry = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_retry"));
        close = findViewById(ResourcesUtil.getId("dl_sdk_core_webveiw_close"));
        // Adjusts the parent frame for display cutouts before any content loads.
        NotchUtil.setNotchScreenParentLayout(this, (FrameLayout) findViewById(ResourcesUtil.getId("dl_sdk_core_webview_parent")));
    }

    @Override
    public Resources getResources() {
        // Delegates unchanged to the base class.
        return super.getResources();
    }
}
