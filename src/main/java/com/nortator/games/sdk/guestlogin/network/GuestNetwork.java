/*
 * Sends the guest login request and routes its outcome. The request is built from device and game
 * ids, a stored guest flag, the real-name setting and app info JSON, then posted to the base URL
 * plus "/sdk/guestlogin". A success result goes to AccountNetwork, which also gets the caller's
 * dialog, bundle, handler and callback. A failure clears the stored login flag and shows the
 * server message. A loading indicator is shown before the request and dismissed in onFinish.
 */
package com.nortator.games.sdk.guestlogin.network;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.HashMap;
import java.util.Map;

public class GuestNetwork {
    public static void guestLogin(final Activity activity, final DialogFragment dialogFragment, final Bundle bundle, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback onRequestCallback) {
        // The bundle must not be null, because its text is logged before any other use.
        AccLog.d("游客登录->" + bundle.toString());
        // This indicator stays up until onFinish dismisses it below.
        AccUtils.showLoading(fragmentHandleAble, "");
        String json = BiUtils.getInstance().getJson();
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/guestlogin";
        HttpOption httpOption = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();
        HashMap<String, Object> reqParamMap = new HashMap<>();
        reqParamMap.put("deviceid", PlatformSdk.config().deviceId());
        reqParamMap.put("gameid", PlatformSdk.config().gameId());
        // The stored guest flag is sent as is, read from shared preferences for this activity.
        reqParamMap.put("ignorecreation", PlatformSharedUtils.getGuestIsCanCreate(activity));
        // The flag is inverted: when real name is mandatory this sends 0, and when it is optional
        // it sends 1.
        reqParamMap.put("ignorerealname", PlatformSdk.config().isMustRealName() ? 0 : 1);
        reqParamMap.put("appinfo", json);

        HttpRequest.getInstance().request(httpOption, reqParamMap, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                // The raw result string is parsed by AccountNetwork, not here.
                AccountNetwork.getInstance().createLoginResult(activity, result, bundle, dialogFragment, fragmentHandleAble, onRequestCallback);
            }

            @Override
            public void onFailed(int code, String message) {
                // This failure branch does not call onRequestCallback. The caller only sees the
                // toast and the reset "IS_LOGIN" flag.
                PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                // This pairs with showLoading, so the indicator is removed once the request ends.
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }
}
