/*
 * Forwards a pay token by reflection to the checkout component's static pay(Activity, String) when
 * that class is present. When it is absent the call returns silently, and call failures are only
 * logged, with no callback either way.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

/**
 * 收银台组件的反射包装; 组件不存在时什么也不做
 */
public class DLDeskPlugin {

    public static void pay(Activity activity, String token) {
        Class<?> desk = PayPluginsUtils.getDesk();
        if (desk == null) {
            return;
        }
        try {
            desk.getDeclaredMethod("pay", Activity.class, String.class).invoke(null, activity, token);
        } catch (Exception e) {
            PayLog.e("收银台组件-pay()->异常:" + e);
        }
    }
}
