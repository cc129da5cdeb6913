/*
 * Receives the new nickname along with time, cost and coin values.
 */
package com.nortator.games.sdk.account.interfaces.account;

/**
 * 昵称修改回调
 */
public interface OnNickCallback {

    void onResult(String nick, long time, long cost, long coin);
}
