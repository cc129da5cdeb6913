/*
 * Creates a payment order. payRequest needs a stored SDK login token, shows a loading indicator,
 * and posts the SDK token, the pay type and the game's pay token to the order endpoint. A response
 * with code 0 hands the returned order id to ChannelPlugin.pay. Every other outcome (no login, a
 * non-zero code, unparsable JSON, a transport error) goes through payFailed, which logs, shows a
 * toast and reports false to DLPay's callback.
 */
package com.nortator.games.sdk.paycore.network;

import android.app.Activity;
import android.text.TextUtils;

import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.PayLog;
import com.nortator.games.sdk.paycore.plugins.ChannelPlugin;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付下单: 用游戏的支付 token 向服务器创建订单, 再交给支付渠道
 */
public class PayNetwork {

    /**
     * The holder class is initialised by the JVM on the first getInstance call, which creates the
     * instance lazily and thread-safely.
     */
    private static class SingleHolder {
        private static final PayNetwork INSTANCE = new PayNetwork();
    }

    public static PayNetwork getInstance() {
        return SingleHolder.INSTANCE;
    }

    private PayNetwork() {
        // While the holder is still initialising, getInstance returns null on that thread, so the
        // first construction passes; any later construction, for example by reflection, finds the
        // instance and throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 PayNetwork 对象!");
        }
    }

    private static final String PAY_ORDER = "/sdk/pay/order";

    public void payRequest(final Activity activity, int payType, String token) {
        PayLog.d("开始请求支付订单: " + PAY_ORDER + " ,payType = " + payType);
        String sdkToken = PlatformSharedUtils.getSdkToken(activity);
        // Checked before loading is shown, so an unlogged user fails immediately with no indicator
        // left open.
        if (TextUtils.isEmpty(sdkToken)) {
            payFailed(activity, "获取sdktoken异常，请登录后支付");
            return;
        }
        PlatformSdk.showLoading(activity);
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(HttpRequest.getInstance().getBaseUrl() + PAY_ORDER)
                .build();

        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", sdkToken);
        params.put("paytype", payType);
        params.put("paytoken", token);

        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                PayLog.d("请求支付订单成功 result = " + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing code defaults to -1 and counts as failure; only an exact 0
                    // proceeds to the channel.
                    if (json.optInt("code", -1) == 0) {
                        // An absent orderid becomes an empty string from optString and is still
                        // passed to the channel.
                        ChannelPlugin.pay(activity, json.optString("orderid"));
                    } else {
                        String msg = json.optString("message");
                        // The server's message is preferred; a blank one falls back to the generic
                        // request-exception text.
                        payFailed(activity, TextUtils.isEmpty(msg) ? ErrorResult.REQUEST_EXCEPTION.getMessage() : msg);
                    }
                } catch (JSONException e) {
                    payFailed(activity, ErrorResult.REQUEST_EXCEPTION.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                payFailed(activity, msg);
            }

            @Override
            public void onFinish() {
                // Hides the loading indicator that was shown before the request started.
                PlatformSdk.dismissLoading();
            }
        });
    }

    private void payFailed(Activity activity, String msg) {
        PayLog.e("支付下单失败: " + msg);
        PlatformUtils.showToast(activity, msg);
        DLPay.sharedInstance().getPayCallback().payComplete(false);
    }
}
