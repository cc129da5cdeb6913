// Stand-in for WeChat's open SDK (repackaged as com.nortator.games.sdk.wechat): a shared web page.
package com.nortator.games.sdk.wechat.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
