/*
 * Receives WeChat callbacks through WeChatHandlerActivity. Each request, response or new intent is
 * first handled by the superclass, and then the activity finishes, so it closes straight after
 * handling.
 */
package com.k7k7.shuangkouhd.wxapi;

import android.content.Intent;

import com.nortator.games.sdk.core.ui.WeChatHandlerActivity;
import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;

public class WXEntryActivity extends WeChatHandlerActivity {
    @Override
    public void onResp(BaseResp baseResp) {
        super.onResp(baseResp);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
    }
}
