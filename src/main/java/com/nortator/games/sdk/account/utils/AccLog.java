/*
 * Thin logging facade: d, e and i forward to PlatformLog, while dd, ee and ii write directly to
 * android.util.Log. Each comes in one form that uses the fixed "DL_SDK_ACCOUNT" tag and one that
 * takes a tag from the caller.
 */
package com.nortator.games.sdk.account.utils;

import android.util.Log;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class AccLog {

    /**
     * Tag used by every one-argument overload, so account-module messages can be filtered under a
     * single name.
     */
    public static final String TAG = "DL_SDK_ACCOUNT";

    public static void d(String msg) {
        PlatformLog.d(TAG, msg);
    }

    public static void e(String msg) {
        PlatformLog.e(TAG, msg);
    }

    public static void i(String msg) {
        PlatformLog.i(TAG, msg);
    }

    public static void d(String tag, String msg) {
        PlatformLog.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        PlatformLog.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        PlatformLog.i(tag, msg);
    }

    /**
     * 以下方法直接使用 android.util.Log 输出
     */
    public static void dd(String msg) {
        Log.d(TAG, msg);
    }

    public static void ee(String msg) {
        Log.e(TAG, msg);
    }

    public static void ii(String msg) {
        Log.i(TAG, msg);
    }

    public static void dd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void ee(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void ii(String tag, String msg) {
        Log.i(tag, msg);
    }
}
