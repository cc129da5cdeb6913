/*
 * Receives whether a requested runtime permission was granted.
 */
package com.k7k7.permission;

/**
 * 权限申请结果回调
 */
public interface AppPermissionCallback {

    void onPermissionGranted(boolean granted);
}
