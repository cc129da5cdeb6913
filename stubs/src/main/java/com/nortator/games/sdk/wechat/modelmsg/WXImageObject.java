// Stand-in for WeChat's open SDK (repackaged as com.nortator.games.sdk.wechat): a shared image.
package com.nortator.games.sdk.wechat.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
