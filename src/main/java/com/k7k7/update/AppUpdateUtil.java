/*
 * Asks the update endpoint whether a newer build exists and, if the reply says so, offers a dialog
 * that opens the returned link in a viewer app. init reads the installed version code, posts it
 * with the configured game id, and parses the reply on success; failures and parse errors are only
 * logged. showUpdateDialog is reached only from that success path.
 */
package com.k7k7.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新检查: 服务器有更新时弹框, 确认后打开下载链接
 */
public class AppUpdateUtil {

    private static final String APP_UPDATE = "/sdk/app/update";

    public static void init(final Activity activity) {
        // Stays 0 when the package lookup fails, so the server is still asked with version 0.
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            PlatformLog.e("获取版本号异常: " + e);
        }
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(HttpRequest.getInstance().getBaseUrl() + APP_UPDATE)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameid", PlatformSdk.config().getConfigStringValue("dl_sdk_update_gameid"));
        params.put("versioncode", versionCode);

        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                PlatformLog.i("检查更新结果: " + data);
                try {
                    JSONObject json = new JSONObject(data);
                    // optInt defaults to -1, so a reply without code, or with update missing or
                    // false, shows nothing.
                    if (json.optInt("code", -1) == 0 && json.optBoolean("update")) {
                        showUpdateDialog(activity, json.optString("versionname"), json.optString("desc"), json.optString("url"));
                    }
                } catch (JSONException e) {
                    PlatformLog.e("检查更新解析异常: " + e);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformLog.e("检查更新失败: " + msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private static void showUpdateDialog(final Activity activity, String versionName, String desc, final String url) {
        // The reply can arrive after the activity started closing; no dialog is built on a
        // finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        // The negative button has a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("发现新版本 " + versionName)
                .setMessage(desc)
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // startActivity throws when no installed app can handle the URL, such as
                        // an empty or unsupported link; the failure is logged instead of crashing.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            PlatformLog.e("打开更新链接失败: " + e);
                        }
                    }
                })
                .show();
    }
}
