// Stand-in for WeChat's open SDK (repackaged as com.nortator.games.sdk.wechat): a request to WeChat.
package com.nortator.games.sdk.wechat.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
