package com.k7k7.jniutil;

import android.content.Context;

import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;

/** Test helper: a new guest account on the server stand-in, stored as a login stores it (sdktoken, login result). */
final class ServerLogin {
    private ServerLogin() {
    }

    /** Logs a new guest in; a non-null encoded id number is verified on the server first. Returns the sdktoken. */
    static String guest(Context context, String encodedId) throws Exception {
        String token = post("/sdk/guestlogin", "deviceid=" + UUID.randomUUID()).getString("sdktoken");
        if (encodedId != null) {
            post("/sdk/realname/auth", "sdktoken=" + token + "&name=n&id=" + URLEncoder.encode(encodedId, "UTF-8"));
        }
        PlatformSharedUtils.setLoginResult(context, post("/sdk/autologin", "sdktoken=" + token).toString());
        AccSharedUtils.setSdkToken(context, token);
        return token;
    }

    private static JSONObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:18765" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
