/*
 * Holds process-wide login state in two mutable static fields and reports which optional login
 * components are present in the build, using class lookups or the channel singleton. None of these
 * checks is cached, so each call runs its lookup again.
 */
package com.nortator.games.sdk.account.config;

import com.nortator.games.sdk.account.plugins.AccountPluginsUtils;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.core.plugins.PluginUtils;

/**
 *  file description：SDK 登录配置
 */

public class AccConfig {

    /**
     * 当前登录方式
     */
    public static int nowLoginType = -1;

    /**
     * 是否自动用渠道账号登录
     */
    public static boolean channelAutoLogin = false;

    /**
     * 是否存在游客登录组件
     */
    public static boolean guestExists() {
        // True only if the guest class loaded; AccountPluginsUtils logs an error on every call
        // where it is absent.
        return AccountPluginsUtils.getGuest() != null;
    }

    /**
     * 是否存在通行证登录组件
     */
    public static boolean commonExists() {
        return AccountPluginsUtils.getCommon() != null;
    }

    /**
     * 是否存在微信登录组件
     */
    public static boolean wechatExists() {
        return PluginUtils.getWeChatLogin() != null;
    }

    /**
     * 是否存在渠道登录组件
     */
    public static boolean channelExists() {
        // The first call initializes the ChannelSdk singleton, which is when the channel
        // implementation is created.
        return ChannelSdk.getInstance().getChannel() != null;
    }

    /**
     * 是否存在 Webcast 登录组件
     */
    public static boolean webcastExists() {
        return AccountPluginsUtils.getWebcast() != null;
    }

}
