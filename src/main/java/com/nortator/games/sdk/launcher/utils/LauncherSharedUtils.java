/*
 * Persists launcher state in one private SharedPreferences file: the privacy-agreement flag and
 * the agreed privacy version string. Writes use apply, so they reach disk asynchronously while an
 * immediate read through the same preferences already sees the new value.
 */
package com.nortator.games.sdk.launcher.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 启动器本地存储: 隐私协议同意状态与协议版本号
 */
public class LauncherSharedUtils {

    private static final String SHARED_NAME = "DL_LAUNCHER_SHARED_NAME";
    private static final String PRIVACY_IS_AGREE = "DL_LAUNCHER_PRIVACY_IS_AGREE";
    private static final String PRIVACY_VERSION = "DL_LAUNCHER_PRIVACY_VERSION";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }

    public static void setPrivacyIsAgree(Context context, boolean isAgree) {
        sp(context).edit().putBoolean(PRIVACY_IS_AGREE, isAgree).apply();
    }

    public static boolean getPrivacyIsAgree(Context context) {
        return sp(context).getBoolean(PRIVACY_IS_AGREE, false);
    }

    public static void setPrivacyVersion(Context context, String version) {
        sp(context).edit().putString(PRIVACY_VERSION, version).apply();
    }
}
