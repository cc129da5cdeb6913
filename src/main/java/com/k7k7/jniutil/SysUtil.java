/*
 * Singleton holding one Activity from init until destroy clears it.
 */
package com.k7k7.jniutil;

import android.app.Activity;

/**
 * 系统工具: 持有游戏主界面, destroy 时释放
 */
public class SysUtil {

    private Activity mActivity;

    private static class SingleHolder {
        private static final SysUtil INSTANCE = new SysUtil();
    }

    public static SysUtil getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * During the holder's initialization getInstance still returns null, so only that first
     * construction passes; a later reflective call throws.
     */
    private SysUtil() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 SysUtil 对象!");
        }
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void destroy() {
        mActivity = null;
    }
}
