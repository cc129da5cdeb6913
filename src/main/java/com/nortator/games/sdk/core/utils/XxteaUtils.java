/*
 * Reads the asset dl_sdk_app_config.json in full and returns its text decoded as UTF-8, or "{}"
 * when the file cannot be read.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取应用配置 assets/dl_sdk_app_config.json (以明文 JSON 发布, 原样返回)
 */
public class XxteaUtils {

    private static final String APP_CONFIG = "dl_sdk_app_config.json";

    public static String decryptAppConfig(Context context) {
        try (InputStream in = context.getAssets().open(APP_CONFIG)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // Reads in 4 KB chunks until end of stream, because a single read may return fewer
            // bytes than the file holds.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Decoding only after all bytes are collected keeps multi-byte UTF-8 characters that
            // cross a chunk boundary intact.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            PlatformLog.e("读取配置文件失败:" + e);
            // "{}" lets callers that parse the result as JSON still get an object.
            return "{}";
        }
    }
}
