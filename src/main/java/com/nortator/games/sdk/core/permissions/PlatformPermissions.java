/*
 * Requests from the given Activity only the permissions not yet granted, under one fixed request
 * code. Nothing happens below Android 6.0, with a null activity or permissions array, or when
 * everything is already granted; results arrive in the Activity's onRequestPermissionsResult.
 */
package com.nortator.games.sdk.core.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 库内权限请求: 只申请尚未授予的权限, 结果经 Activity 的 onRequestPermissionsResult 返回
 */
public class PlatformPermissions {

    /**
     * Request code that comes back with the results, letting the result handler tell this request
     * apart.
     */
    private static final int REQUEST_CODE = 10086;

    public static void requestPermissions(Activity activity, String msg, OnPermissionsCallback callback, String... permissions) {
        if (activity == null || permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            return;
        }
        PlatformLog.i("申请权限:" + denied);
        // The toast appears only when at least one permission still has to be requested.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
        activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }
}
