/*
 * Logan upload step: sendLog posts a given log file's raw bytes to the configured URL as
 * application/octet-stream. setUrl must be called before uploads, and failures are only logged.
 */
package com.nortator.games.sdk.core.logan;

import com.dianping.logan.SendLogRunnable;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * 把 Logan 交给的日志文件以 POST 上传到 setUrl 设置的地址
 */
public class RealSendLogRunnable extends SendLogRunnable {

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void sendLog(File logFile) {
        HttpURLConnection connection = null;
        try {
            // A null or malformed url fails here and ends in the catch block, which only logs it.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                // Reads the whole file into memory before writing it out.
                out.write(Files.readAllBytes(logFile.toPath()));
            }
            PlatformLog.d("日志文件上传结果: " + logFile.getName() + " http " + connection.getResponseCode());
        } catch (Exception e) {
            PlatformLog.e("日志文件上传异常: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
