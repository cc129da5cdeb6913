/*
 * Collects static launcher helpers that screens call with an Activity. They open web pages in a
 * web view activity that matches the game's orientation, show a permission list dialog and the
 * privacy-withdrawal confirmation, read and write the clipboard, build the Intent that reopens the
 * launcher activity, and save the privacy version. The withdrawal path clears the same agreement
 * flag that LauncherActivity checks at start, and also sets a withdrawal tag in the platform
 * preferences.
 */
package com.nortator.games.sdk.launcher.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.nortator.games.sdk.core.base.WebViewActivityLand;
import com.nortator.games.sdk.core.base.WebViewActivityPort;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLAuthorizeType;
import com.nortator.games.sdk.launcher.ui.CommonDialog;

/**
 * 启动器工具: 网页、权限页、撤回授权、剪切板、启动器 Intent
 */
public class MyUtils {

    /**
     * Fully qualified name of LauncherActivity, resolved against the game activity's package by
     * getLauncherIntent.
     */
    private static final String LAUNCHER_ACTIVITY = "com.nortator.games.sdk.launcher.ui.LauncherActivity";

    /**
     * 按游戏横竖屏打开网页
     */
    public static void startWebView(Activity activity, String url) {
        LauncherLog.i("打开网页: " + url);
        Intent intent = new Intent(activity, PlatformSdk.config().isVertical() ? WebViewActivityPort.class : WebViewActivityLand.class);
        intent.putExtra("CORE_WEBVIEW_UEL", url);
        activity.startActivity(intent);
    }

    /**
     * 带显示参数的网页 (ICP); 网页页面只读取地址, 显示参数与颜色当前没有页面使用
     */
    public static void startWebView(Activity activity, String url, boolean option1, boolean option2, int colorRes) {
        startWebView(activity, url);
    }

    /**
     * 权限页: 列出各授权项及其状态; 剪切板为应用内开关, 其他项前往系统设置
     */
    public static void showPermissionDialog(final Activity activity) {
        // Item positions follow enum order, so the click index maps straight back to types[which].
        final DLAuthorizeType[] types = DLAuthorizeType.values();
        String[] items = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            // Statuses are computed once when the dialog opens; labels are not refreshed after a
            // toggle, so the dialog must be reopened to show the new state.
            boolean granted = DLLauncher.isPermissionAuthorized(activity, types[i]);
            items[i] = types[i].getTitle() + "：" + (granted ? "已开启" : "未开启");
        }
        new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("权限管理")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (types[which] == DLAuthorizeType.CLIPBOARD) {
                            // Clipboard access is an in-app flag that each tap flips; for example,
                            // off becomes on and the toast says it is open.
                            boolean open = !PlatformSharedUtils.getClipBoardPermission(activity);
                            PlatformSharedUtils.setClipBoardPermission(activity, open);
                            PlatformUtils.showToast(activity, open ? "剪切板权限已开启" : "剪切板权限已关闭");
                        } else {
                            // Any other item opens this app's system details page, where the real
                            // permission is changed; a missing settings screen is logged instead
                            // of thrown.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                            try {
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                LauncherLog.e("打开系统设置失败: " + e);
                            }
                        }
                    }
                })
                .setNegativeButton("关闭", null)
                .show();
    }

    /**
     * 撤回隐私授权提示; 确认后撤回同意并退出游戏
     */
    public static void showDisauthorizeTip(final Activity activity) {
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setContent("撤回授权后，我们将停止收集和使用您的个人信息，您将无法继续使用游戏服务，游戏将会退出。下次进入游戏时需要重新阅读并同意《用户协议》和《隐私保护指引》。确定要撤回授权吗？")
                .setNegativeText("取消")
                .setPositiveText("确定撤回")
                .setIsShowClose(false)
                .setOnClickListener(new CommonDialog.OnCommonClickListener() {
                    @Override
                    public void onClickPositiveBtn() {
                        LauncherLog.i("用户撤回隐私授权, 退出游戏");
                        // Clearing agreement makes LauncherActivity show the privacy dialog on the
                        // next launch; the platform tag records the withdrawal before the SDK
                        // exits.
                        LauncherSharedUtils.setPrivacyIsAgree(activity, false);
                        PlatformSharedUtils.setDisAuthPrivacyTag(activity, true);
                        PlatformSdk.onExit();
                    }

                    @Override
                    public void onClickNegativeBtn() {
                    }
                })
                .build();
        if (dialog != null) {
            dialog.show();
        }
    }

    public static String getClipBoardContent(Activity activity) {
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns an empty string when there is no clipboard service, no clip, or a clip without
        // items, so callers never receive null.
        if (manager == null || !manager.hasPrimaryClip() || manager.getPrimaryClip().getItemCount() < 1) {
            return "";
        }
        // Only the first item is read, and coerceToText turns non-text items such as URIs into
        // text.
        CharSequence text = manager.getPrimaryClip().getItemAt(0).coerceToText(activity);
        return text == null ? "" : text.toString();
    }

    public static boolean copyContentToClipBoard(Activity activity, String content) {
        try {
            ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Any failure, including an absent clipboard service, is caught and reported as false.
            manager.setPrimaryClip(ClipData.newPlainText("text", content));
            return true;
        } catch (Exception e) {
            LauncherLog.e("复制到剪切板失败: " + e);
            return false;
        }
    }

    /**
     * 启动器 Intent; 包名取自游戏主界面 (PlatformSdk.setGameActivity)
     */
    public static Intent getLauncherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Without a game activity there is no context to resolve the package against, so the
        // intent carries only its action and category.
        Activity game = PlatformSdk.getGameActivity();
        if (game != null) {
            intent.setClassName(game, LAUNCHER_ACTIVITY);
        } else {
            LauncherLog.e("游戏主界面未设置, 启动器Intent不含组件");
        }
        return intent;
    }

    public static void setPrivacyVersion(Context context, String version) {
        LauncherLog.i("保存隐私协议版本号: " + version);
        LauncherSharedUtils.setPrivacyVersion(context, version);
    }
}
