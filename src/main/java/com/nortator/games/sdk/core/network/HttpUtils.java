/*
 * Static helpers that build the encode request header and inspect the active network through
 * ConnectivityManager; a null context or a missing service counts as no network.
 */
package com.nortator.games.sdk.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络工具
 */
public class HttpUtils {

    /**
     * 生成请求头 {"encode": "name1,name2"}, 告知服务端哪些参数经过 AES 编码
     */
    public static Map<String, Object> setEncodeHeaders(String... names) {
        Map<String, Object> headers = new HashMap<>();
        // Example: setEncodeHeaders("phone", "code") gives {"encode": "phone,code"}.
        headers.put("encode", TextUtils.join(",", names));
        return headers;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 网络类型: WIFI / MOBILE / 其它类型名, 无网络时为 ""
     */
    public static String getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A connected Wi-Fi network gives WIFI, cellular gives MOBILE, and any other connected
        // type returns the platform's type name.
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        return info.getTypeName();
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
