/*
 * Opens customer service through cn.udesk.UdeskSDKManager by reflection, passing the domain, app
 * key and app id read from the SDK config. Missing settings, an absent library and failures inside
 * it all reach the same catch, which logs the error and shows the configured tip through
 * showToastOne.
 */
package com.nortator.games.sdk.customerservice;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 客服: 通过反射打开 Udesk 客服, 不可用时提示配置的客服文案
 */
public class DLCustomerService {

    private static class SingleHolder {
        private static final DLCustomerService INSTANCE = new DLCustomerService();
    }

    public static DLCustomerService sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    private DLCustomerService() {
        // The same guard as in SecurityCheckUtil: the call returns null during holder
        // initialisation, so only a second construction throws.
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLCustomerService 对象!");
        }
    }

    public void openCustomerService(Context context) {
        ConfigImpl config = PlatformSdk.config();
        String domain = config.getConfigStringValue("dl_sdk_udesk_domain");
        String appKey = config.getConfigStringValue("dl_sdk_udesk_appkey");
        String appId = config.getConfigStringValue("dl_sdk_udesk_appid");
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appId)) {
                // Thrown so that missing settings take the same fallback as a missing library.
                throw new IllegalStateException("Udesk 参数未配置");
            }
            // A ClassNotFoundException here means the class is not packaged with the app; the
            // catch below handles it.
            Class<?> clas = Class.forName("cn.udesk.UdeskSDKManager");
            // getInstance is static, so the receiver passed is null.
            Object manager = clas.getMethod("getInstance").invoke(null);
            // initApiKey runs on every open, with the current context, before openCustomerService.
            clas.getMethod("initApiKey", Context.class, String.class, String.class, String.class)
                    .invoke(manager, context, domain, appKey, appId);
            clas.getMethod("openCustomerService", Context.class).invoke(manager, context);
        } catch (Exception e) {
            // Exceptions raised inside the reflected methods arrive wrapped in
            // InvocationTargetException and also end here.
            PlatformLog.e("客服组件不可用: " + e);
            PlatformUtils.showToastOne(context, config.getCustomerServiceTip());
        }
    }
}
