/*
 * Singleton bridge to an optional guest-login component that is reached only by reflection. login
 * calls the plugin class's static login to open its page, and guestLogin calls
 * GuestNetwork.guestLogin directly. Both need the plugin class and a non-null activity, and both
 * turn any reflection failure into a log entry.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.utils.AccLog;

import java.lang.reflect.Method;

/**
 *  file description：游客登录组件（反射调用 guestlogin 组件）
 */
public class LoginGuest {
    /**
     * Looked up once; when the guest component is absent every method returns without doing
     * anything.
     */
    private static final Class<?> pluginClass;

    static {
        pluginClass = AccountPluginsUtils.getGuest();
    }

    private LoginGuest() {
        // While SingleHolder initializes, getInstance still returns null, so only that first
        // construction succeeds; any later reflective construction throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 LoginGuest 对象!");
        }
    }

    public static LoginGuest getInstance() {
        return LoginGuest.SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static LoginGuest INSTANCE = new LoginGuest();
    }

    /**
     * 打开游客登录（免责声明）页面
     */
    public void login(FragmentActivity context, Bundle args, FragmentHandleAble handlerAble) {
        if (pluginClass == null || context == null) {
            return;
        }
        try {
            Method md = pluginClass.getDeclaredMethod("login", FragmentActivity.class, Bundle.class, FragmentHandleAble.class);
            md.setAccessible(true);
            // A null receiver means the target must be static; an instance method would fail with
            // an exception that is caught below.
            md.invoke(null, context, args, handlerAble);
        } catch (Exception e) {
            // Catches a missing method, access errors and, wrapped in InvocationTargetException,
            // anything the component itself throws.
            AccLog.e("游客组件-login()->异常:" + e.toString());
        }
    }

    /**
     * 直接发起游客登录请求（组件的 GuestNetwork.guestLogin）
     */
    public void guestLogin(Activity context, DialogFragment fragment, Bundle args, FragmentHandleAble handlerAble, OnRequestCallback callback) {
        if (pluginClass == null || context == null) {
            return;
        }
        try {
            // Resolved by name on every call rather than through pluginClass, so a missing
            // GuestNetwork class is only logged.
            Class<?> network = Class.forName("com.nortator.games.sdk.guestlogin.network.GuestNetwork");
            Method md = network.getDeclaredMethod("guestLogin", Activity.class, DialogFragment.class, Bundle.class, FragmentHandleAble.class, OnRequestCallback.class);
            md.setAccessible(true);
            md.invoke(null, context, fragment, args, handlerAble, callback);
        } catch (Exception e) {
            AccLog.e("游客组件-guestLogin()->异常:" + e.toString());
        }
    }
}
