/*
 * Numeric codes for login failures: positive six-digit codes for account and password checks and
 * for guest closing, negative codes for an expired token and a busy service.
 */
package com.nortator.games.sdk.account.code;

public class LoginError {
    public final static int ACCOUNT_FORMAT_ERROR = 130001;
    public final static int PASSWORD_FORMAT_ERROR = 130002;
    public final static int ACCOUNT_NOT_EXIST = 130004;
    public final static int PASSWORD_ERROR = 130005;
    public final static int GUEST_CLOSE = 130104;
    public final static int TOKEN_PAST_DUE = -124;
    public final static int SERVICE_BUSY_ERROR_CODE = -126;
}
