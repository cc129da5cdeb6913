package com.k7k7.jniutil;

import android.content.Context;

import com.k7k7.shuangkouhd.GameRun;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import java.net.URLEncoder;
import java.util.UUID;

/** Test helper: a new guest account on the server stand-in, stored as a login stores it (sdktoken, login result). */
final class ServerLogin {
    private ServerLogin() {
    }

    /** Logs a new guest in; a non-null encoded id number is verified on the server first. Returns the sdktoken. */
    static String guest(Context context, String encodedId) throws Exception {
        String token = GameRun.post("/sdk/guestlogin", "deviceid=" + UUID.randomUUID()).getString("sdktoken");
        if (encodedId != null) {
            GameRun.post("/sdk/realname/auth", "sdktoken=" + token + "&name=n&id=" + URLEncoder.encode(encodedId, "UTF-8"));
        }
        PlatformSharedUtils.setLoginResult(context, GameRun.post("/sdk/autologin", "sdktoken=" + token).toString());
        AccSharedUtils.setSdkToken(context, token);
        return token;
    }
}
