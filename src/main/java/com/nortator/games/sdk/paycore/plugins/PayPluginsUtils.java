/*
 * Locates payment components by class name. init loads the channel class, calls its static init
 * and getPayTypes, and only on success stores both in the static fields that ChannelPlugin reads.
 * getDesk looks up the checkout class again on each call, and destroy resets the state to no
 * channel and an empty type list.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付组件的反射查找: 支付渠道与收银台
 */
public class PayPluginsUtils {

    private static final String CHANNEL = "com.nortator.games.sdk.paychannel.StubPayChannel";
    private static final String DESK = "com.nortator.games.sdk.paydesk.DeskPlugin";

    private static Class<?> channel;
    private static List<Integer> payTypes = new ArrayList<>();

    /**
     * 查找并初始化支付渠道; 渠道存在、初始化成功且至少支持一种支付方式时返回 true
     */
    @SuppressWarnings("unchecked")
    public static boolean init(Activity activity) {
        try {
            Class<?> clas = Class.forName(CHANNEL);
            // A null result from init fails the Boolean unboxing; the catch below treats that like
            // a missing component.
            boolean ok = (Boolean) clas.getDeclaredMethod("init", Activity.class).invoke(null, activity);
            List<Integer> types = (List<Integer>) clas.getDeclaredMethod("getPayTypes").invoke(null);
            // All three conditions are checked before anything is assigned, so a failed init
            // leaves earlier channel and type values as they were.
            if (!ok || types == null || types.isEmpty()) {
                PayLog.e("支付渠道初始化失败");
                return false;
            }
            channel = clas;
            payTypes = types;
            PayLog.i("支付渠道初始化成功, 支付方式: " + types);
            return true;
        } catch (Exception e) {
            PayLog.e("支付渠道组件不存在或初始化异常: " + e);
            return false;
        }
    }

    static Class<?> getChannel() {
        return channel;
    }

    public static Class<?> getDesk() {
        try {
            return Class.forName(DESK);
        } catch (Exception e) {
            PayLog.d("收银台组件不存在");
        }
        return null;
    }

    public static List<Integer> getPayTypes() {
        return payTypes;
    }

    public static void destroy() {
        channel = null;
        // A fresh empty list rather than null, so callers of getPayTypes can iterate without a
        // null check.
        payTypes = new ArrayList<>();
    }
}
