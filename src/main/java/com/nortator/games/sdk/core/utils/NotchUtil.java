/*
 * Sets up a window for full-screen display. It hides the system bars, lets content reach the
 * display cutout on Android P and later, and pads a parent layout by the cutout's safe insets.
 * setNotchScreenParentLayout calls setAndroidP itself.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 刘海屏与全屏适配
 */
public class NotchUtil {

    /**
     * 隐藏虚拟按键, 沉浸式全屏
     */
    public static void hideBottomUIMenu(Window window) {
        if (window == null) {
            return;
        }
        // IMMERSIVE_STICKY lets a swipe show the bars briefly and then hides them again without
        // clearing these flags. The LAYOUT flags lay out content as if the bars were absent.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Android P 及以上允许内容延伸到刘海区域
     */
    public static void setAndroidP(Window window) {
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // SHORT_EDGES lets the window draw into the cutout along the short edges, in both
            // orientations.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    /**
     * 刘海屏时给父布局留出安全区域
     */
    public static void setNotchScreenParentLayout(Activity activity, final FrameLayout parent) {
        if (activity == null || parent == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        setAndroidP(activity.getWindow());
        parent.setOnApplyWindowInsetsListener((v, insets) -> {
            DisplayCutout cutout = insets.getDisplayCutout();
            // Without a cutout, the padding is left as it was.
            if (cutout != null) {
                v.setPadding(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
            }
            // The insets are returned unconsumed so child views still receive them.
            return insets;
        });
    }
}
