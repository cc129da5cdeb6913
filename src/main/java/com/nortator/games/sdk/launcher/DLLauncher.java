/*
 * A static entry point for launcher and privacy features. Page methods set up PrivacyConfig on
 * first use and open a web view, using a configured URL or the page type's default. Clipboard read
 * and write depend on a stored permission flag, and can prompt the user on the UI thread to open
 * the permission dialog. The splash view helper is kept in a static field between
 * showShadeImageView and removeShadeImageView. isPermissionAuthorized maps an authorize type id to
 * one or two system checks or to the stored flag.
 */
package com.nortator.games.sdk.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.config.DLAuthorizeType;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.network.LauncherNetwork;
import com.nortator.games.sdk.launcher.ui.CommonDialog;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;
import com.nortator.games.sdk.launcher.utils.MyUtils;
import com.nortator.games.sdk.launcher.utils.PermissionUtils;
import com.nortator.games.sdk.launcher.utils.ShadeViewUtils;

/**
 * summary ： 启动器 + 隐私
 */
public class DLLauncher {

    /**
     * Holds only the most recent splash helper. It is set by showShadeImageView and cleared to
     * null by removeShadeImageView.
     */
    private static ShadeViewUtils shadeViewUtils;


    /**
     * 用户协议
     */
    private static void showPrivacyAgreement(Activity activity) {
        // PrivacyConfig is set up once, with the application context, on the first page request.
        if (!PrivacyConfig.isInit) {
            PrivacyConfig.init(activity.getApplicationContext());
        }
        // TextUtils.isEmpty covers both null and "", so either one falls back to the enum's
        // default URL.
        MyUtils.startWebView(activity, TextUtils.isEmpty(PrivacyConfig.policyUrl) ? DLLauncherPageType.POLICY.getUrl() : PrivacyConfig.policyUrl);
    }

    /**
     * 隐私保护指引
     */
    private static void showPrivacyGuide(Activity activity) {
        if (!PrivacyConfig.isInit) {
            PrivacyConfig.init(activity.getApplicationContext());
        }
        MyUtils.startWebView(activity, TextUtils.isEmpty(PrivacyConfig.privacyGuideUrl) ? DLLauncherPageType.PRIVACY_GUIDE.getUrl() : PrivacyConfig.privacyGuideUrl);
    }

    /**
     * 儿童隐私保护指引
     */
    private static void showPrivacyGuideChildren(Activity activity) {
        if (!PrivacyConfig.isInit) {
            PrivacyConfig.init(activity.getApplicationContext());
        }
        MyUtils.startWebView(activity, TextUtils.isEmpty(PrivacyConfig.privacyGuideChildrenUrl) ? DLLauncherPageType.PRIVACY_CHILDREN.getUrl() : PrivacyConfig.privacyGuideChildrenUrl);
    }

    /**
     * 打开资质页面
     */
    public static void showPage(Activity activity, DLLauncherPageType type) {
        if (!PrivacyConfig.isInit) {
            PrivacyConfig.init(activity.getApplicationContext());
        }
        // Types are matched by numeric id. ICP opens with extra flags and its own colour.
        // INFORMATION_COLLECTION gets its URL through a network call instead of a fixed URL.
        if (type.getId() == DLLauncherPageType.ICP.getId()) {
            MyUtils.startWebView(activity, type.getUrl(), true, true, R.color.dl_sdk_launcher_icp_color);
        } else if (type.getId() == DLLauncherPageType.INFORMATION_COLLECTION.getId()) {
            LauncherNetwork.getInstance().getPrivacyUrl(activity);
        } else {
            MyUtils.startWebView(activity, type.getUrl());
        }
    }

    /**
     * 打开权限页
     */
    public static void showPermissionView(Activity activity) {
        MyUtils.showPermissionDialog(activity);
    }

    /**
     * 打开撤回授权提示页
     */
    public static void disauthorize(Activity activity) {
        MyUtils.showDisauthorizeTip(activity);
    }

    /**
     * 获取剪切板文字，如果没有权限就弹窗提示
     */
    public static String getCopyText(Activity activity, boolean isHideDialog) {
        // The permission comes from a stored flag, not from a system permission check.
        if (!PlatformSharedUtils.getClipBoardPermission(activity)) {
            if (!isHideDialog) {
                showClipBoardCloseTipDialog(activity);
            }
            // Without permission this returns the marker string, not null, so callers must compare
            // against "PERMISSION_NOT_ALLOWED".
            return "PERMISSION_NOT_ALLOWED";
        }
        return MyUtils.getClipBoardContent(activity);
    }

    /**
     * 设置剪切板，如果没有权限就弹窗提示
     */
    public static boolean copyText(final Activity activity, String text, boolean isHideDialog) {
        /*判断权限*/
        if (!PlatformSharedUtils.getClipBoardPermission(activity)) {
            // isHideDialog true suppresses the prompt, false shows it.
            if (!isHideDialog) {
                showClipBoardCloseTipDialog(activity);
            }
            // A false result here means no permission. A false from the line below means the copy
            // itself failed.
            return false;
        }
        return MyUtils.copyContentToClipBoard(activity, text);
    }

    /**
     * 设置隐私协议同意状态 0：false；1：true
     */
    public static void setPrivacyCheckBox(Activity activity, int isAgree) {
        // Any non-zero value counts as agreement, for example 2 stores true and 0 stores false.
        LauncherSharedUtils.setPrivacyIsAgree(activity, isAgree != 0);
    }

    /**
     * 本框架启动器Intent
     */
    public static Intent getLauncherIntent() {
        return MyUtils.getLauncherIntent();
    }

    /**
     * 显示闪屏
     */
    public static void showShadeImageView(Activity activity) {
        // ResourcesUtil is set up with this activity before the splash helper is created.
        ResourcesUtil.init(activity);
        shadeViewUtils = new ShadeViewUtils();
        shadeViewUtils.showShadeImageView(activity);
    }

    /**
     * 删除闪屏
     */
    public static void removeShadeImageView() {
        // Calling remove twice, or before any show, does nothing, because the field is null.
        if (shadeViewUtils != null) {
            shadeViewUtils.removeShadeImageView();
            shadeViewUtils = null;
        }
    }

    /**
     * 剪切版权限的弹窗
     */
    private static void showClipBoardCloseTipDialog(final Activity activity) {
        // The dialog is built on the UI thread, so the clipboard methods can be called from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CommonDialog.Builder(activity)
                        .setContent("当前剪切板权限处于关闭状态，无法获取剪切板内容，请先打开相应权限。")
                        .setNegativeText("")
                        .setIsShowClose(true)
                        .setPositiveText("前往打开")
                        .setOnClickListener(new CommonDialog.OnCommonClickListener() {
                            @Override
                            public void onClickPositiveBtn() {
                                // The positive button opens the same permission dialog as
                                // showPermissionView.
                                MyUtils.showPermissionDialog(activity);
                            }

                            @Override
                            public void onClickNegativeBtn() {
                            }
                        })
                        .build().show();
            }
        });
    }


    /**
     * 判断某个授权是否已授权
     */
    public static boolean isPermissionAuthorized(Context context, DLAuthorizeType type) {
        boolean result = false;
        // Cases 1 and 5 need both permissions of a pair. For example, storage write granted but
        // read denied gives false. Case 3 reads the stored clipboard flag, and case 2 and the
        // default check the type's own permission name.
        switch (type.getId()) {
            case 1:
                result = PermissionUtils.isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        PermissionUtils.isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case 2:
                result = PermissionUtils.isPermissionGranted(context, type.getPermissionName());
                break;
            case 3:
                result = PlatformSharedUtils.getClipBoardPermission(context);
                break;
            case 4:
                result = PermissionUtils.hasNotificationPermission(context);
                break;
            case 5:
                result = PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                        PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
            default:
                result = PermissionUtils.isPermissionGranted(context, type.getPermissionName());
        }
        return result;
    }

}
