/*
 * Receives gender, nickname and avatar fields taken from WeChat.
 */
package com.nortator.games.sdk.account.interfaces.account;

/**
 * 同步微信信息回调
 */
public interface OnSyncWeChatInfoCallback {

    void onResult(int gender, String nick, String avatar, String avatarUrl);
}
