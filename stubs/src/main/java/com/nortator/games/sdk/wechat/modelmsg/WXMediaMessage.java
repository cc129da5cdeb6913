// Stand-in for WeChat's open SDK (repackaged as com.nortator.games.sdk.wechat): a shared message.
package com.nortator.games.sdk.wechat.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
