/*
 * Forwards payment-module debug, error and info messages to PlatformLog under one fixed tag, so
 * payment output can be filtered together.
 */
package com.nortator.games.sdk.paycore;

import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * 支付模块日志
 */
public class PayLog {

    public static final String TAG = "DL_SDK_PAY";

    public static void d(String msg) {
        PlatformLog.d(TAG, msg);
    }

    public static void e(String msg) {
        PlatformLog.e(TAG, msg);
    }

    public static void i(String msg) {
        PlatformLog.i(TAG, msg);
    }
}
