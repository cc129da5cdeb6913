package com.nortator.games.sdk.core.logan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.k7k7.shuangkouhd.AppActivity;
import com.k7k7.shuangkouhd.GameRun;
import com.nortator.games.sdk.core.config.AppConfigParams;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.SdkServer;

/** The log the core starts with the game, written by w and uploaded by sendByDefault. */
@RunWith(RobolectricTestRunner.class)
public class DLLoganLogTest {

    @Test
    public void logWrittenSinceTheStartIsUploadedToTheServer() throws Exception {
        AppActivity game = GameRun.start();
        DLLoganLog.w("牌局结束 第7局", DLLoganType.INFO);
        File dir = new File(game.getFilesDir(), "dl_logan");
        Files.write(new File(dir, "2020-01-01").toPath(), "旧日志\n".getBytes(StandardCharsets.UTF_8));

        List<Boolean> results = new CopyOnWriteArrayList<>();
        DLLoganLog.sharedInstance().sendByDefault(game, results::add);
        GameRun.until(() -> !results.isEmpty());
        assertEquals(List.of(true), results);
        String uploaded = new String(SdkServer.lastUpload(), StandardCharsets.UTF_8);
        assertTrue(uploaded.contains("SDK核心初始化完成"));
        assertTrue(uploaded.contains("牌局结束 第7局"));
    }

    @Test
    public void uploadToAnUnreachableServerReportsFailure() throws Exception {
        AppActivity game = GameRun.start();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        new AppConfigParams(game).updateAppConfig(game, new JSONObject().put("dl_sdk_server_url", "http://localhost:" + closedPort));
        List<Boolean> results = new CopyOnWriteArrayList<>();
        DLLoganLog.sharedInstance().sendByDefault(game, results::add);
        GameRun.until(() -> !results.isEmpty());
        assertFalse(results.get(0));
    }
}
