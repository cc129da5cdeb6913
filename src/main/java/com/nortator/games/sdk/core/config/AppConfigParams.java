/*
 * Loads the app's configuration from the decrypted bundled config, overlays locally cached edits,
 * and copies the result into static fields that every instance and the static getters share. The
 * constructor decrypts and parses the base JSON and merges the cached keys that
 * isCanEditParamsByKey allows. It then fills hashMap and the typed fields. Later, updateAppConfig
 * merges new keys into the stored cache through getOldCacheJson, and into json and hashMap.
 * Because the state is static, constructing another instance re-reads everything and overwrites
 * what earlier instances set.
 */
package com.nortator.games.sdk.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.core.utils.JsonUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.XxteaUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc :AppConfig 参数解析
 */
public class AppConfigParams {

    /**
     * Shared by all instances. Each constructor replaces it, and updateAppConfig changes it in
     * place.
     */
    private static JSONObject json = new JSONObject();
    private static HashMap<String, Object> hashMap = new HashMap<>();
    private static String channel = "";
    private static String channelGroup = "";
    private static String gameId = "";
    /**
     * Unlike most fields here it has no default, so getUpdateGameId returns null until a
     * constructor has read the config.
     */
    private static String updateGameId;
    private static String bizId = "";
    private static String weChatAppId = "";
    private static String weChatAppSecret = "";
    private static String versionName = "";
    private static String versionCode = "";
    /**
     * Also has no default, so getAppName returns null until a constructor has read the config.
     */
    private static String appName;
    private static String UdeskDomain = "";
    private static String UdeskAppId = "";
    private static String UdeskAppKey = "";
    /**
     * Default tip text. It is replaced only when the config gives a non-empty
     * dl_sdk_customer_service_tip_text.
     */
    private static String customerServiceTip = "无法使用该功能";
    private static boolean urlAliasSwitch = false;
    /**
     * The constructor recomputes it as the opposite of isChannelLogin, so it becomes false when
     * the channel implementation class can be created.
     */
    private static boolean accountEnable = true;
    /**
     * 是否开启实名认证-默认开启
     */
    private static boolean isMustRealName = true;
    /**
     * 是否可以免费修改昵称
     */
    private static boolean nicknameFree = false;
    //下方key的参数不可被缓存修改
    private final static String[] READ_ONLY_KEYS = {
            "app_name",
            "channel",
            "channel_group",
            "app_bundleid",
            "app_bundle_id",
            "app_version",
            "app_version_code",
            "cocos_creator_version",
            "clientbase_version",
            "cocos2dx_version"
    };
    /**
     * Any exception in decrypting, parsing or reading is caught and logged. The static fields then
     * keep whatever values they had before, which are the defaults on first use.
     */
    public AppConfigParams(Context context) {
        try {
            json = new JSONObject(XxteaUtils.decryptAppConfig(context));

            // 检查修改过的配置参数
            String appConfigCache = PlatformSharedUtils.getAppConfig(context);
            // Cached edits override the decrypted values key by key, but only for keys that
            // isCanEditParamsByKey allows. For example, a cached "channel" is dropped, while a key
            // with none of the blocked prefixes replaces the base value.
            if (!TextUtils.isEmpty(appConfigCache)) {

                PlatformLog.i("修改过的配置参数 : " + appConfigCache);
                JSONObject cacheJsonObject = new JSONObject(appConfigCache);

                if (cacheJsonObject.length() > 0) {
                    Iterator<String> it = cacheJsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        //如果不是特殊常量，可以修改
                        if (isCanEditParamsByKey(key)) {
                            json.put(key, cacheJsonObject.get(key));
                        }

                    }
                }
            }
            PlatformLog.i("配置参数内容 : " + json);

            // An empty config returns here after logging, so hashMap and the typed fields keep
            // their earlier values.
            if (json == null || json.length() <= 0) {
                return;
            }
            // hashMap is rebuilt from the merged JSON, so it holds the base values with the
            // allowed cached edits applied.
            hashMap = JsonUtils.jsonToMap(json);

            channel = JsonUtils.getJsonString(json, "channel");
            gameId = JsonUtils.getJsonString(json, "dl_sdk_gameid");
            updateGameId = JsonUtils.getJsonString(json, "dl_sdk_update_gameid");
            bizId = JsonUtils.getJsonString(json, "dl_sdk_bizid");
            weChatAppId = JsonUtils.getJsonString(json, "dl_sdk_wechat_appid");
            weChatAppSecret = JsonUtils.getJsonString(json, "dl_sdk_wechat_appsecret");
            channelGroup = JsonUtils.getJsonString(json, "channel_group");
            versionName = JsonUtils.getJsonString(json, "app_version");
            versionCode = JsonUtils.getJsonString(json, "app_version_code");

            UdeskDomain = JsonUtils.getJsonString(json, "dl_sdk_udesk_domain");
            UdeskAppId = JsonUtils.getJsonString(json, "dl_sdk_udesk_appid");

            appName = JsonUtils.getJsonString(json, "app_name");

            UdeskAppKey = JsonUtils.getJsonString(json, "dl_sdk_udesk_appkey");
            urlAliasSwitch = JsonUtils.getJsonBoolean(json, "dl_sdk_url_alias", false);

            String tipStr = JsonUtils.getJsonString(json, "dl_sdk_customer_service_tip_text");
            if (!TextUtils.isEmpty(tipStr)) {
                customerServiceTip = tipStr;
            }

            accountEnable = !isChannelLogin();

            /**
             * 实名认证
             */
            isMustRealName = JsonUtils.getJsonBoolean(json, "dl_sdk_realname_version", true);
            /**
             * 免费修改昵称
             */
            nicknameFree = JsonUtils.getJsonBoolean(json, "dl_sdk_nickname_modify_free", false);
        } catch (Exception e) {
            PlatformLog.e("参数初始化解析异常:" + e);
        }
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * Copies each key of jsonObject into json and hashMap as a string through getString. Keys are
     * not checked with isCanEditParamsByKey here, so blocked keys are applied now but dropped from
     * the cache overlay on the next construction. Typed fields such as channel are not refreshed.
     */
    public void updateAppConfig(Context context, JSONObject jsonObject) {
        Iterator<String> it = jsonObject.keys();
        try {

            JSONObject cacheJsonObject = getOldCacheJson(context, jsonObject);

            // Storage is written before the in-memory copy. A JSONException in the loop below
            // therefore leaves storage ahead of json and hashMap.
            PlatformSharedUtils.setAppConfig(context, cacheJsonObject.toString());
            while (it.hasNext()) {
                String key = it.next();
                hashMap.put(key, cacheJsonObject.getString(key));
                json.put(key, cacheJsonObject.getString(key));
            }
        } catch (JSONException e) {
            PlatformLog.e("保存appConfig参数异常 : " + e);
        }
    }

    /**
     * Loads the channel implementation by name and creates an instance with its no-argument
     * constructor purely as a probe. The instance is discarded, and any failure, such as a missing
     * class, gives false.
     */
    private boolean isChannelLogin() {
        try {
            Class.forName("com.nortator.games.sdk.channel.ChannelImpl").newInstance();
            return true;
        } catch (Exception e) {
            PlatformLog.e("Channel 组件不存在");
            return false;
        }
    }

    /**
     * Returns the stored cache with every key of newJsonObject put over it. For cache
     * {"a":1,"b":2} and new {"b":3}, the result is {"a":1,"b":3}. If the stored string cannot be
     * parsed, including when it is empty, the JSONException path returns newJsonObject alone.
     */
    public JSONObject getOldCacheJson(Context context, JSONObject newJsonObject) {
        try {

            String cacheStr = PlatformSharedUtils.getAppConfig(context);

            JSONObject cacheJsonObject = new JSONObject(cacheStr);
            if (!TextUtils.isEmpty(cacheStr)) {
                Iterator<String> it = newJsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    cacheJsonObject.put(key, newJsonObject.get(key));
                }
            }
            return cacheJsonObject;

        } catch (JSONException e) {
            return newJsonObject;
        }
    }

    /**
     * Returns the live shared map, so callers see later updateAppConfig changes.
     */
    public HashMap<String, Object> getHashMap() {
        return hashMap;
    }

    public String getChannel() {
        return channel;
    }

    public String getGameId() {
        return gameId;
    }

    public String getUpdateGameId() {
        return updateGameId;
    }

    public String getAppName() {
        return appName;
    }

    public String getBizId() {
        return bizId;
    }

    public String getWeChatAppId() {
        return weChatAppId;
    }

    /**
     * 获取微信参数
     */
    public String getWeChatAppSecret() {
        return weChatAppSecret;
    }

    public String getChannelGroup() {
        return channelGroup;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    /**
     * 获取UDesk
     */
    public String getUdeskDomain() {
        return UdeskDomain;
    }

    public String getUdeskAppId() {
        return UdeskAppId;
    }

    public String getUdeskAppKey() {
        return UdeskAppKey;
    }

    public String getCustomerServiceTip() {
        return customerServiceTip;
    }

    public boolean isAccountEnable() {
        return accountEnable;
    }

    public boolean isNicknameFree() {
        return nicknameFree;
    }

    public boolean isMustRealName() {
        return isMustRealName;
    }

    /**
     * Static, so it can be read without an instance, but it reports false until a constructor has
     * parsed dl_sdk_url_alias.
     */
    public static boolean isUrlAliasOpen() {
        return urlAliasSwitch;
    }

    /**
     * A key is editable only if it starts with none of the four prefixes and is not in
     * READ_ONLY_KEYS. For example, "app_name" fails the "app_" test and "channel" fails the list
     * test. The prefix test already covers every app_ entry in the list, so the list adds channel,
     * channel_group and the three keys ending in _version that lack that prefix.
     */
    public static boolean isCanEditParamsByKey(String key) {
        return !key.startsWith("nortator-")
                && !key.startsWith("framework-")
                && !key.startsWith("app_")
                && !key.startsWith("dl_sdk_")
                && !Arrays.asList(READ_ONLY_KEYS).contains(key);
    }

    /**
     * Lists the shared state for logging. isMustRealName and nicknameFree are not included.
     */
    @Override
    public String toString() {
        return "Param{" +
                "jsonParam='" + json + '\'' +
                ", HashMap='" + hashMap.toString() + '\'' +
                ", channel='" + channel + '\'' +
                ", gameId='" + gameId + '\'' +
                ", updateGameId='" + updateGameId + '\'' +
                ", bizId='" + bizId + '\'' +
                ", weChatAppId='" + weChatAppId + '\'' +
                ", weChatAppSecret='" + weChatAppSecret + '\'' +
                ", channelGroup='" + channelGroup + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", appName='" + appName + '\'' +
                ", UdeskDomain='" + UdeskDomain + '\'' +
                ", UdeskAppId='" + UdeskAppId + '\'' +
                ", UdeskAppKey='" + UdeskAppKey + '\'' +
                ", customerServiceTip='" + customerServiceTip + '\'' +
                ", urlAlias='" + urlAliasSwitch + '\'' +
                ", accountEnable='" + accountEnable + '\'' +
                '}';
    }
}
