/*
 * Receives the new avatar value and its URL after a change.
 */
package com.nortator.games.sdk.account.interfaces.account;

/**
 * 头像修改回调
 */
public interface OnAvatarCallback {

    void onResult(String avatar, String avatarUrl);
}
