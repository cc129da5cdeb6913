/*
 * Singleton bridge to an optional webcast login component, reached by reflection. login passes the
 * loading dialog through to the component's static login, and switchDialog forwards a page tag to
 * its static switchDialog. Without the component class or an activity, both return at once;
 * reflection errors are logged, never thrown.
 */
package com.nortator.games.sdk.account.plugins;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.utils.AccLog;

import java.lang.reflect.Method;

/**
 *  file description：授权码登录组件（反射调用 webcastlogin.WebcastPlugin，组件可不存在）
 */
public class LoginWebcast {
    /**
     * Looked up once; when the webcast component is absent every method returns without doing
     * anything.
     */
    private static final Class<?> pluginClass;

    static {
        pluginClass = AccountPluginsUtils.getWebcast();
    }

    private LoginWebcast() {
        // During holder initialization getInstance still returns null, so only the first
        // construction passes.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 LoginWebcast 对象!");
        }
    }

    public static LoginWebcast getInstance() {
        return LoginWebcast.SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static LoginWebcast INSTANCE = new LoginWebcast();
    }

    public void login(FragmentActivity context, LoadingDialogFragment progressDialog, Bundle args, FragmentHandleAble handlerAble) {
        if (pluginClass == null || context == null) {
            return;
        }
        try {
            // The parameter types must match the component's declaration exactly, including
            // LoadingDialogFragment; any mismatch ends in a logged NoSuchMethodException.
            Method md = pluginClass.getDeclaredMethod("login", FragmentActivity.class, LoadingDialogFragment.class, Bundle.class, FragmentHandleAble.class);
            md.setAccessible(true);
            md.invoke(null, context, progressDialog, args, handlerAble);
        } catch (Exception e) {
            AccLog.e("授权码组件-login()->异常:" + e.toString());
        }
    }

    public void switchDialog(FragmentActivity context, String tag, Bundle args, FragmentHandleAble handlerAble) {
        if (pluginClass == null || context == null) {
            return;
        }
        try {
            Method md = pluginClass.getDeclaredMethod("switchDialog", FragmentActivity.class, String.class, Bundle.class, FragmentHandleAble.class);
            md.setAccessible(true);
            // Static call with a null receiver; exceptions thrown inside the component arrive
            // wrapped and are logged too.
            md.invoke(null, context, tag, args, handlerAble);
        } catch (Exception e) {
            AccLog.e("授权码组件-switchDialog()->异常:" + e.toString());
        }
    }
}
