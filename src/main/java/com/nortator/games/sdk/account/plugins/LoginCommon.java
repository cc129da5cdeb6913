/*
 * Calls the optional pass-login component through reflection and resolves its plugin class once,
 * in a static initializer, when LoginCommon is first used. If that class was missing, every method
 * returns at once. Otherwise each method also requires a non-null activity, finds the target
 * method by name and exact parameter types, invokes it, and only logs any failure, so callers get
 * no sign that nothing happened.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.utils.AccLog;

import java.lang.reflect.Method;

/**
 *  file description：通行证登录界面
 */
public class LoginCommon {
    /**
     * Final and assigned once, so the result of the first lookup holds for the rest of the
     * process.
     */
    private static final Class<?> pluginClass;

    static {
        pluginClass = AccountPluginsUtils.getCommon();
    }

    /**
     * The null check in getInstance lets only the holder's own construction through; a second,
     * reflective construction throws.
     */
    private LoginCommon() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 LoginCommon 对象!");
        }
    }

    public static LoginCommon getInstance() {
        return LoginCommon.SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static LoginCommon INSTANCE = new LoginCommon();
    }

    /**
     * 打开通行证登录界面
     * @param context
     * @param progressDialog
     * @param args
     * @param handlerAble
     */
    public void login(FragmentActivity context, LoadingDialogFragment progressDialog, Bundle args, FragmentHandleAble handlerAble) {
        if (pluginClass == null) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            // The declared types must match the plugin's signature exactly, including
            // LoadingDialogFragment rather than a broader dialog type; a mismatch raises a
            // NoSuchMethodException, which is caught and logged.
            Method md = pluginClass.getDeclaredMethod("login", FragmentActivity.class, LoadingDialogFragment.class, Bundle.class, FragmentHandleAble.class);
            md.setAccessible(true);
            // Only the activity is checked; a null progress dialog, bundle or handler reaches the
            // plugin as it is.
            md.invoke("login", context, progressDialog, args, handlerAble);
        } catch (Exception e) {
            AccLog.e("通行证组件-login()->异常:" + e.toString());
        }
    }

    public void switchDialog(FragmentActivity context, String tag, Bundle args, FragmentHandleAble handlerAble){
        if (pluginClass == null) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            Method md = pluginClass.getDeclaredMethod("switchDialog", FragmentActivity.class, String.class, Bundle.class, FragmentHandleAble.class);
            md.setAccessible(true);
            md.invoke("switchDialog", context, tag, args, handlerAble);
        } catch (Exception e) {
            AccLog.e("通行证组件-switchDialog()->异常:" + e.toString());
        }
    }

    public void reLogin(FragmentActivity context, DialogFragment dialog, FragmentHandleAble handlerAble, String mobile, String pwd){
        if (pluginClass == null) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            // The mobile and password strings go to the plugin unchanged and are not logged here.
            Method md = pluginClass.getDeclaredMethod("reLogin", FragmentActivity.class, DialogFragment.class, FragmentHandleAble.class, String.class, String.class);
            md.setAccessible(true);
            md.invoke("reLogin", context, dialog, handlerAble, mobile, pwd);
        } catch (Exception e) {
            AccLog.e("通行证组件-reLogin()->异常:" + e.toString());
        }
    }

    public void commonLogin(Activity context, Bundle params, DialogFragment progressDialog, FragmentHandleAble handlerAble, OnRequestCallback<LoginBean> callback){
        if (pluginClass == null) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            Method md = pluginClass.getDeclaredMethod("commonLogin", Activity.class, Bundle.class, DialogFragment.class, FragmentHandleAble.class, OnRequestCallback.class);
            md.setAccessible(true);
            // Any result comes back only through the callback; this method returns nothing and
            // swallows errors, so when the lookup fails the callback is never called from here.
            md.invoke("commonLogin", context, params, progressDialog, handlerAble, callback);
        } catch (Exception e) {
            AccLog.e("通行证组件-commonLogin()->异常:" + e.toString());
        }
    }
}
