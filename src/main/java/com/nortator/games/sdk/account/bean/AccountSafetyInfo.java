/*
 * Immutable pair of a login account and its stored password.
 */
package com.nortator.games.sdk.account.bean;

/**
 * 当前登录账号的安全信息：登录账号与密码（AES密文）
 */
public class AccountSafetyInfo {

    private final String loginAccount;
    private final String password;

    public AccountSafetyInfo(String loginAccount, String password) {
        // Null inputs become empty strings, so the getters never return null, even for a missing
        // database column.
        this.loginAccount = loginAccount == null ? "" : loginAccount;
        this.password = password == null ? "" : password;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getPassword() {
        return password;
    }
}
