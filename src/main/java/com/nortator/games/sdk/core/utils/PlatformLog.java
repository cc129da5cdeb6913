/*
 * Logs to logcat and through DLLoganLog at debug, info and error levels; the short forms all use
 * the tag DL_SDK_CORE. The Logan write goes through write, which holds the class lock and a flag
 * so that a log call made while writing is not written again.
 */
package com.nortator.games.sdk.core.utils;

import android.util.Log;

import com.nortator.games.sdk.core.logan.DLLoganLog;
import com.nortator.games.sdk.core.logan.DLLoganType;

/**
 * SDK 日志: 输出到 logcat, 同时写入 Logan 日志文件(初始化后)
 */
public class PlatformLog {

    private static final String TAG = "DL_SDK_CORE";
    private static boolean writing;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null", since Log rejects a null message.
        Log.d(tag, String.valueOf(msg));
        write(tag, msg, DLLoganType.DEBUG);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write(tag, msg, DLLoganType.INFO);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write(tag, msg, DLLoganType.ERROR);
    }

    public static void e(Throwable t) {
        e(TAG, Log.getStackTraceString(t));
    }

    /**
     * 重要错误, 额外带醒目标记
     */
    public static void ee(String msg) {
        e(TAG, "!!!!!! " + msg);
    }

    private static synchronized void write(String tag, String msg, DLLoganType type) {
        // 防止写日志过程中再次打日志造成递归
        if (writing) {
            return;
        }
        writing = true;
        try {
            DLLoganLog.w(tag + ": " + msg, type);
        } finally {
            // Cleared in finally so that an exception from DLLoganLog does not block every later
            // write.
            writing = false;
        }
    }
}
