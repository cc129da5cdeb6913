/*
 * Keeps at most one overlay reference per instance. showShadeImageView builds the image and posts
 * its attachment to the content frame on the UI thread. removeShadeImageView detaches whichever
 * view was shown last.
 */
package com.nortator.games.sdk.launcher.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 闪屏遮罩: 在 Activity 内容之上铺一张全屏闪屏图, 直到被移除; 可在任意线程调用, 视图操作都在 UI 线程执行
 */
public class ShadeViewUtils {

    private ImageView shadeView;

    public void showShadeImageView(final Activity activity) {
        // A second show before removal replaces the reference, so only the latest overlay can be
        // removed through this instance.
        shadeView = new ImageView(activity);
        shadeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        shadeView.setImageResource(ResourcesUtil.getDrawable("dl_sdk_launcher_splash"));
        // 拦截触摸, 遮罩期间下层不可点击
        shadeView.setClickable(true);
        // A final local copy is captured so the posted runnable adds this exact view even if
        // shadeView is replaced or cleared before it runs.
        final ImageView view = shadeView;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup content = activity.findViewById(android.R.id.content);
                if (content == null) {
                    LauncherLog.e("显示闪屏失败, 找不到内容布局");
                    return;
                }
                content.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                LauncherLog.i("显示闪屏");
            }
        });
    }

    public void removeShadeImageView() {
        final ImageView view = shadeView;
        // Cleared before posting, so a repeated call returns early instead of queueing a second
        // removal.
        shadeView = null;
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                // The parent check skips removal when the view was never attached, for example
                // when no content frame was found.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    LauncherLog.i("移除闪屏");
                }
            }
        });
    }
}
