/*
 * Countdown listener: onTick gets the remaining milliseconds, and onFinish marks the end.
 */
package com.nortator.games.sdk.account.interfaces;

/**
 * 倒数计时回调
 */
public interface OnCountDownTimerCallback {

    void onTick(long millisUntilFinished);

    void onFinish();
}
