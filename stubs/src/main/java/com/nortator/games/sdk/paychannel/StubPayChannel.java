// Stands in for the pay channel component (the billing service behind paycore's PayPluginsUtils /
// ChannelPlugin). No real billing here: every payment answers unpaid, unless a test itself calls
// setPaid(true).
package com.nortator.games.sdk.paychannel;

import android.app.Activity;

import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.PayLog;

import java.util.Collections;
import java.util.List;

public class StubPayChannel {

    private static boolean paid;
    private static boolean delivered;

    /** Only tests call this: the billing service then holds a paid, not yet delivered purchase. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
        delivered = false;
    }

    public static boolean init(Activity activity) {
        return true;
    }

    public static List<Integer> getPayTypes() {
        return Collections.singletonList(1);
    }

    public static void pay(Activity activity, String orderId) {
        PayLog.i("渠道支付 orderid = " + orderId + " ,结果: " + (paid ? "已支付" : "未支付"));
        delivered = paid;
        DLPay.sharedInstance().getPayCallback().payComplete(paid);
    }

    /** Re-reports a paid purchase that no pay() has delivered yet. */
    public static void restore(int payType) {
        if (paid && !delivered) {
            delivered = true;
            PayLog.i("渠道补单: 发现已支付未发货订单");
            DLPay.sharedInstance().getPayCallback().payComplete(true);
        } else {
            PayLog.i("渠道补单: 没有需要补单的订单");
        }
    }
}
