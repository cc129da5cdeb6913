package com.nortator.games.sdk.account.network;

/**
 *  file description：账号相关接口路径
 */

public class AccUrl {

    /**
     * 注册短信验证登录 - 1、获取验证码
     */
    public static final String REGISTER_SEND_VERIFY_CODE = "/sdk/register/user/verifycode";

    /**
     * 注册短信验证登录 - 2、验证短信验证码
     */
    public static final String REGISTER_VERIFICATION_CODE = "/sdk/register/user/verify";

    /**
     * 注册短信验证登录 - 3、完成注册
     */
    public static final String REGISTER = "/sdk/register/user/commit";

    /**
     * 找回密码 - 1、发送短信验证码
     */
    public static final String FIND_PWD_SEND_VERIFY_CODE = "/sdk/mobile/findpwd/verifycode";

    /**
     * 找回密码 - 2、验证短信验证码
     */
    public static final String FIND_PWD_VERIFICATION_CODE = "/sdk/mobile/findpwd/forgetpwd";

    /**
     * 找回密码 - 3、重置密码
     */
    public static final String RESET_PWD = "/sdk/mobile/findpwd/resetpwd";

    /**
     * 游客升级 - 1、发送验证码
     */
    public static final String UPGRADE_SEND_VERIFY_CODE = "/sdk/guestupgrade/verifycode";

    /**
     * 游客升级 - 2、验证短信验证码
     */
    public static final String UPGRADE_VERIFICATION_CODE = "/sdk/guestupgrade/verify";

    /**
     * 游客升级 - 3、完成升级
     */
    public static final String UPGRADE = "/sdk/guestupgrade/commit";

    /**
     * 账号安全 - 获取验证码
     */
    public static final String SAFETY_GET_VERIFY = "/sdk/account/safety/verifycode";

    /**
     * 账号安全 - 服务端验证码验证
     */
    public static final String SAFETY_VERIFY_CODE = "/sdk/account/safety/verify";

    /**
     * 修改密码
     */
    public static final String SAFETY_CHANGE_PWD = "/sdk/account/password/modify";

    /**
     * 账号安全预检查
     */
    public static final String SAFETY_PRECHECK = "/sdk/account/safety/precheck";

    /**
     * 设置账号
     */
    public static final String SAFETY_SET_ACCOUNT = "/sdk/account/refid/setup";

    /**
     * 绑定手机号 - 获取验证码
     */
    public static final String CHANGE_MOBILE_GET_VERIFY = "/sdk/account/mobile/bind/verifycode";

    /**
     * 绑定手机号 - 提交验证码
     */
    public static final String CHANGE_MOBILE_VERIFY_CODE = "/sdk/account/mobile/bind";

    /**
     * 访客用户登录
     */
    public static final String GUEST_LOGIN = "/sdk/guestlogin";

    /**
     * 通行证登录
     */
    public static final String COMMON_LOGIN = "/sdk/nortator/login";

    /**
     * 渠道登录
     */
    public static final String CHANNEL_LOGIN = "/sdk/verify/login";

    /**
     * 微信登录 刷新 token
     */
    public static final String WECHAT_LOGIN = "/sdk/wechat/login/app/refreshtoken";

    /**
     * Webcast 授权码登录
     */
    public static final String WEBCAST_LOGIN = "/sdk/authcode/login";

    /**
     * 个人信息修改接口
     */
    public static final String MODIFY_USER_INFO = "/sdk/modify/info";

    /**
     * 获取反馈信息
     */
    public static final String GET_FEEDBACK_URL = "/sdk/feedback/info";

    /**
     * 获取用户信息
     */
    public static final String USER_INFO = "/sdk/userinfo";

    /**
     * 修改用户系统头像
     */
    public static final String MODIFY_SYSTEM_IMG = "/sdk/modify/avatar/internal";

    /**
     * 修改用户自定义头像
     */
    public static final String MODIFY_CUSTOM_IMG = "/sdk/modify/avatar/custom";

    /**
     * 获取随机昵称
     */
    public static final String RANDOM_NICK = "/sdk/random/nick";

    /**
     * 账号注销
     */
    public static final String GET_UNREGISTER_URL = "/sdk/account/cancel";

    /**
     * 实名认证
     */
    public static final String AUTH = "/sdk/realname/auth";

    /**
     * 防沉迷信息
     */
    public static final String ANTI_ADDICTION_INFO = "/sdk/antiindulgence/info";

    /**
     * 自动登录
     */
    public static final String AUTO_LOGIN = "/sdk/autologin";
}
