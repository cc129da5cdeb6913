/*
 * Looks up optional components bundled with the app by class name and returns the loaded Class, or
 * null so that callers can read null as not installed. Nothing is cached: every call repeats
 * Class.forName and logs an error when the class is missing. Also opens the customer-service
 * screen through reflection and stores real-name data via SqliteUtils.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.content.Context;

import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.lang.reflect.Method;

/**
 *  file description：可选组件的反射查找
 */
public class AccountPluginsUtils {

    /**
     * Class.forName also runs the class's static initializer on the first successful load; a
     * ClassNotFoundException is caught, logged and turned into null.
     */
    public static Class<?> getGuest() {
        Class<?> clas;
        try {
            clas = Class.forName("com.nortator.games.sdk.guestlogin.GuestPlugin");
            return clas;
        } catch (Exception e) {
            AccLog.e("Guest 组件不存在");
        }
        return null;
    }

    public static Class<?> getCommon() {
        Class<?> clas;
        try {
            clas = Class.forName("com.nortator.games.sdk.commonlogin.CommonPlugin");
            return clas;
        } catch (Exception e) {
            AccLog.e("Common 组件不存在");
        }
        return null;
    }

    public static Class<?> getWebcast() {
        Class<?> clas;
        try {
            clas = Class.forName("com.nortator.games.sdk.webcastlogin.WebcastPlugin");
            return clas;
        } catch (Exception e) {
            AccLog.e("WebcastPlugin 组件不存在");
        }
        return null;
    }

    public static Class<?> getACETp() {
        Class<?> clas;
        try {
            clas = Class.forName("com.nortator.games.sdk.tp.DLTpSDK");
            return clas;
        } catch (Exception e) {
            PlatformLog.e("ACE—TP组件不存在");
        }
        return null;
    }

    public static Class<?> getKuaishou() {
        Class<?> clas;
        try {
            clas = Class.forName("com.nortator.games.sdk.channel.DLKuaiShouSdk");
            return clas;
        } catch (Exception e) {
            PlatformLog.e("快手组件不存在");
        }
        return null;
    }

    public static Class<?> getPush() {
        Class<?> clas;
        try {
            clas = Class.forName("com.nortator.games.sdk.push.PushPlugin");
            return clas;
        } catch (Exception e) {
            AccLog.e("push 组件不存在");
        }
        return null;
    }

    /**
     * Calls the static getInstance, then openCustomerService(Context) on the returned object; if
     * the class, either method or either call fails, a toast with the configured customer-service
     * tip is shown instead.
     */
    public static void openCustomerService(Activity activity) {
        try {
            Class<?> clas = Class.forName("cn.udesk.UdeskSDKManager");
            Method md = clas.getDeclaredMethod("getInstance");
            Object obj = md.invoke(null);

            Method md2 = clas.getDeclaredMethod("openCustomerService", Context.class);
            md2.invoke(clas.cast(obj), activity);
        } catch (Exception e) {
            AccLog.e("客服组件不存在");
            PlatformUtils.showToastOne(activity, PlatformSdk.config().getCustomerServiceTip());
        }
    }

    /**
     * Passes straight through to SqliteUtils; the context is not checked here.
     */
    public static void setRealNameInfo(Context activity, RealNameInfo info) {
        SqliteUtils.getInstance().setRealNameInfo(activity, info);
    }
}
