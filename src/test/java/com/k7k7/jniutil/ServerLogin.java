package com.k7k7.jniutil;

import android.content.Context;

import com.k7k7.shuangkouhd.GameRun;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import java.util.UUID;

/** Test helper: a new guest account on the server stand-in, stored as a login stores it (sdktoken, login result). */
final class ServerLogin {
    private ServerLogin() {
    }

    /** Logs a new guest in; a non-null id number is verified on the server first. Returns the sdktoken. */
    static String guest(Context context, String idNumber) throws Exception {
        // A random device id makes every call create a new guest instead of reusing one.
        String token = GameRun.post("/sdk/guestlogin", "deviceid=" + UUID.randomUUID()).getString("sdktoken");
        if (idNumber != null) {
            // Verified before the autologin, so the stored login result already reflects the real
            // name.
            GameRun.post("/sdk/realname/auth", "sdktoken=" + token + "&name=n&id=" + idNumber);
        }
        // Stored in the same places a real login uses, so the SDK sees this account as logged in.
        PlatformSharedUtils.setLoginResult(context, GameRun.post("/sdk/autologin", "sdktoken=" + token).toString());
        AccSharedUtils.setSdkToken(context, token);
        return token;
    }
}
