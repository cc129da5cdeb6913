/*
 * Handles Android runtime permission requests for a Cocos2d-x activity and reports the outcome to
 * native code. After init stores the activity, a request method runs on the UI thread. It
 * refreshes each object's granted flag from the live status and asks the system only for the
 * missing permissions, using code 1000 for the required set and 1001 for the custom set. The
 * activity must pass the system's answer to onRequestPermissionsResult. That method updates the
 * flags, then shows a dialog for the first required permission still denied, or reports success to
 * native code when none is.
 */
package com.k7k7.permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppPermissionUtil {

    /**
     * Required set answered under request code 1000; init replaces it with an empty list, and
     * configurePermission adds objects with their current granted state.
     */
    private static ArrayList<AppPermissionObject> requiredPermissionObjects;

    /**
     * Pending custom request; each call to requestCustomPermissions overwrites it and the
     * callback, so a code 1001 answer is matched against the latest set only.
     */
    private static ArrayList<AppPermissionObject> customPermissionObjects;
    private static AppPermissionCallback customPermissionCallback;

    /**
     * Maps a permission name to its dialog text; requestExternalStoragePermission reads its
     * description here, so before init runs, HashMap.get yields null for it.
     */
    private static HashMap<String, String> usedPermissionCfg = new HashMap<String, String>();

    /**
     * Every method dereferences this, so init must run before any other call.
     */
    private static Cocos2dxActivity thisActivity;

    /**
     * Calling init again clears the description map and starts a fresh, empty required list.
     */
    public static void init(Cocos2dxActivity activity) {
        thisActivity = activity;

        requiredPermissionObjects = new ArrayList<AppPermissionObject>();

        //仅用于需要动态申请的权限.
        usedPermissionCfg.clear();

        //存储权限 应用启动, 进行配置, 但仅在需要使用权限的时候才请求权限.
        configureUsedPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "需要【存储】用于保存图片并体验分享、资源下载更新和日志反馈的功能。请开启【存储】权限，以正常使用游戏功能。");
    }

    /**
     * An empty list yields true; the check reads the stored flags, not the live permission status.
     */
    public static boolean hasRequiredPermissions() {
        for (AppPermissionObject permissionObject : requiredPermissionObjects) {
            if (permissionObject.granted == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * If requestPermissions finds nothing missing, native code is told at once; otherwise the
     * answer arrives later through onRequestPermissionsResult with code 1000.
     */
    public static void requestRequiredPermissions() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (requestPermissions(requiredPermissionObjects, 1000) == false) {
                    onRequiredPermissionsGranted(true);
                }
            }
        });
    }

    /**
     * Wraps the single object in a one-element list; a null argument returns without calling the
     * callback.
     */
    public static void requestCustomPermission(AppPermissionObject permissionObject, AppPermissionCallback callback) {
        if (permissionObject == null || callback == null) {
            return;
        }

        ArrayList<AppPermissionObject> permissionObjects = new ArrayList<AppPermissionObject>();
        permissionObjects.add(permissionObject);

        requestCustomPermissions(permissionObjects, callback);
    }

    /**
     * A null or empty list or a null callback returns silently, and no callback is ever made.
     */
    public static void requestCustomPermissions(ArrayList<AppPermissionObject> permissionObjects, AppPermissionCallback callback) {
        if (permissionObjects == null || permissionObjects.isEmpty() || callback == null) {
            return;
        }

        customPermissionObjects = permissionObjects;
        customPermissionCallback = callback;

        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (requestPermissions(customPermissionObjects, 1001) == false) {
                    customPermissionCallback.onPermissionGranted(true);
                }
            }
        });
    }

    /**
     * Other request codes are ignored. Each branch reports only a grant; when processing returns
     * false, a dialog is shown instead and nothing is sent yet.
     */
    public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 1000) {
            if (processRequestPermissionsResult(requiredPermissionObjects, requestCode, permissions, grantResults)) {
                onRequiredPermissionsGranted(true);
            }
        } else if (requestCode == 1001) {
            if (processRequestPermissionsResult(customPermissionObjects, requestCode, permissions, grantResults)) {
                customPermissionCallback.onPermissionGranted(true);
            }
        }
    }

    /**
     * 配置需要使用的权限及其描述
     */
    private static void configureUsedPermission(String permission, String description) {
        usedPermissionCfg.put(permission, description);
    }

    /**
     * Returns true only when no required permission is left denied. Example: one required storage
     * object with result PERMISSION_DENIED; if the system would show a rationale, the dialog
     * re-requests it, otherwise the dialog opens settings, and false is returned in both cases.
     */
    private static boolean processRequestPermissionsResult(ArrayList<AppPermissionObject> permissionObjects, int requestCode, String[] permissions, int[] grantResults) {
        // Reads grantResults in step with permissions; an empty permissions array leaves every
        // flag as it was.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];

            // Duplicate names in the list all receive the same result.
            for (AppPermissionObject permissionObject : permissionObjects) {
                if (permissionObject.name.equals(permission)) {
                    permissionObject.granted = (grantResult == PackageManager.PERMISSION_GRANTED);
                }
            }
        }

        ArrayList<AppPermissionObject> rationaleDeniedPermissionObjects = new ArrayList<AppPermissionObject>();
        for (AppPermissionObject permissionObject : permissionObjects) {
            // A denied permission that is not required is ignored and does not block success.
            if (permissionObject.granted == false &&
                    permissionObject.required == true &&
                    ActivityCompat.shouldShowRequestPermissionRationale(thisActivity, permissionObject.name)) {
                rationaleDeniedPermissionObjects.add(permissionObject);
            }
        }

        if (rationaleDeniedPermissionObjects.isEmpty() == false) {
            // Only the first denied permission gets a dialog; any others come up in later rounds
            // after re-requesting.
            showPermissionAlert(rationaleDeniedPermissionObjects.get(0), requestCode, false);
            return false;
        }

        ArrayList<AppPermissionObject> permanentlyDeniedPermissionObjects = new ArrayList<AppPermissionObject>();
        for (AppPermissionObject permissionObject : permissionObjects) {
            if (permissionObject.granted == false &&
                    permissionObject.required == true) {
                permanentlyDeniedPermissionObjects.add(permissionObject);
            }
        }

        if (permanentlyDeniedPermissionObjects.isEmpty() == false) {
            showPermissionAlert(permanentlyDeniedPermissionObjects.get(0), requestCode, true);
            return false;
        }

        return true;
    }

    /**
     * Builds an object and marks it granted if the permission is already held, so
     * hasRequiredPermissions can pass without a request.
     */
    private static void configurePermission(ArrayList<AppPermissionObject> permissionObjects, String name, String description, boolean required) {
        AppPermissionObject permissionObject = AppPermissionObject.build(name, description, required);

        if (ActivityCompat.checkSelfPermission(thisActivity, name) == PackageManager.PERMISSION_GRANTED) {
            permissionObject.granted = true;
        }

        permissionObjects.add(permissionObject);
    }

    /**
     * Refreshes every flag from the live status, so grants made in system settings count. Returns
     * true only when a system request was actually started.
     */
    private static boolean requestPermissions(ArrayList<AppPermissionObject> permissionObjects, int requestCode) {
        ArrayList<String> notGrantedPermissions = new ArrayList<String>();

        for (AppPermissionObject permissionObject : permissionObjects) {
            if (ActivityCompat.checkSelfPermission(thisActivity, permissionObject.name) == PackageManager.PERMISSION_GRANTED) {
                permissionObject.granted = true;
            } else {
                permissionObject.granted = false;
                notGrantedPermissions.add(permissionObject.name);
            }
        }

        if (notGrantedPermissions.isEmpty() == false) {
            ActivityCompat.requestPermissions(
                    thisActivity,
                    notGrantedPermissions.toArray(new String[notGrantedPermissions.size()]),
                    requestCode
            );
            return true;
        }

        return false;
    }

    private static void showPermissionAlert(final AppPermissionObject permissionObject, final int requestCode, final boolean toSettings) {
        // The dialog cannot be dismissed by tapping outside it, so the user must choose one of the
        // two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setCancelable(false);
        builder.setTitle("权限申请");
        builder.setMessage(permissionObject.description);

        // Cancelling reports nothing to the callback or native code, so the request ends here.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });

        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (toSettings) {
                    launchSettings();
                } else {
                    // Asks again for this one permission under the same code, so the answer
                    // returns through the same branch of onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(thisActivity, new String[]{permissionObject.name}, requestCode);
                }
            }
        });

        builder.show();
    }

    private static void launchSettings() {
        Intent intent = new Intent();
        // Opens this app's details page in system settings; no result is delivered when the user
        // comes back.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", thisActivity.getPackageName(), null));
        thisActivity.startActivity(intent);
    }

    private static void onRequiredPermissionsGranted(final boolean granted) {
        // Posts to the Cocos2d-x GL thread so the native handler runs there and not on the UI
        // thread.
        thisActivity.runOnGLThread(new Runnable() {
            public void run() {
                onNativeonRequestRequiredPermissionsResult(granted);
            }
        });
    }

    /**
     * 是否拥有某权限
     */
    public static boolean checkSelfPermission(final String permission){
        // Live query that does not update any stored permission object.
        return ActivityCompat.checkSelfPermission(thisActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否拥有 存储
     */
    public static boolean checkExternalStoragePermission(){
        return checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 请求【存储】权限.
     * @param eventName 事件名, 结果回传给native层
     */
    public static void requestExternalStoragePermission(String eventName){
        // The description comes from the map that init fills; the event name is passed on
        // unchanged.
        requestToUsePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                usedPermissionCfg.get(Manifest.permission.WRITE_EXTERNAL_STORAGE),eventName);
    }

    /**
     * 使用运行时权限请求某个权限.
     * @param eventName 事件名, 结果回传给native层
     */
    public static void requestToUsePermission(String permission,String description, final String eventName){
        // Marking the object as required means a denial leads to the rationale or settings dialog
        // rather than being ignored.
        requestCustomPermission(AppPermissionObject.build(permission, description, true), new AppPermissionCallback() {

            @Override
            public void onPermissionGranted(boolean granted) {
                // The event name lets native code tell which request this answer belongs to.
                onNativeonRequestPermissionGranted(eventName,granted);
            }
        });
    }

    /**
     * Implemented in native code and called on the GL thread with the required-set result.
     */
    public native static void onNativeonRequestRequiredPermissionsResult(boolean granted);
    public native static void onNativeonRequestPermissionGranted(String eventName,boolean granted);
}
