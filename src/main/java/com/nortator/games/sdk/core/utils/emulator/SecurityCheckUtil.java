/*
 * Single-instance class that reports root when an su file exists at any of a fixed list of paths.
 */
package com.nortator.games.sdk.core.utils.emulator;

import java.io.File;

/**
 * 设备安全检测
 */
public class SecurityCheckUtil {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"};

    private static class SingleHolder {
        private static final SecurityCheckUtil INSTANCE = new SecurityCheckUtil();
    }

    public static SecurityCheckUtil getSingleInstance() {
        return SingleHolder.INSTANCE;
    }

    private SecurityCheckUtil() {
        // INSTANCE is still null while the holder class initialises, so the first construction
        // passes; any later construction, such as one through reflection, finds the instance and
        // throws.
        if (getSingleInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 SecurityCheckUtil 对象!");
        }
    }

    /**
     * 存在 su 文件即视为已 root
     */
    public boolean isRoot() {
        for (String path : SU_PATHS) {
            // Only existence is checked; the file is neither run nor read.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
