/*
 * Static entry point that gathers config and launcher access, the game activity, a single loading
 * dialog, the exit hook, permission requests and emulator checks. showLoading and dismissLoading
 * share mActivity and loadingDialog. Each show records its activity and then, on the UI thread,
 * dismisses the previous dialog before creating a new one. dismissLoading acts on the activity of
 * the latest show. onExit uses the callback from setExitCallback, or ends the process when none is
 * set.
 */
package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.content.Context;

import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.core.permissions.PlatformPermissions;
import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;
import com.nortator.games.sdk.core.plugins.launcher.LauncherPlugin;
import com.nortator.games.sdk.core.ui.LoadingDialog;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.emulator.SecurityCheckUtil;

public class PlatformSdk {

    /**
     * Null until setExitCallback is called. While it is null, onExit kills the process instead.
     */
    private static OnExitCallback exitCallback;
    private static LoadingDialog loadingDialog;
    /**
     * Activity of the most recent showLoading call. dismissLoading does nothing until one has been
     * made.
     */
    private static Activity mActivity;
    /**
     * Held separately from mActivity, so setting it does not change which activity the loading
     * dialog uses.
     */
    private static Activity gameActivity;

    public static ConfigImpl config() {
        return ConfigImpl.getInstance();
    }

    public static LauncherPlugin launcher() {
        return LauncherPlugin.getInstance();
    }

    /**
     * 设置游戏主界面
     *
     * @param activity activity
     */
    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }


    /**
     * 显示Loading界面
     *
     * @param activity 传入主Activity
     */
    public static void showLoading(final Activity activity) {
        PlatformLog.i("showLoading");
        mActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runs on the UI thread, where runOnUiThread inside dismissLoading executes
                // at once. So the old dialog is dismissed before loadingDialog is replaced, and no
                // earlier dialog is left open without a reference.
                dismissLoading();
                loadingDialog = new LoadingDialog(mActivity);
                if (!mActivity.isFinishing() && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * 显示Loading界面
     *
     * @param activity 传入主Activity
     */
    public static void showLoading(final Activity activity, final String title) {
        // Same steps as the single-argument form, with the title set on the new dialog before it
        // is shown.
        mActivity = activity;
        PlatformLog.i("showLoading title:" + title);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                loadingDialog = new LoadingDialog(mActivity);
                loadingDialog.setTitle(title);
                if (!mActivity.isFinishing() && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * 关闭Loading界面
     */
    public static void dismissLoading() {
        try {
            // Skipped when the last activity is finishing or destroyed. The dialog itself is
            // checked on the UI thread because a pending show may still be queued there.
            if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        } catch (Exception e) {
            PlatformLog.e("dismissLoading exception " + e);
        }
    }

    /**
     * 请求库内权限
     *
     * @param activity 请求权限的Activity
     * @param callback 回调
     */
    public static void requestPermissions(Activity activity, String msg, final OnPermissionsCallback callback, String... permissions) {
        // Delegates directly. The permissions are the varargs list, so a call naming none passes
        // an empty array.
        PlatformPermissions.requestPermissions(activity, msg, callback, permissions);
    }

    /**
     * 设置退出游戏回调
     *
     * @param callback callback
     */
    public static void setExitCallback(OnExitCallback callback) {
        exitCallback = callback;
    }

    public static void onExit() {
        PlatformLog.i("onExit");
        if (exitCallback != null) {
            exitCallback.onExit();
        } else {
            PlatformLog.ee("退出游戏接口为空,直接杀进程退出");
            // Without a callback the process ends at once, without finishing any activity.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 模拟检测
     */
    public static void checkEmulator(Context context) {
        // Root status is gathered here and handed to PlatformSharedUtils with the context.
        // isEmulator runs no check of its own; it only logs and returns what PlatformSharedUtils
        // reports.
        boolean checkRoot = SecurityCheckUtil.getSingleInstance().isRoot();
        PlatformSharedUtils.checkEmulator(context, checkRoot);
    }

    /**
     * 判断是否为模拟器
     */
    public static boolean isEmulator(Context context) {

        boolean isEmulator = PlatformSharedUtils.isEmulator(context);
        PlatformLog.i("isEmulator:" + isEmulator);
        return isEmulator;
    }


}
