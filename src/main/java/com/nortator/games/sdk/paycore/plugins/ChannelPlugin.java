/*
 * Reaches the payment channel class stored by PayPluginsUtils.init and calls its static
 * pay(Activity, String) and restore(int) by reflection, with no compile-time reference to it.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.PayLog;

/**
 * 通过反射调用支付渠道: 支付与补单
 */
public class ChannelPlugin {

    /**
     * 把订单交给渠道支付, 结果由渠道回调 DLPay 的 DLPayCallback
     */
    public static void pay(Activity activity, String orderId) {
        // Before a successful init the channel is null; the exception this causes is caught below
        // and reported like any other failure.
        Class<?> channel = PayPluginsUtils.getChannel();
        try {
            channel.getDeclaredMethod("pay", Activity.class, String.class).invoke(null, activity, orderId);
        } catch (Exception e) {
            PayLog.e("支付渠道-pay()->异常:" + e);
            // A missing method, a reflection error or an exception thrown inside the channel all
            // end the payment with false.
            DLPay.sharedInstance().getPayCallback().payComplete(false);
        }
    }

    public static void restore(int payType) {
        Class<?> channel = PayPluginsUtils.getChannel();
        if (channel == null) {
            PayLog.e("支付渠道不存在, 无法补单");
            return;
        }
        try {
            // invoke(null, ...) requires restore to be static; failures here are only logged and
            // never reach the pay callback.
            channel.getDeclaredMethod("restore", int.class).invoke(null, payType);
        } catch (Exception e) {
            PayLog.e("支付渠道-restore()->异常:" + e);
        }
    }
}
