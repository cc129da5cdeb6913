/*
 * Lists the items shown on the permission page, each with a numeric id, an Android permission name
 * and a display title.
 */
package com.nortator.games.sdk.launcher.config;

import android.Manifest;

/**
 * 权限页列出的授权项; id 对应 DLLauncher.isPermissionAuthorized 的判断分支
 */
public enum DLAuthorizeType {

    STORAGE(1, Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储权限"),
    /**
     * There is no Android permission for this item, so its name is the empty string.
     */
    CLIPBOARD(3, "", "剪切板权限"),
    /**
     * POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33).
     */
    NOTIFICATION(4, Manifest.permission.POST_NOTIFICATIONS, "通知权限"),
    LOCATION(5, Manifest.permission.ACCESS_FINE_LOCATION, "位置权限");

    private final int id;
    private final String permissionName;
    private final String title;

    DLAuthorizeType(int id, String permissionName, String title) {
        this.id = id;
        this.permissionName = permissionName;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public String getTitle() {
        return title;
    }
}
