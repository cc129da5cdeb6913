// Stand-in for WeChat's open SDK (repackaged as com.nortator.games.sdk.wechat): WeChat's answer to a request.
package com.nortator.games.sdk.wechat.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
