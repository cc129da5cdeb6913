/*
 * Immutable login result carrying the outcome code, the login type, a verify token and a separate
 * code and message pair.
 */
package com.nortator.games.sdk.account.bean.account;

/**
 * 返回给游戏的登录结果。resultCode 0 = 成功
 */
public class LoginResultInfo {

    private final int resultCode;
    private final int loginType;
    private final String verifyToken;
    private final int code;
    private final String message;

    public LoginResultInfo(int resultCode, int loginType, String verifyToken, int code, String message) {
        this.resultCode = resultCode;
        this.loginType = loginType;
        // A null token or message is stored as an empty string, so the getters never return null;
        // the three ints are kept as passed.
        this.verifyToken = verifyToken == null ? "" : verifyToken;
        this.code = code;
        this.message = message == null ? "" : message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
