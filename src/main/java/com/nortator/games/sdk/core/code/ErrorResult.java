/*
 * Fixed pairs of numeric code and user-facing message; 0 marks login success and every failure
 * uses a negative code, so callers can compare codes or test the sign.
 */
package com.nortator.games.sdk.core.code;

/**
 * SDK 统一错误码与提示文本
 */
public enum ErrorResult {
    LOGIN_SUCCESS(0, "登录成功"),
    NETWORK_EXCEPTION(-10001, "网络异常，请检查网络后重试"),
    REQUEST_EXCEPTION(-10002, "请求异常，请稍后重试"),
    RESULT_ERROR(-10003, "数据异常，请稍后重试"),
    NO_GAME_TIME(-10004, "您今日的游戏时间已用完，请合理安排游戏时间。"),
    /**
     * The message keeps a literal ${count} placeholder; nothing in this enum fills it in.
     */
    REMAIN_GAME_TIME(-10005, "您今日的剩余游戏时间为${count}分钟，请合理安排游戏时间。"),
    NONAGE(-10006, "您已被认证为未成年玩家，当前无法进入游戏。"),
    WECHAT_AUTH_FAIL(-10007, "微信授权失败，请稍后重试"),
    WECHAT_NO_INSTALL(-10008, "您还未安装微信客户端");

    private final int code;
    private final String message;

    ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
