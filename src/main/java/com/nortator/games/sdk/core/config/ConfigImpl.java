/*
 * Lazily created singleton holding the application configuration loaded through AppConfigParams,
 * plus locally stored values such as the device id. init must run before any other instance
 * method, because params and mContext stay null until then and the getters dereference one of
 * them. Most getters forward to AppConfigParams; getConfigStringValue and getConfigBoolValue read
 * raw keys from its JSON with defaults.
 */
package com.nortator.games.sdk.core.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import java.util.UUID;

/**
 * SDK 配置: 包装 AppConfigParams(assets 中的应用配置), 以及设备号等本地信息
 */
public class ConfigImpl {

    /**
     * 当前微信授权用途: 1 = 微信登录, 3 = 同步微信资料
     */
    public static int loginPlatform;

    /**
     * Preference key under which deviceId and syncDeviceId store the encoded device id.
     */
    private static final String DEVICE_ID = "DL_SDK_DEVICE_ID";
    /**
     * Config JSON key read by isVertical; an absent key means false.
     */
    private static final String IS_VERTICAL = "dl_sdk_is_vertical";

    private Context mContext;
    private AppConfigParams params;

    private static class SingleHolder {
        private static final ConfigImpl INSTANCE = new ConfigImpl();
    }

    public static ConfigImpl getInstance() {
        return SingleHolder.INSTANCE;
    }

    private ConfigImpl() {
        // While the holder's static initialisation is running, getInstance still returns null, so
        // the first construction passes; any later construction, such as one through reflection,
        // finds the instance set and throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 ConfigImpl 对象!");
        }
    }

    /**
     * 读取应用配置, 由 DLCore 在应用启动时调用
     */
    public void init(Context context) {
        // Prefers the application context so the long-lived singleton does not hold a passed-in
        // Activity; falls back to the given context when none is available.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        params = new AppConfigParams(mContext);
    }

    /**
     * true = 竖屏
     */
    public boolean isVertical() {
        return getConfigBoolValue(IS_VERTICAL);
    }

    public boolean isAccountEnable() {
        return params.isAccountEnable();
    }

    public boolean isMustRealName() {
        return params.isMustRealName();
    }

    /**
     * 设备号(AES 加密后的值), 首次使用时生成
     */
    public String deviceId() {
        // The first call finds nothing stored, encodes a random UUID, stores it and returns it;
        // later calls return the stored value until syncDeviceId replaces it.
        String id = (String) PlatformSharedUtils.get(mContext, DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = AESUtils.encode(UUID.randomUUID().toString());
            PlatformSharedUtils.putAndApply(mContext, DEVICE_ID, id);
        }
        return id;
    }

    /**
     * 使用游戏端保存的设备号
     */
    public void syncDeviceId(String deviceId) {
        // A null or empty id is ignored and the current stored id is kept; otherwise the given id
        // is encoded the same way deviceId encodes a new one before being stored.
        if (!TextUtils.isEmpty(deviceId)) {
            PlatformLog.i("同步设备号");
            PlatformSharedUtils.putAndApply(mContext, DEVICE_ID, AESUtils.encode(deviceId));
        }
    }

    public String AESDecrypt(String content) {
        return AESUtils.decode(content);
    }

    public String gameId() {
        return params.getGameId();
    }

    public String bizId() {
        return params.getBizId();
    }

    public String channel() {
        return params.getChannel();
    }

    public String weChatAppId() {
        return params.getWeChatAppId();
    }

    public String weChatAppSecret() {
        return params.getWeChatAppSecret();
    }

    /**
     * 配置中的字符串, 不存在时返回 ""
     */
    public String getConfigStringValue(String key) {
        return params.getJson().optString(key, "");
    }

    public boolean getConfigBoolValue(String key) {
        // Returns false when the key is absent instead of throwing.
        return params.getJson().optBoolean(key, false);
    }

    public String getCustomerServiceTip() {
        return params.getCustomerServiceTip();
    }

    public String getVersionCode() {
        return params.getVersionCode();
    }

    public String getVersionName() {
        return params.getVersionName();
    }

    public String getChannelGroup() {
        return params.getChannelGroup();
    }

    public String getPlatform() {
        return "android";
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public boolean isEmulator(Context context) {
        return PlatformSdk.isEmulator(context);
    }
}
