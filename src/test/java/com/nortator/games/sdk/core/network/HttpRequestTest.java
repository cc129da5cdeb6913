package com.nortator.games.sdk.core.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.k7k7.shuangkouhd.AppActivity;
import com.k7k7.shuangkouhd.GameRun;
import com.nortator.games.sdk.core.code.ErrorResult;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The failure path every server call rests on: each failure comes back as an ErrorResult message, then onFinish. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @Test
    public void failuresComeBackOnTheMainThreadAsErrorResultsThenFinish() throws Exception {
        AppActivity game = GameRun.start();
        String base = HttpRequest.getInstance().getBaseUrl();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        List<String> ok = call(base + "/sdk/app/update");
        List<String> missing = call(base + "/sdk/no/such/path");
        List<String> html = call(base + "/page/policy");
        List<String> unreachable = call("http://localhost:" + closedPort + "/sdk/app/update");
        GameRun.until(() -> ok.size() + missing.size() + html.size() + unreachable.size() == 8);
        assertEquals(List.of("ok", "finish"), ok);
        assertEquals(List.of("404 " + ErrorResult.REQUEST_EXCEPTION.getMessage(), "finish"), missing);
        assertEquals(List.of(ErrorResult.RESULT_ERROR.getCode() + " " + ErrorResult.RESULT_ERROR.getMessage(), "finish"), html);
        assertEquals(List.of(ErrorResult.NETWORK_EXCEPTION.getCode() + " " + ErrorResult.NETWORK_EXCEPTION.getMessage(), "finish"),
                unreachable);

        // no network at all: no request is made
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        List<String> offline = call(base + "/sdk/app/update");
        GameRun.until(() -> offline.size() == 2);
        assertEquals(List.of(ErrorResult.NETWORK_EXCEPTION.getCode() + " " + ErrorResult.NETWORK_EXCEPTION.getMessage(), "finish"), offline);
    }

    private static List<String> call(String url) {
        List<String> got = new CopyOnWriteArrayList<>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameid", "1001");
        params.put("versioncode", 1);
        HttpRequest.getInstance().request(new HttpOption.Builder().setUrl(url).build(), params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                got.add(data.startsWith("{\"code\":0") ? "ok" : data);
            }

            @Override
            public void onFailed(int code, String message) {
                got.add(code + " " + message);
            }

            @Override
            public void onFinish() {
                got.add(android.os.Looper.myLooper() == android.os.Looper.getMainLooper() ? "finish" : "finish off main");
            }
        });
        return got;
    }
}
