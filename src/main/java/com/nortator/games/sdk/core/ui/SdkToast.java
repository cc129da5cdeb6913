/*
 * Toast-like message built from a Dialog so it can sit above other SDK dialogs. One shows at a
 * time: show first dismisses the current one, records the new one in toastDialog and schedules its
 * removal after DURATION. The window takes neither focus nor touches, so input keeps reaching what
 * lies beneath.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 以不可触摸的 Dialog 模拟 Toast, 可显示在 SDK 弹窗之上, 约 2 秒后自动关闭
 */
public class SdkToast {

    private static final long DURATION = 2000;
    public static Dialog toastDialog;

    public static boolean isToastShowing() {
        return toastDialog != null && toastDialog.isShowing();
    }

    public static void show(Activity activity, String msg) {
        dismiss();
        float density = activity.getResources().getDisplayMetrics().density;
        TextView text = new TextView(activity);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setTextSize(14);
        text.setGravity(Gravity.CENTER);
        // Padding scales with density: at density 2 it is 24 px top and bottom and 48 px left and
        // right.
        int pad = (int) (12 * density);
        text.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        text.setBackground(bg);

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(text);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Lifts the toast 64 dp above the bottom edge, for example 192 px at density 3.
            lp.y = (int) (64 * density);
            window.setAttributes(lp);
        }
        toastDialog = dialog;
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The identity check stops an older timer from closing a newer toast: show A, then
                // B one second later, and A's timer at 2 s finds B stored and does nothing, while
                // B closes at 3 s.
                if (toastDialog == dialog) {
                    dismiss();
                }
            }
        }, DURATION);
    }

    private static void dismiss() {
        if (toastDialog != null) {
            try {
                toastDialog.dismiss();
            } catch (Exception ignored) {
                // 所在 Activity 已销毁
            }
            toastDialog = null;
        }
    }
}
