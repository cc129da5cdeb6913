// Stand-in for WeChat's open SDK (repackaged as com.nortator.games.sdk.wechat): the sign-in (auth) request and response.
package com.nortator.games.sdk.wechat.modelmsg;

import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;
import com.nortator.games.sdk.wechat.modelbase.ConstantsAPI;

/**
 * Unlike WeChat's SDK, Req and Resp have no argument check or bundle conversion.
 */
public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }
}
