/*
 * Base click listener that forwards a click to onViewClick only when at least 500 ms have passed
 * since the last forwarded click on the same listener instance.
 */
package com.nortator.games.sdk.core.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击的点击监听: 500ms 内的重复点击被忽略
 */
public abstract class CustomClickListener implements View.OnClickListener {

    private static final long INTERVAL = 500;
    /**
     * -1 means nothing has been forwarded yet; elapsedRealtime is never negative, so the first
     * click always passes.
     */
    private long lastClick = -1;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick >= 0 && now - lastClick < INTERVAL) {
            return;
        }
        lastClick = now;
        onViewClick(v);
    }

    protected abstract void onViewClick(View v);
}
