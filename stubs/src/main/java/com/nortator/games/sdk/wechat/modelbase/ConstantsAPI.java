// Stand-in for WeChat's open SDK (repackaged as com.nortator.games.sdk.wechat): the request/response types.
package com.nortator.games.sdk.wechat.modelbase;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
}
