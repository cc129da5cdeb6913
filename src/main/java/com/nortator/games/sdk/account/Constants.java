/*
 * Defines the shared keys, page tags and a few fixed values that the account SDK passes between
 * its parts. The outer class holds SDK-wide values. PageTag names login and account pages, and
 * Params names the keys for values sent with those pages and with results. Nothing here holds
 * state or runs logic. Other code matches these strings exactly, so changing a value changes the
 * key that both the writer and the reader must agree on.
 */
package com.nortator.games.sdk.account;

/**
 * Every field is a static final primitive or String literal, so the compiler copies each value
 * into every class that reads it. After changing a value, recompile every caller, or it keeps
 * using the old one.
 */
public class Constants {

    //SDK VERSION KEY
    public static final String ACCOUNT_VERSION = "ACCOUNT_SDK_VERSION";

    //折叠屏缩放比例
    public static final float FOLD_SCALE = 1.4F;

    //提示适龄的文字
    public static final String SUITABLE_AGE_TEXT = "suitable_age_message";
    public static final String SUITABLE_AGE_TEXT_18 = "suitable_age_message_18";

    //默认的相关参数
    public static final String DEFAULT_UID = "temporaryUserid";
    public static final String DEFAULT_NICK = "多乐玩家";


    /**
     * Every value here equals its field name except PAGE_TAG, AUTH and AUTH_RESULT, and no two
     * values are the same. That lets the values be used as keys or switch cases without clashing.
     */
    public static class PageTag {

        //PAGE TAG
        public static final String PAGE_TAG = "ACCOUNT_PAGE_TAG";

        //预登录页面
        public static final String COMMON_RE_LOGIN = "COMMON_RE_LOGIN";

        //普通循环登录
        public static final String COMMON_RE_LOGIN_2 = "COMMON_RE_LOGIN_2";
        /**
         * WEBCAST_RE_LOGIN is grouped under the ordinary loop-login comment but is its own tag. It
         * has a different value from COMMON_RE_LOGIN and COMMON_RE_LOGIN_2.
         */
        public static final String WEBCAST_RE_LOGIN = "WEBCAST_RE_LOGIN";

        //提示循环登录
        public static final String TIP_RE_LOGIN = "TIP_RE_LOGIN";

        //登录页面
        public static final String GUEST_LOGIN = "GUEST_LOGIN";
        public static final String WECHAT_LOGIN = "WECHAT_LOGIN";
        public static final String WEBCAST_LOGIN = "WEBCAST_LOGIN";
        public static final String CHANNEL_GUEST_LOGIN = "CHANNEL_GUEST_LOGIN";
        public static final String CHANNEL_LOGIN = "CHANNEL_LOGIN";

        //切换登录页
        public static final String COMMON_LOGIN = "COMMON_LOGIN";
        public static final String COMMON_AUTO_LOGIN = "COMMON_AUTO_LOGIN";
        public static final String WECHAT_AUTO_LOGIN = "WECHAT_AUTO_LOGIN";
        public static final String WEBCAST_AUTO_LOGIN = "WEBCAST_AUTO_LOGIN";
        public static final String AUTO_LOGIN = "AUTO_LOGIN";

        //登录页面错误提示
        public static final String PASSWORD_ERROR_TIP = "PASSWORD_ERROR_TIP";

        //登录成功
        public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";

        //分身登录
        public static final String SWITCH_ACCOUNT = "SWITCH_ACCOUNT";

        //用户协议
        public static final String TIP = "TIP";

        public static final String LOADING = "LOADING";
        public static final String LANDING = "LANDING";

        public static final String SWITCH_WEBCAST_ACCOUNT = "SWITCH_WEBCAST_ACCOUNT";
        public static final String REGISTER_COMMON = "REGISTER_COMMON";
        public static final String TIP_LOGIN_FREEZE = "TIP_LOGIN_FREEZE";
        public static final String TIP_SERVICE_BUSY_ERROR = "TIP_SERVICE_BUSY_ERROR";

        public static final String SUITABLE_AGE = "SUITABLE_AGE";
        /**
         * The field names AUTH and AUTH_RESULT do not match their values. Code that compares raw
         * strings must use AUTH_REAL_NAME and REAL_NAME_RESULT, not the field names.
         */
        public static final String AUTH = "AUTH_REAL_NAME";
        public static final String AUTH_RESULT = "REAL_NAME_RESULT";

        //更换手机号
        public static final String MODIFY_USER_INFO_TIP = "MODIFY_USER_INFO_TIP";
        public static final String MODIFY_USER_INFO = "MODIFY_USER_INFO";
        public static final String SAFETY_VERIFY = "SAFETY_VERIFY";
        public static final String CHANGE_PWD = "CHANGE_PWD";
        public static final String CHANGE_BIND_MOBILE = "CHANGE_BIND_MOBILE";
        public static final String BIND_MOBILE = "BIND_MOBILE";
        public static final String VERIFY_PHONE = "VERIFY_PHONE";

        //修改密码
        public static final String REST_PASSWORD = "REST_PASSWORD";

        //账号安全中心
        public static final String ACCOUNT_SAFETY = "ACCOUNT_SAFETY";

        //游客升级
        public static final String UPGRADE_GUEST = "UPGRADE_GUEST";
        public static final String UPGRADE_GUEST_TIP = "UPGRADE_GUEST_TIP";

        //设置账号密码
        public static final String SET_ACCOUNT = "SET_ACCOUNT";
        public static final String SET_ACCOUNT_TIP = "SET_ACCOUNT_TIP";

        //实名认证关闭提示
        public static final String TIP_CLOSE_AUTH = "TIP_CLOSE_AUTH";
    }


    /**
     * Every String value in Params is distinct, but several differ from their field names, for
     * example PWD is PASSWORD, UID is USER_ID and DESC is DESC_MESSAGE. Data is always matched by
     * the value, so renaming a field is harmless, but changing a value means an entry written
     * under the old value is no longer found.
     */
    public static class Params {
        //登入账号
        public static final String LOGIN_ACCOUNT = "LOGIN_ACCOUNT";

        //登入密码
        public static final String PWD = "PASSWORD";

        //登录页参数
        public static final String LOGIN_PAGE = "LOGIN_PAGE";
        public static final String TIMES = "TIMES";
        public static final String LOGIN_PARAMS = "LOGIN_PARAMS";
        public static final String CUSTOM_ACCOUNT = "CUSTOM_ACCOUNT";
        public static final String EXTRA_INFO = "EXTRA_INFO";
        public static final String IS_SHOW_PRIVACY = "IS_SHOW_PRIVACY";
        public static final String IS_SHOW_AUTO_LOGIN = "IS_SHOW_AUTO_LOGIN";
        /**
         * The value DESC_MESSAGE is longer than the field name DESC. Only the value is seen by
         * code that matches raw strings.
         */
        public static final String DESC = "DESC_MESSAGE";

        //是否显示提示
        public static final String IS_TOAST = "IS_TOAST";
        //是否要弹出登录界面
        public static final String LOGIN_PANEL_MSG = "LOGIN_PANEL_MSG";

        //错误页参数
        public static final String ERROR_URL = "EXTRA_INFO_CONTACTURL";
        public static final String ERROR_DESCRIPTION = "EXTRA_INFO_DESCRIPTION";
        public static final String ERROR_USER_ID = "EXTRA_INFO_USERID";
        public static final String ERROR_VIOLATION = "EXTRA_INFO_VIOLATION";

        //服务器提示参数
        public static final String ERROR_MSG = "ERROR_MSG";
        public static final String ERROR_CODE = "ERROR_CODE";
        public static final String ERROR_IS_LOGIN = "ERROR_IS_LOGIN";
        public static final String ERROR_SERVICE_STOP_TIME = "ERROR_SERVICE_STOP_TIME";
        public static final String ANTI_ADDICTION_STATUS = "ANTI_ADDICTION_STATUS";
        public static final String ANTI_ADDICTION_LEFT_TIME = "ANTI_ADDICTION_LEFT_TIME";
        public static final String ANTI_ADDICTION_INTERVAL = "ANTI_ADDICTION_INTERVAL";
        public static final String ANTI_ADDICTION_DESC = "ANTI_ADDICTION_DESC";

        //显示登录界面
        public static final String IS_LOGIN = "IS_LOGIN";

        //登录用户信息
        public static final String USER_INFO_RESULT = "USER_INFO_RESULT";
        public static final String SDK_TOKEN = "SDK_TOKEN";
        public static final String OP_TOKEN = "OP_TOKEN";
        public static final String MOBILE = "MOBILE";
        public static final String UID = "USER_ID";
        /**
         * Login_ID keeps mixed case in both its name and its value. String keys are
         * case-sensitive, so LOGIN_ID would be a different key.
         */
        public static final String Login_ID = "Login_ID";
        public static final String WECHAT_CODE = "WECHAT_CODE";
        public static final String WEBCAST_AUTH_CODE = "WEBCAST_AUTH_CODE";
        /**
         * CODE, WECHAT_CODE, WEBCAST_AUTH_CODE and AUTH_CODE are four distinct keys. A value
         * stored under one is not found under the others.
         */
        public static final String CODE = "CODE";

        //安全中心获取token
        public static final String SAFETY_TOKEN = "SAFETY_TOKEN";

        //解绑更换手机号的token
        public static final String SAFETY_ACTION = "SAFETY_ACTION";
        public static final String SAFETY_VERIFY_TOKEN = "SAFETY_VERIFY_TOKEN";
        public static final String VERIFY_TOKEN = "VERIFY_TOKEN";

        //免密登录
        public static final String AUTH_CODE = "AUTH_CODE";

        //防沉迷登录
        public static final String STATUS = "STATUS";
        public static final String CREATE_TIME = "CREATE_TIME";
        public static final String FRESH_TIME = "FRESH_TIME";

        //用户信息
        public static final String NICK = "NICK";
        public static final String NEW_NICK = "NEW_NICK";
        public static final String AVATAR = "AVATAR";
        public static final String MOBILE_NUMBER = "MOBILE_NUMBER";
        public static final String MOBILE_TIME = "MOBILE_TIME";
        public static final String COIN = "COIN";
        public static final String NAME = "NAME";
        public static final String ID_TYPE = "ID_TYPE";
        public static final String ID_NUMBER = "ID_NUMBER";
        public static final String ADULT = "ADULT";
        public static final String REF_ID = "REF_ID";
        public static final String GENDER = "GENDER";
        public static final String AVATAR_URL = "AVATAR_URL";
        public static final String CAN_EDIT = "CAN_EDIT";
        public static final String IS_ADULT = "IS_ADULT";
        public static final String USER_INFO_PUNISH_STATUS = "USER_INFO_PUNISH_STATUS";
        public static final String USER_INFO_TIME = "USER_INFO_TIME";
        public static final String OPEN_AUTH_LOCATION = "OPEN_AUTH_LOCATION";
        public static final String REAL_NAME_LEVEL = "REAL_NAME_LEVEL";
        public static final String USER_INFO_COST = "USER_INFO_COST";
        public static final String IS_REAL_NAME = "IS_REAL_NAME";

        /**
         * LOGIN_OPEN, REGISTER_OPEN and OUT_OPEN are the int codes 1, 2 and 3, all distinct. A new
         * code in this group needs a value not already used, or the cases can no longer be told
         * apart.
         */
        public static final int LOGIN_OPEN = 1;
        public static final int REGISTER_OPEN = 2;
        public static final int OUT_OPEN = 3;

        public static final String LOCAL_DATA = "LOCAL_DATA";
    }
}
