/*
 * Looks up the optional WeChat login class by name; when it cannot be loaded the absence is logged
 * and null is returned, so callers such as WeChatHandlerActivity can skip the step.
 */
package com.nortator.games.sdk.core.plugins;

import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * 可选组件的反射查找
 */
public class PluginUtils {

    /**
     * 微信登录组件, 不存在时返回 null
     */
    public static Class<?> getWeChatLogin() {
        try {
            return Class.forName("com.nortator.games.sdk.wechatlogin.WeChatPlugin");
        } catch (Exception e) {
            PlatformLog.e("WeChat 登录组件不存在");
            return null;
        }
    }
}
