/*
 * Keeps account SDK settings in one private SharedPreferences file, with typed getter and setter
 * pairs built on the generic putAndApply and get. putAndApply chooses the editor call from the
 * value's runtime type, and get chooses the reader from the default value's type, so a key has to
 * be read with a default of the type it was written as. Writes go through SharedCompat, which
 * invokes a reflectively found apply method if the lookup succeeded and otherwise calls commit.
 * The common login account is AES-encoded when written, and its getter returns the stored encoded
 * string.
 */
package com.nortator.games.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortator.games.sdk.core.utils.AESUtils;

import java.lang.reflect.Method;

public class AccSharedUtils {

    /*
     * 存贮文件的公共名字
     */
    private static final String SHARED_NAME = "DL_ACC_SHARED_NAME";

    /*
     * 数据库版本号
     */
    private static final String DB_VERSION = "DL_ACC_DB_VERSION";

    /*
     * 旧数据是否加密
     */
    private static final String ENCRYPT_HISTORY_DATA = "ENCRYPT_HISTORY_DATA";

    /*
     * 直播服务端校验的授权码
     */
    private static final String WEBCAST_AUTH_CODE = "DL_ACC_WEBCAST_AUTH_CODE";

    /*
     * 登录用户信息类型
     */
    private static final String LOGIN_TYPE = "DL_ACC_LOGIN_TYPE";
    private static final String LOGIN_ID = "DL_ACC_LOGIN_ID";
    private static final String LOGIN_UID = "DL_ACC_LOGIN_UID";
    private static final String SDK_TOKEN = "DL_ACC_SDK_TOKEN";

    /*
     * 普通登录时登录用户的账号信息（加密保存）
     */
    private static final String COMMON_LOGIN_ACC = "DL_ACC_COMMON_LOGIN_ACC";

    /*
     * 服务端登录用户的数据是否同步到本地
     */
    private static final String SYNC_DATA = "DL_ACC_SYNC_DATA";

    /*
     * 用户数据文件是否已同步
     */
    private static final String SYNC_FILE = "DL_ACC_SYNC_FILE";

    public static void setWebcastAuthCode(Context context, String authCode) {
        putAndApply(context, WEBCAST_AUTH_CODE, authCode);
    }

    public static String getWebcastAuthCode(Context context) {
        // Returns an empty string when no auth code has been stored.
        return (String) get(context, WEBCAST_AUTH_CODE, "");
    }

    public static void setEncryptHistoryData(Context context) {
        // This setter only ever stores true; clearing the flag takes remove with its key.
        putAndApply(context, ENCRYPT_HISTORY_DATA, true);
    }

    public static boolean getEncryptHistoryData(Context context) {
        return (boolean) get(context, ENCRYPT_HISTORY_DATA, false);
    }

    //设置登录用户信息类型
    public static void setLoginType(Context context, int type) {
        putAndApply(context, LOGIN_TYPE, type);
    }

    public static int getLoginType(Context context) {
        // -1 means no login type has been stored yet.
        return (int) get(context, LOGIN_TYPE, -1);
    }

    public static void setLoginId(Context context, String login_id) {
        putAndApply(context, LOGIN_ID, login_id);
    }

    public static String getLoginId(Context context) {
        return (String) get(context, LOGIN_ID, "");
    }

    public static void setLoginUid(Context context, String login_uid) {
        putAndApply(context, LOGIN_UID, login_uid);
    }

    public static String getLoginUid(Context context) {
        return (String) get(context, LOGIN_UID, "");
    }

    public static void setSdkToken(Context context, String sdk_token) {
        putAndApply(context, SDK_TOKEN, sdk_token);
    }

    public static String getSdkToken(Context context) {
        return (String) get(context, SDK_TOKEN, "");
    }

    public static void setCommonLoginAccount(Context context, String account) {
        // The value is stored AES-encoded, and getCommonLoginAccount below returns that encoded
        // form rather than the plain account.
        putAndApply(context, COMMON_LOGIN_ACC, AESUtils.encode(account));
    }

    public static String getCommonLoginAccount(Context context) {
        return (String) get(context, COMMON_LOGIN_ACC, "");
    }

    public static void setSyncData(Context context) {
        putAndApply(context, SYNC_DATA, true);
    }

    public static boolean getSyncData(Context context) {
        return (boolean) get(context, SYNC_DATA, false);
    }

    public static void setSyncFile(Context context) {
        putAndApply(context, SYNC_FILE, true);
    }

    public static boolean getSyncFile(Context context) {
        return (boolean) get(context, SYNC_FILE, false);
    }

    public static void setDBVersion(Context context, int version) {
        putAndApply(context, DB_VERSION, version);
    }

    public static int getDBVersion(Context context) {
        // A store that never recorded a version reports version 1.
        return (int) get(context, DB_VERSION, 1);
    }

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后调用相对应的保存方法
     */
    public static void putAndApply(Context context, String key, Object object) {
        if (context == null) {
            AccLog.e("putAndApply方法传入的context为null，请确认调用参数后调用");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SHARED_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The instanceof chain maps each boxed primitive to its matching editor call; any type not
        // listed falls to the String branch.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // 其他类型的数据一律归为String
            editor.putString(key, object.toString());
        }
        // Every setter in this class writes through this helper.
        SharedCompat.apply(editor);
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对应的方法获取值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        if (context == null) {
            AccLog.e("get方法传入的context为null，请确认调用参数后调用");
            return defaultObject;
        }
        SharedPreferences sp = context.getSharedPreferences(SHARED_NAME,
                Context.MODE_PRIVATE);
        // When the key is missing, the default is returned without reading. When it exists but
        // holds another type than the default's, SharedPreferences getters such as getInt throw
        // ClassCastException.
        if (contains(context, key)) {
            if (defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            }
            // A default of a type not handled above, such as Double, is returned even when the key
            // exists.
            return defaultObject;
        }
        return defaultObject;
    }

    /**
     * 移除某个key值已经对应的值
     */
    public static void remove(Context context, String key) {
        if (context == null) {
            AccLog.e("remove方法传入的context为null，请确认调用参数后调用");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SHARED_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // Removal goes through the same apply-or-commit path as writes.
        SharedCompat.apply(editor);
    }

    /**
     * 检查key对应的值是否存在
     */
    public static boolean contains(Context context, String key) {
        if (context == null) {
            AccLog.e("contains方法传入的context为null，请确认调用参数后调用");
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(SHARED_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    private static class SharedCompat {
        /**
         * The lookup runs once, when SharedCompat is first loaded, and the result is reused for
         * every write.
         */
        private static final Method sApplyMethod = findApply();

        private static Method findApply() {
            try {
                // Looks up a public no-argument method named apply on the SharedPreferences type;
                // if none exists, the lookup yields null and apply() below calls commit.
                return SharedPreferences.class.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
                // fall through
            }
            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    // Returning here keeps a successful reflective call from being followed by a
                    // second write through commit.
                    return;
                }
            } catch (Exception e) {
                // A failed reflective call is only printed, and the write still goes through
                // commit below.
                e.printStackTrace();
            }
            // commit writes synchronously and returns a success flag, which is ignored here.
            editor.commit();
        }
    }
}
