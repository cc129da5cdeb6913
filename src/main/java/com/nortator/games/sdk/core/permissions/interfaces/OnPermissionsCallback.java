package com.nortator.games.sdk.core.permissions.interfaces;

/**
 * 库内权限请求回调(结果经游戏Activity的onRequestPermissionsResult返回)
 */
public interface OnPermissionsCallback {
}
