/*
 * Wraps the Logan library to write encrypted local log files and upload them per date. initLogan
 * must run first: it configures storage under the app files directory and sets isInited, and until
 * then w drops every write. sendByDefault builds the upload URL and version data, lists the stored
 * log dates through getLogFilesInfo, and starts one upload per date via send, reporting one
 * overall result to the caller. The shared isFailed flag links the upload callbacks so that the
 * first failure ends the batch.
 */
package com.nortator.games.sdk.core.logan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.dianping.logan.OnLoganProtocolStatus;
import com.dianping.logan.SendLogCallback;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc :日志控制类,用于写入和上传日志
 */
public class DLLoganLog {

    private static final String ENCRYPT_SECRET_KEY = "XXXXXXXXXXXXXXXX";
    private static final String ENCRYPT_IV16 = "0000000000000000";


    private static final String TAG = "DLLoganLog";
    private static final String FILE_NAME = "dl_logan";
    private static final String LOG_URL = "/sdkop/logan/upload.json";

    /**
     * Receives the upload URL on each sendByDefault call.
     */
    private final RealSendLogRunnable mSendLogRunnable;

    public void initLogan(Context context) {
        LoganConfig config = new LoganConfig.Builder()
                .setCachePath(context.getFilesDir().getAbsolutePath())
                .setPath(context.getFilesDir().getAbsolutePath() + File.separator + FILE_NAME)
                // 必须是16位
                .setEncryptKey16(ENCRYPT_SECRET_KEY.getBytes())
                // 必须是16位
                .setEncryptIV16(ENCRYPT_IV16.getBytes())
                .build();
        Logan.init(config);

        // Set only after Logan.init returns. If init throws, the flag stays false and w keeps
        // ignoring writes.
        isInited = true;

        Logan.setOnLoganProtocolStatus(new OnLoganProtocolStatus() {
            @Override
            public void loganProtocolStatus(String cmd, int code) {
                PlatformLog.d(TAG, "clogan > cmd : " + cmd + " | code : " + code);

            }
        });
    }


    /**
     * Returns silently before initLogan and swallows any Throwable from Logan, so writing a log
     * never throws to the caller.
     */
    public static void w(String content, DLLoganType logType) {
        if (!isInited) {
            return;
        }
        try {
            // 写入日志
            Logan.w(content, logType.getType());
        } catch (Throwable ignored) {
        }
    }

    /**
     * During the holder's class initialisation sharedInstance still returns null, so the first
     * construction passes. Any later construction, such as one by reflection, finds the instance
     * and throws.
     */
    private DLLoganLog() {
        if (DLLoganLog.sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLLoganLog 对象!");
        }
        mSendLogRunnable = new RealSendLogRunnable();
    }

    private void sendLog() {
        // 上传当前日志文件
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        Logan.s(new String[]{today}, mSendLogRunnable);
    }

    /**
     * 获取所有日志文件的日期,没有时返回当天日期
     */
    private String[] getLogFilesInfo(String today) {
        // A null result yields just today's date, while an empty map yields an empty array.
        Map<String, Long> allFilesInfo = Logan.getAllFilesInfo();
        String[] dateArrays;
        if (allFilesInfo != null) {
            int index = 0;
            StringBuilder sb = new StringBuilder();
            // Dates follow the map's iteration order, and index fills the array in that same
            // order.
            dateArrays = new String[allFilesInfo.size()];
            for (Map.Entry<String, Long> entry : allFilesInfo.entrySet()) {
                sb.append("文件日期：");
                sb.append(entry.getKey());
                sb.append("  文件大小（bytes）：");
                sb.append(entry.getValue());
                sb.append("\n");

                dateArrays[index] = entry.getKey();
                index++;
            }
            PlatformLog.i("上传的log：" + sb.toString());
        } else {
            dateArrays = new String[1];
            dateArrays[0] = today;
        }
        return dateArrays;
    }

    /**
     * 逐个上传日志文件,任一失败则中断
     *
     * @param callback 全部上传完成或失败时回调
     */
    public void sendByDefault(final Context context, final DLLogCallback callback) {
        // The URL is the base URL from getBaseUrlNoENC plus LOG_URL. The same string goes to
        // mSendLogRunnable and to every send call.
        String baseUrl = HttpRequest.getInstance().getBaseUrlNoENC(context);
        String formatUrl = baseUrl + LOG_URL;
        PlatformLog.i("upload log url:" + formatUrl);
        mSendLogRunnable.setUrl(formatUrl);

        String appVersion = "";
        String buildVersion = "";
        // If the package info cannot be found, both versions stay empty strings and the uploads
        // still go ahead.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            buildVersion = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            PlatformLog.e(e);
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        // With an empty array no upload starts, and callback is never invoked.
        String[] dateArrays = getLogFilesInfo(today);

        final int dateSize = dateArrays.length;
        // Static and reset on each call, so this batch's callbacks share it with the loop below.
        isFailed = false;

        int index = 0;
        for (String date : dateArrays) {
            // Stops starting new uploads once a callback has already reported a failure.
            if (isFailed) {
                PlatformLog.d(TAG, "日志上传中断");
                break;
            }
            // Captured for the callback, which needs this upload's position to tell whether it is
            // the last one.
            final int finalIndex = index;
            send(formatUrl, date,
                    PlatformSdk.config().gameId(),
                    PlatformSharedUtils.getLoginUid(context),
                    DLCore.config().deviceId(),
                    buildVersion, appVersion, new SendLogCallback() {
                        @Override
                        public void onLogSendCompleted(int httpCode, byte[] response) {
                            PlatformLog.d(TAG, "日志上传结果, http状态码: " + httpCode + ", 详细: " + (response != null ? new String(response) : ""));
                            // Once any upload in the batch has failed, further results are only
                            // logged.
                            if (isFailed) return;
                            // Example with three dates: successes for index 0 and 1 return
                            // silently, and a success for index 2 reports true. A failure at index
                            // 1 sets isFailed and reports false, and the result for index 2 is
                            // then dropped by the check above.
                            if (httpCode == HttpURLConnection.HTTP_OK) {
                                if (finalIndex < dateSize - 1) {
                                    return;
                                }
                            } else {
                                isFailed = true;
                            }

                            if (callback != null) {
                                callback.onResult(httpCode == HttpURLConnection.HTTP_OK);
                            }
                        }
                    });
            index++;
        }
    }

    /**
     * Sends one day's file with the identity and version fields as custom parameters. The HTTP
     * result reaches sendLogCallback.
     */
    private void send(String formatUrl, String date,
                      String appId, String unionId, String deviceId, String buildVersion, String appVersion,
                      SendLogCallback sendLogCallback) {

        Map<String, String> customParam = new HashMap<>();
        customParam.put("fileDate", date);
        customParam.put("appId", appId);
        customParam.put("unionId", unionId);
        customParam.put("deviceId", deviceId);
        customParam.put("buildVersion", buildVersion);
        customParam.put("appVersion", appVersion);
        customParam.put("platform", "1");
        Logan.s(
                formatUrl,
                date,
                customParam,
                sendLogCallback
        );
    }


    /**
     * Shared by all callers. initLogan writes it and w reads it.
     */
    private static boolean isInited;
    /**
     * Failure flag for the current sendByDefault batch. Each new call resets it.
     */
    private static boolean isFailed;

    /**
     * The holder defers creating the instance until sharedInstance first loads this class, and JVM
     * class initialisation makes that creation happen once.
     */
    private static class SingleHolder {
        private static final DLLoganLog INSTANCE = new DLLoganLog();
    }

    public static DLLoganLog sharedInstance() {
        return SingleHolder.INSTANCE;
    }
}
