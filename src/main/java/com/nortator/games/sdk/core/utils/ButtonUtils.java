/*
 * Keeps the last accepted click time for each integer id in one static map and reports a click as
 * a repeat when it comes less than 500 ms after that time. Both methods lock the class.
 */
package com.nortator.games.sdk.core.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 防重复点击: 同一 id 在 500ms 内的第二次点击视为快速重复点击
 */
public class ButtonUtils {

    private static final long INTERVAL = 500;
    private static final Map<Integer, Long> LAST_CLICK = new HashMap<>();

    public static synchronized boolean isFastDoubleClick(int id) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICK.get(id);
        // A blocked click keeps the old time: clicks at 1000, 1400 and 1600 ms return false, true
        // and false.
        if (last != null && now - last < INTERVAL) {
            PlatformLog.d("快速重复点击, 已拦截 id=" + id);
            return true;
        }
        LAST_CLICK.put(id, now);
        return false;
    }

    /**
     * Called by ResourcesUtil.init when the stored application context changes.
     */
    static synchronized void reset() {
        LAST_CLICK.clear();
    }
}
