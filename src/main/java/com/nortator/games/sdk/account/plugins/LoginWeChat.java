/*
 * Static bridge to an optional WeChat component, reached by reflection. It sets
 * ConfigImpl.loginPlatform to 1 for login or 3 for sync, right before each call into the same
 * component login method.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.plugins.PluginUtils;

import java.lang.reflect.Method;

/**
 *  file description：微信登录组件（反射调用 wechatlogin.WeChatPlugin）
 */
public class LoginWeChat {
    /**
     * Looked up once; when the WeChat component is absent every method returns without doing
     * anything.
     */
    private static final Class<?> pluginClass;

    static {
        pluginClass = PluginUtils.getWeChatLogin();
    }

    /**
     * 初始化微信组件
     */
    public static void init(Activity activity) {
        invoke("init", new Class<?>[]{Activity.class}, activity);
    }

    /**
     * 微信授权登录，授权结果用于登录 (loginPlatform = 1)
     */
    public static void login(Activity activity, FragmentHandleAble handleAble) {
        if (pluginClass == null || activity == null) {
            return;
        }
        ConfigImpl.loginPlatform = 1;
        // login initializes the component on every call; syncData does not, so it depends on an
        // earlier init or login.
        init(activity);
        invoke("login", new Class<?>[]{Activity.class, FragmentHandleAble.class}, activity, handleAble);
    }

    /**
     * 微信授权同步用户信息，授权结果用于同步 (loginPlatform = 3)
     */
    public static void syncData(Activity activity) {
        if (pluginClass == null || activity == null) {
            return;
        }
        ConfigImpl.loginPlatform = 3;
        // No page handler is passed for a sync.
        invoke("login", new Class<?>[]{Activity.class, FragmentHandleAble.class}, activity, null);
    }

    private static void invoke(String name, Class<?>[] types, Object... args) {
        if (pluginClass == null) {
            return;
        }
        try {
            // getDeclaredMethod finds only methods declared on pluginClass itself, not inherited
            // ones, and the parameter types must match exactly.
            Method md = pluginClass.getDeclaredMethod(name, types);
            md.setAccessible(true);
            // The varargs arrive as an array, so args lines up with types; a null receiver
            // requires a static method.
            md.invoke(null, args);
        } catch (Exception e) {
            AccLog.e("微信组件-" + name + "()->异常:" + e.toString());
        }
    }
}
