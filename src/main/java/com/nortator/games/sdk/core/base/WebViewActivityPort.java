/*
 * Shows a web page in a WebView; its address arrives in the launching Intent under
 * "CORE_WEBVIEW_UEL". onCreate binds the views, then configures the WebView and loads the URL,
 * then wires the close and retry buttons, and initData and initEvent depend on fields set by
 * initView. The view client keeps http and https pages inside the WebView, opens two app-scheme
 * prefixes in an external app, and shows an install tip dialog if that fails. Page file-upload
 * requests go to a system picker, and onActivityResult returns the picker's answer to a pending
 * static callback.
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
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.ui.DLALInstallTipDialog;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.FileProviderUtils;
import com.nortator.games.sdk.core.utils.GlideUtils;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.io.File;

public class WebViewActivityPort extends BasePortActivity {

    private WebView webView;
    private String webViewUrl;

    /**
     * onActivityResult delivers a picker result to the upload callbacks only when it carries this
     * request code.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 60002;
    /**
     * These are static, so every instance of this activity shares them; each holds at most one
     * pending request and is set to null once answered.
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
            // WebView expects each callback to be answered exactly once, so an earlier pending
            // request is answered with null, which counts as cancelled, before being replaced.
            if (callbackForHighApi != null) {
                callbackForHighApi.onReceiveValue(null);
            }
            callbackForHighApi = filePathCallback;
            // The picker intent is built from the page's accept types; CATEGORY_OPENABLE limits
            // results to content that can be opened as a stream.
            Intent intent = fileChooserParams.createIntent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
            } catch (ActivityNotFoundException e) {
                PlatformLog.e("-----选择文件---onShowFileChooser-->异常:" + e.toString());
                // No app can handle the picker: the callback is dropped and false tells WebView
                // this activity will not invoke it.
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

            // URLs with either app-scheme prefix are handed to the system as a VIEW intent so an
            // installed app can open them; the WebView itself never loads them.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    // If no app can handle the intent, startActivity throws, and the catch shows a
                    // dialog whose buttons both finish this activity.
                    WebViewActivityPort.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception e) {
                    // 未检测到支付宝客户端，请安装后重试
                    new DLALInstallTipDialog(WebViewActivityPort.this)
                            .setLeftClickListener(new DLALInstallTipDialog.onLeftClickListener() {
                                @Override
                                public void onClick() {
                                    WebViewActivityPort.this.finish();
                                }
                            })
                            .setRightClickListener(new DLALInstallTipDialog.onRightClickListener() {
                                @Override
                                public void onClick() {
                                    WebViewActivityPort.this.finish();

                                }
                            }).show();

                }
                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
                return true;
            }
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the loading overlay once a page reports it has finished.
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            PlatformLog.e("onReceivedError " + "加载页面的服务器出现错误: " + errorCode + " ,description : " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On a load error the page is hidden and the error layout and image are shown until
            // retry succeeds in reloading.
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
        // This appends "/NortatorCore/<value>" to the default user agent, taking the value from the
        // "nortator-core" config entry.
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
                // Retry needs three things: a WebView, a network connection and a URL. Tapping
                // while offline leaves the error layout in place and does nothing.
                if (webView != null && HttpUtils.isNetworkConnected(getApplicationContext()) && !TextUtils.isEmpty(webViewUrl)) {
                    errorLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    // Reloads the original URL, not the page that failed, after showing the
                    // WebView again.
                    webView.loadUrl(webViewUrl);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both OK and CANCELED reach the callback, so a dismissed picker still releases the page's
        // request; other result codes leave it pending.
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
                    // The picked content Uri is turned into a file path and sent as a file Uri; a
                    // null intent, a null Uri or an empty path all answer null.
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
                    // Cleared so the next upload request does not reuse an already-answered
                    // callback.
                    callbackForLowApi = null;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it moves back one page when there is history and otherwise does
        // nothing, leaving the close button as the way out.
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
        // The WebView is stopped, stripped and destroyed before the activity's own teardown; it
        // must not be touched after destroy.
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
        // The loading image is set at once, so the overlay shows until onPageFinished hides it.
        GlideUtils.loadImageView(this, ResourcesUtil.getDrawable("dl_sdk_core_webview_loading"), loadingImg);
        errorLayout = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_layout"));
        errorImg = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_img"));
        retry = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_retry"));
        close = findViewById(ResourcesUtil.getId("dl_sdk_core_webveiw_close"));
        // Adjusts the parent frame for display cutouts before content loads.
        NotchUtil.setNotchScreenParentLayout(this, (FrameLayout) findViewById(ResourcesUtil.getId("dl_sdk_core_webview_parent")));
    }

    @Override
    public Resources getResources() {
        // Delegates unchanged to the base class.
        return super.getResources();
    }
}
