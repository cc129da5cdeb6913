/*
 * Receives the newly set gender as an int.
 */
package com.nortator.games.sdk.account.interfaces.account;

/**
 * 性别修改回调
 */
public interface OnGenderCallback {

    void onResult(int gender);
}
