/*
 * Launcher settings live in public static fields and keep their declared defaults until init runs.
 * init fills the activity name and the video flag through PlatformUtils.getValue with the given
 * context, and the version-info and custom-video flags from the SDK config object.
 */
package com.nortator.games.sdk.launcher.config;

import android.content.Context;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;

public class LauncherConfig {

    /**
     * 游戏角色活动名
     */
    public static final String GAME_ACTIVITY = "app_activity_name";

    // 应用层角色 Activity 名称
    public static String gameActivityName = "";

    /**
     * 是否需要启动视频
     */
    private static final String LOAD_VIDEO = "load_video";
    public static boolean loadVideo = true;

    /**
     * 版本信息是否显示, 默认显示
     */
    private static final String VERSION_INFO_IS_SHOW = "dl_sdk_version_info_is_show";
    public static boolean versionInfoIsShow = true;

    /**
     * 配置是否使用自定义启动视频
     */
    public static boolean isCustomVideo = false;
    private static final String IS_CUSTOM_VIDEO = "dl_sdk_custom_video";


    /**
     * 初始化参数
     */
    public static void init(Context context) {
        gameActivityName = PlatformUtils.getValue(context, GAME_ACTIVITY);
        // Boolean.parseBoolean gives false for null or any text other than "true" (case ignored),
        // so a missing value turns loadVideo off even though the field starts as true.
        loadVideo = Boolean.parseBoolean(PlatformUtils.getValue(context, LOAD_VIDEO));
        versionInfoIsShow = PlatformSdk.config().getConfigBoolValue(VERSION_INFO_IS_SHOW);
        isCustomVideo = PlatformSdk.config().getConfigBoolValue(IS_CUSTOM_VIDEO);
    }

}
