/*
 * Forwards launcher debug, error and info messages to PlatformLog under one fixed tag, so launcher
 * output can be filtered together.
 */
package com.nortator.games.sdk.launcher.utils;

import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * 启动器模块日志
 */
public class LauncherLog {

    public static final String TAG = "DL_SDK_LAUNCHER";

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
