/*
 * Answers permission questions for the current process. A named permission is checked against this
 * process's pid and uid. Notifications count as enabled below Android N, where
 * areNotificationsEnabled does not exist; from N on, NotificationManager decides.
 */
package com.nortator.games.sdk.launcher.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

/**
 * 权限状态查询
 */
public class PermissionUtils {

    public static boolean isPermissionGranted(Context context, String permission) {
        // A null or empty permission name counts as not granted without asking the system.
        return !TextUtils.isEmpty(permission)
                && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 通知是否开启 (Android 13 起包含通知权限)
     */
    public static boolean hasNotificationPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }
}
