/*
 * Collects UI and device helpers: toasts, soft keyboard control, density scaling to a 360 dp
 * design short side, string resource lookup, device info and a picture directory. Both toast
 * methods do their UI work through runOnMain, so they may be called from any thread. showToastOne
 * keeps the toast currently shown in a static field that only main-thread code touches.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.games.sdk.core.ui.SdkToast;

import java.io.File;

/**
 * SDK 通用工具
 */
public class PlatformUtils {

    /**
     * 设计稿短边宽度(dp), 用于界面按屏幕缩放
     */
    private static final float DESIGN_SHORT_SIDE_DP = 360f;
    private static Toast oneToast;

    /**
     * 提示; Activity 上用 SdkToast 弹出, 其它 Context 用系统 Toast
     */
    public static void showToast(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A finishing or destroyed Activity is not used for SdkToast; the system Toast on
                // the application context is used instead.
                if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    SdkToast.show((Activity) context, msg);
                } else {
                    Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 同一时间只显示一条提示, 新提示替换旧提示
     */
    public static void showToastOne(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (oneToast != null) {
                    // Cancelling the previous toast makes the new one replace it at once instead
                    // of queuing after it.
                    oneToast.cancel();
                }
                oneToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                oneToast.show();
            }
        });
    }

    public static void closeInputMethod(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        // Without a focused view, the decor view's window token still identifies the dialog
        // window.
        View view = dialog.getCurrentFocus() != null ? dialog.getCurrentFocus() : dialog.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus is requested first because showSoftInput acts on the view that has focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 按设计稿尺寸适配: 屏幕短边对应 360dp
     */
    public static void setScreenSizeAndDesign(Activity activity) {
        PlatformLog.d("屏幕适配, 设计稿短边 " + DESIGN_SHORT_SIDE_DP + "dp");
        setScreenSize(activity);
    }

    /**
     * 按当前屏幕尺寸重新计算 density
     */
    public static void setScreenSize(Activity activity) {
        if (activity == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Example: a 1080x2400 px screen gives 1080/360 = 3.0, so 360 dp spans the short side in
        // either orientation.
        float density = Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_SHORT_SIDE_DP;
        if (density <= 0) {
            return;
        }
        // Keeps the user's font scale: a scaledDensity of 3.3 over a density of 3.0 gives 1.1, so
        // the new scaledDensity is 3.0 x 1.1.
        float fontScale = metrics.density > 0 ? metrics.scaledDensity / metrics.density : 1f;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        // 3.0 x 160 gives 480 dpi. These writes change the Resources' DisplayMetrics in place, so
        // later dp conversions on these resources use them.
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * 读取字符串资源, 不存在时返回 null
     */
    public static String getValue(Context context, String key) {
        if (context == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, which is mapped to null here.
        return id == 0 ? null : context.getString(id);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width comes first in the current orientation, for example "1080x2400" in portrait.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * SDK 图片目录
     */
    public static File getRootFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Falls back to internal storage when the external files directory is unavailable; the
        // directory is not created here.
        return new File(dir != null ? dir : context.getFilesDir(), "dl_sdk_image");
    }

    public static void startAnim(Activity activity) {
        // Has effect only right after startActivity or finish.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void setTextViewUnderline(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs before this method returns; from any other thread
        // it runs later on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
