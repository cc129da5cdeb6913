// Stand-in for WeChat's open SDK (repackaged as com.nortator.games.sdk.wechat): the API object.
package com.nortator.games.sdk.wechat.openapi;

import android.content.Intent;

import com.nortator.games.sdk.wechat.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
