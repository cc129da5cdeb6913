/*
 * Immutable result of a safety pre-check: the verification type plus two tokens.
 */
package com.nortator.games.sdk.account.bean;

/**
 * 二次验证前置校验结果
 */
public class SafetyPreCheckInfo {

    private final int safetyType;
    private final String safetyToken;
    private final String verifyToken;

    public SafetyPreCheckInfo(int safetyType, String safetyToken, String verifyToken, int action) {
        this.safetyType = safetyType;
        // The tokens are stored as given and may be null, unlike the beans here that turn null
        // into an empty string.
        this.safetyToken = safetyToken;
        this.verifyToken = verifyToken;
    }

    public int getSafetyType() {
        return safetyType;
    }

    public String getSafetyToken() {
        return safetyToken;
    }

    public String getVerifyToken() {
        return verifyToken;
    }
}
