/*
 * Stores SDK settings in the private SharedPreferences file DL_ACC_SHARED_NAME through two generic
 * methods. putAndApply picks the typed setter from the value's runtime type, and get picks the
 * typed getter from the default's type. The named getters and setters wrap these with fixed keys
 * and defaults, and the boolean getters unbox the result, so each key must be read with the type
 * it was written with. Writes use apply: later reads see them at once, but they reach disk
 * asynchronously.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * SDK 本地存储, 与账号模块共用同一个 SharedPreferences 文件
 */
public class PlatformSharedUtils {

    /**
     * SDK_TOKEN and LOGIN_UID are only read in this class.
     */
    private static final String SHARED_NAME = "DL_ACC_SHARED_NAME";
    // 以下两项由账号模块(AccSharedUtils)写入
    private static final String SDK_TOKEN = "DL_ACC_SDK_TOKEN";
    private static final String LOGIN_UID = "DL_ACC_LOGIN_UID";

    private static final String LOGIN_RESULT = "DL_SDK_LOGIN_RESULT";
    private static final String DIS_AUTH_PRIVACY = "DL_SDK_DIS_AUTH_PRIVACY";
    private static final String IS_ADULT = "DL_SDK_IS_ADULT";
    private static final String COMMON_AUTO = "DL_SDK_COMMON_AUTO";
    private static final String INSTALL_ID = "DL_SDK_INSTALL_ID";
    private static final String CLIPBOARD_PERMISSION = "DL_SDK_CLIPBOARD_PERMISSION";
    private static final String APP_CONFIG = "DL_SDK_APP_CONFIG";
    private static final String IS_EMULATOR = "DL_SDK_IS_EMULATOR";
    private static final String IS_ROOT = "DL_SDK_IS_ROOT";
    private static final String GUEST_IGNORE_CREATION = "DL_SDK_GUEST_IGNORE_CREATION";

    public static void putAndApply(Context context, String key, Object object) {
        if (context == null) {
            PlatformLog.e("putAndApply方法传入的context为null");
            return;
        }
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Anything other than Integer, Long, Float or Boolean is stored through
            // String.valueOf, so null is stored as the string "null" and a Double as its decimal
            // text.
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory copy at once and writes to disk in the background; no result
        // is reported.
        editor.apply();
    }

    /**
     * 按默认值的类型读取, 不存在时返回默认值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        // A missing key or a null context returns the default without a typed read.
        if (context == null || !sp(context).contains(key)) {
            return defaultObject;
        }
        SharedPreferences sp = sp(context);
        // The getter follows the default's type. A value stored under another type makes
        // SharedPreferences throw ClassCastException, for example get(ctx, key, 0) on a key
        // written as a Long.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        }
        // A default of any other type, including null, is returned even when the key exists.
        return defaultObject;
    }

    /**
     * 保存登录接口返回的原始 JSON
     */
    public static void setLoginResult(Context context, String result) {
        putAndApply(context, LOGIN_RESULT, result);
    }

    /**
     * Package-private: JsonParseUtils reads the login JSON through this and writes it back through
     * setLoginResult.
     */
    static String getLoginResult(Context context) {
        return (String) get(context, LOGIN_RESULT, "");
    }

    public static void setDisAuthPrivacyTag(Context context, boolean tag) {
        putAndApply(context, DIS_AUTH_PRIVACY, tag);
    }

    public static boolean getDisAuthPrivacyTag(Context context) {
        // The cast unboxes either the Boolean default or the stored value, which relies on the key
        // having been written as a Boolean.
        return (boolean) get(context, DIS_AUTH_PRIVACY, false);
    }

    public static void setIsAdult(Context context, boolean adult) {
        putAndApply(context, IS_ADULT, adult);
    }

    public static boolean getCommonAuto(Context context) {
        // Defaults to true when never set.
        return (boolean) get(context, COMMON_AUTO, true);
    }

    /**
     * 安装标识, 首次读取时生成
     */
    public static String getInstallId(Context context) {
        String id = (String) get(context, INSTALL_ID, "");
        // The first read stores a random UUID, and later reads return it because apply makes it
        // visible at once. With a null context nothing is stored, so each call returns a new id.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            putAndApply(context, INSTALL_ID, id);
        }
        return id;
    }

    public static String getSdkToken(Context context) {
        return (String) get(context, SDK_TOKEN, "");
    }

    public static String getLoginUid(Context context) {
        return (String) get(context, LOGIN_UID, "");
    }

    public static void setClipBoardPermission(Context context, boolean open) {
        putAndApply(context, CLIPBOARD_PERMISSION, open);
    }

    public static boolean getClipBoardPermission(Context context) {
        // Defaults to true when never set.
        return (boolean) get(context, CLIPBOARD_PERMISSION, true);
    }

    public static String getAppConfig(Context context) {
        return (String) get(context, APP_CONFIG, "");
    }

    public static void setAppConfig(Context context, String config) {
        putAndApply(context, APP_CONFIG, config);
    }

    public static Object getGuestIsCanCreate(Context context) {
        // The Integer default 0 makes get read the key with getInt, so the key must have been
        // stored as an Integer.
        return get(context, GUEST_IGNORE_CREATION, 0);
    }

    /**
     * 检测并保存模拟器与root状态
     */
    public static void checkEmulator(Context context, boolean isRoot) {
        // Fingerprint and hardware are lower-cased before matching, while model is matched
        // case-sensitively.
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT.toLowerCase();
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE.toLowerCase();
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // Any single match marks an emulator, for example a fingerprint starting with "generic" or
        // hardware "goldfish" or "ranchu".
        boolean emulator = fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || model.contains("Emulator") || model.contains("Android SDK built for");
        PlatformLog.i("模拟器检测: emulator=" + emulator + ", root=" + isRoot);
        putAndApply(context, IS_EMULATOR, emulator);
        // The root flag comes from the caller and is stored next to the emulator flag.
        putAndApply(context, IS_ROOT, isRoot);
    }

    public static boolean isEmulator(Context context) {
        return (boolean) get(context, IS_EMULATOR, false);
    }

    private static SharedPreferences sp(Context context) {
        // MODE_PRIVATE limits the file to this app's uid.
        return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }
}
