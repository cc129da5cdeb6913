/*
 * Empty lazily created singleton; the constructor check lets the holder create the one instance
 * and makes any later construction, such as through reflection, throw.
 */
package com.nortator.games.sdk.core.plugins.launcher;

/**
 * 启动器组件入口(PlatformSdk.launcher())
 */
public class LauncherPlugin {

    private static class SingleHolder {
        private static final LauncherPlugin INSTANCE = new LauncherPlugin();
    }

    public static LauncherPlugin getInstance() {
        return SingleHolder.INSTANCE;
    }

    private LauncherPlugin() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 LauncherPlugin 对象!");
        }
    }
}
