/*
 * Collects device, app and channel details into a JSON string that is sent with analytics tracking
 * events. A single instance, created lazily by a holder class, keeps everything in static fields.
 * init(Context) must run first to fill them. getJson then combines those cached values with values
 * read fresh on each call, such as the device id, local time, login uid, CPU ABI and network type.
 * The OAID arrives asynchronously from UMConfigure and is present only after its callback has
 * fired.
 */
package com.nortator.games.sdk.account.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 功能描述： 获取上传埋点时需要发送的信息
 */
public class BiUtils {

    private static String app_name = "";
    private static String channel = "";
    private static String device_id = "";
    private static String device_manufacturer = "";
    private static String device_model_v2 = "";
    private static String installed_id = "";
    private static Context mContext;
    /**
     * Default that init replaces with the ACCOUNT_SDK_VERSION value returned by
     * PlatformUtils.getValue.
     */
    private static String sdk_version = "1.0.0";
    /**
     * Read from DLCore.config() when the class is first loaded, not in init, so the core config
     * must already be usable by then.
     */
    private static String platform = DLCore.config().getPlatform();
    private static String game_id = "";
    private static String device_model = "";
    private static String start_id = "";
    private static String local_time = "";
    private static String app_version_code = "";
    private static String app_version = "";
    private static String user_id = "";
    private static String system_version = "";
    private static String hardware_name = "";
    private static String screen_size = "";
    private static String screen_resolution = "";
    /**
     * Overwritten by every getNetwork call; getJson uses that method's return value rather than
     * this field.
     */
    private static String network = "";
    private static String channel_group = "";
    /**
     * 1 when DLCore reports an emulator, otherwise 0; it is sent as a number, not a string.
     */
    private static int emulator = 0;
    /**
     * Null until the OAID callback registered in init delivers a value.
     */
    private static String mOaid;


    /**
     * Caches values that stay fixed for the process and must run before getJson or getOAID. Until
     * it runs, every cached field is still empty and mContext is null, so package_name comes out
     * as an empty string. Calling it again refreshes all fields and draws a new start_id.
     */
    public void init(Context context) {
        mContext = context;
        installed_id = PlatformSharedUtils.getInstallId(context);
        device_id = PlatformSdk.config().deviceId();
        device_manufacturer = PlatformUtils.getManufacturer();
        device_model_v2 = PlatformUtils.getModel();
        sdk_version = PlatformUtils.getValue(context, "ACCOUNT_SDK_VERSION");
        app_name = PlatformSdk.config().getConfigStringValue("app_name");
        channel = PlatformSdk.config().channel();
        game_id = PlatformSdk.config().gameId();
        device_model = PlatformUtils.getManufacturer() + " " + PlatformUtils.getModel();
        // A fresh random UUID per init call, so all events sent between two init calls share one
        // start id.
        start_id = UUID.randomUUID().toString();
        app_version_code = PlatformSdk.config().getVersionCode() + "";
        app_version = PlatformSdk.config().getVersionName();
        system_version = DLCore.config().getSystemVersion();
        // Both keys carry the same resolution string.
        screen_resolution = screen_size = PlatformUtils.getResolution(context);
        channel_group = PlatformSdk.config().getChannelGroup();
        emulator = DLCore.config().isEmulator(context) ? 1 : 0;
        //获取 oaid
        UMConfigure.getOaid(context, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String id) {
                // Runs whenever UMConfigure delivers the id, possibly after init has returned, so
                // payloads built before that carry no oaid.
                mOaid = id;
            }
        });
    }

    /**
     * Builds a new JSONObject on each call, mixing the fields cached by init with values looked up
     * now; the login uid goes under user_id.
     */
    public String getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("installed_id", installed_id);
            // Read from config on every call instead of the device_id field cached in init, so a
            // later change to the device id is picked up.
            jsonObject.put("device_id", PlatformSdk.config().deviceId());
            jsonObject.put("sdk_version", sdk_version);
            jsonObject.put("app_name", app_name);
            jsonObject.put("channel", channel);
            jsonObject.put("platform", platform);
            jsonObject.put("game_id", game_id);
            jsonObject.put("device_model", device_model);
            jsonObject.put("device_manufacturer", device_manufacturer);
            jsonObject.put("device_model_v2", device_model_v2);
            jsonObject.put("start_id", start_id);
            jsonObject.put("local_time", AccUtils.getTime());
            jsonObject.put("app_version_code", app_version_code);
            jsonObject.put("app_version", app_version);
            // The login uid is looked up per call, so it follows logins and logouts that happen
            // after init.
            jsonObject.put("user_id", AccSharedUtils.getLoginUid(mContext));
            jsonObject.put("system_version", system_version);
            jsonObject.put("hardware_name", getHardwareName());
            jsonObject.put("screen_size", screen_size);
            jsonObject.put("screen_resolution", screen_resolution);
            jsonObject.put("network", getNetwork());
            jsonObject.put("channel_group", channel_group);
            jsonObject.put("emulator", emulator);
            jsonObject.put("package_name", mContext != null ? mContext.getPackageName() : "");
            // With org.json, putting a null value removes the key, so oaid is absent from the
            // output until the callback has set mOaid.
            jsonObject.put("oaid", mOaid);
        } catch (Exception e) {
            // On any exception, the keys added before the failing put are still serialized and
            // returned.
            AccLog.e("BiUtils -> getJson() 异常：" + e);
            return jsonObject.toString();
        }
        return jsonObject.toString();
    }

    /**
     * Same payload as getJson(), except the login uid is stored under the key passed in as uidKey
     * rather than under "user_id".
     */
    public String getJson(String uidKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("installed_id", installed_id);
            jsonObject.put("device_id", PlatformSdk.config().deviceId());
            jsonObject.put("sdk_version", sdk_version);
            jsonObject.put("app_name", app_name);
            jsonObject.put("channel", channel);
            jsonObject.put("platform", platform);
            jsonObject.put("game_id", game_id);
            jsonObject.put("device_model", device_model);
            jsonObject.put("device_manufacturer", device_manufacturer);
            jsonObject.put("device_model_v2", device_model_v2);
            jsonObject.put("start_id", start_id);
            jsonObject.put("local_time", AccUtils.getTime());
            jsonObject.put("app_version_code", app_version_code);
            jsonObject.put("app_version", app_version);
            // uidKey decides the field name; a null key makes put throw JSONException, so the
            // catch returns only the keys added above, up to app_version.
            jsonObject.put(uidKey, AccSharedUtils.getLoginUid(mContext));
            jsonObject.put("system_version", system_version);
            jsonObject.put("hardware_name", getHardwareName());
            jsonObject.put("screen_size", screen_size);
            jsonObject.put("screen_resolution", screen_resolution);
            jsonObject.put("network", getNetwork());
            jsonObject.put("channel_group", channel_group);
            jsonObject.put("emulator", emulator);
            jsonObject.put("package_name", mContext != null ? mContext.getPackageName() : "");
            jsonObject.put("oaid", mOaid);
        } catch (Exception e) {
            AccLog.e("BiUtils -> getJson() 异常：" + e);
            return jsonObject.toString();
        }
        return jsonObject.toString();
    }


    /**
     * 获取硬件名称
     */
    public String getHardwareName() {
        // Falls back to the secondary ABI only when the primary one is null or empty.
        if (TextUtils.isEmpty(Build.CPU_ABI)) {
            return Build.CPU_ABI2;
        } else {
            return Build.CPU_ABI;
        }
    }

    /**
     * 获取网络状态
     */
    public String getNetwork() {
        // Also stores the value in the static network field; a null or empty net type becomes an
        // empty string.
        network = HttpUtils.getNetType(mContext);
        if (TextUtils.isEmpty(network)) {
            return "";
        } else {
            return network;
        }
    }

    /**
     * @return OAID
     * 获取OAID字符串
     */
    public String getOAID() {
        // Null until the asynchronous OAID callback set up in init has run.
        return mOaid;
    }

    private BiUtils() {
        // During the first construction the holder's INSTANCE is still null, so this check passes.
        // Any later construction, such as through reflection, finds the existing instance and
        // throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 BiUtils 对象!");
        }
    }

    public static BiUtils getInstance() {
        return BiUtils.SingleHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder only on the first getInstance call, which creates the single
     * instance lazily and only once.
     */
    private static class SingleHolder {
        private static BiUtils INSTANCE = new BiUtils();
    }
}
