/*
 * Shares to WeChat through its open API. share uses the activity or the stored context, checks
 * that WeChat is installed, and builds either a web page message with the app icon as thumbnail or
 * an image message from a local file. It then sends the message to a chat or to the timeline. The
 * callback waits in pendingCallback until onShareResp delivers WeChat's result, which maps errCode
 * 0 to 0 and anything else to 1; immediate failures call back with 1 directly. A new share
 * overwrites the stored callback, so only one result can be pending.
 */
package com.nortator.games.sdk.share.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.wechat.modelmsg.SendMessageToWX;
import com.nortator.games.sdk.wechat.modelmsg.WXImageObject;
import com.nortator.games.sdk.wechat.modelmsg.WXMediaMessage;
import com.nortator.games.sdk.wechat.modelmsg.WXWebpageObject;
import com.nortator.games.sdk.wechat.openapi.IWXAPI;
import com.nortator.games.sdk.wechat.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享: channel 0 = 会话, 1 = 朋友圈; 结果 0 = 成功, 1 = 失败
 */
public class DLShare {

    /**
     * Thumbnail edge in pixels; images are scaled to 120 by 120 whatever their aspect ratio.
     */
    private static final int THUMB_SIZE = 120;

    private Context mContext;
    private OnShareCallback pendingCallback;

    private static class SingleHolder {
        private static final DLShare INSTANCE = new DLShare();
    }

    public static DLShare sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    private DLShare() {
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLShare 对象!");
        }
    }

    /**
     * Stored as the fallback context; onAppCreate later replaces it with the Application.
     */
    public void attachBaseContext(Context base) {
        mContext = base;
    }

    /**
     * 向微信注册应用
     */
    public void onAppCreate(Application application) {
        mContext = application;
        api(application);
    }

    public void share(Activity activity, int channel, ShareInfo shareInfo, OnShareCallback callback) {
        // A null activity falls back to the stored context, which attachBaseContext or onAppCreate
        // must have set.
        Context context = activity != null ? activity : mContext;
        // Each call creates and registers a fresh API instance with the configured app id.
        IWXAPI api = api(context);
        if (!api.isWXAppInstalled()) {
            PlatformLog.e("分享失败, 微信未安装");
            PlatformUtils.showToastOne(context, ErrorResult.WECHAT_NO_INSTALL.getMessage());
            callback.onResult(1);
            return;
        }
        WXMediaMessage message;
        if (shareInfo.getShareContentType() == 3) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareInfo.getUrl();
            message = new WXMediaMessage(webpage);
            message.thumbData = thumb(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon));
        } else if (shareInfo.getShareContentType() == 2 && !TextUtils.isEmpty(shareInfo.getImagePath())) {
            WXImageObject image = new WXImageObject();
            image.imagePath = shareInfo.getImagePath();
            message = new WXMediaMessage(image);
            // decodeFile returns null for an unreadable file; thumb then returns null and the
            // message carries no thumbnail.
            message.thumbData = thumb(BitmapFactory.decodeFile(shareInfo.getImagePath()));
        } else {
            PlatformLog.e("不支持的分享类型: " + shareInfo.getShareContentType());
            callback.onResult(1);
            return;
        }
        message.title = shareInfo.getTitle();
        message.description = shareInfo.getText();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // Channel 1 selects the timeline; any other value, not only 0, goes to a chat session.
        req.scene = channel == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Stored before sending and cleared again when sendReq reports failure, so that path fires
        // the callback once with 1 and leaves nothing pending.
        pendingCallback = callback;
        if (!api.sendReq(req)) {
            pendingCallback = null;
            callback.onResult(1);
        }
    }

    /**
     * 微信分享结果(WeChatHandlerActivity 调用)
     */
    public void onShareResp(int errCode) {
        PlatformLog.i("微信分享结果: " + errCode);
        // Taking and clearing the callback first makes a repeated or late response do nothing.
        OnShareCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onResult(errCode == 0 ? 0 : 1);
        }
    }

    private IWXAPI api(Context context) {
        String appId = PlatformSdk.config().weChatAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
        return api;
    }

    /**
     * Returns null for a null bitmap; otherwise, for example, a 1080x1920 image becomes a 120x120
     * JPEG at quality 80.
     */
    private static byte[] thumb(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
