/*
 * Base for the launcher's full-screen, non-cancelable dialogs. onCreate sets window flags around
 * super.onCreate, applies an optional fade animation and closes the soft keyboard on any touch
 * down. Once the window is attached, it hands the window to NotchUtil. Subclasses receive clicks
 * by overriding onClick and attaching customClick as their views' listener.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class BaseDialog extends Dialog {

    /**
     * Clicks go through CustomClickListener before reaching onClick, which subclasses override;
     * the default onClick ignores them.
     */
    protected CustomClickListener customClick = new CustomClickListener() {
        @Override
        protected void onViewClick(View v) {
            BaseDialog.this.onClick(v);
        }
    };

    public void onClick(View v) {
    }

    public BaseDialog(Activity activity) {
        // The style resource is looked up by name from the application context.
        super(activity, ResourcesUtil.getStyle(activity.getApplicationContext(), "dl_sdk_launcher_dialog_style"));
    }

    public BaseDialog(Activity activity, int style) {
        super(activity, style);
    }

    protected BaseDialog(Activity activity, boolean cancelable, DialogInterface.OnCancelListener handler) {
        super(activity, cancelable, handler);
    }

    /**
     * Read only in onCreate, so setAddAnimation must be called before the dialog is first shown to
     * have any effect.
     */
    private boolean isAddAnimation = true;

    public void setAddAnimation(boolean addAnimation) {
        isAddAnimation = addAnimation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature and the full-screen flag are applied before super.onCreate and
        // before any content is set, since window features cannot be requested after content is
        // added.
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            NotchUtil.hideBottomUIMenu(getWindow());
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        ResourcesUtil.init(getContext());
        // With both set to false, neither the back key nor an outside touch dismisses the dialog;
        // subclasses must call dismiss themselves.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        if (getContext() != null && getWindow() != null && isAddAnimation) {
            getWindow().setWindowAnimations(ResourcesUtil.getStyle(getContext(), "dl_sdk_launcher_dialog_alpha_anim"));// 设置窗口弹出动画
        }

        if (getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only ACTION_DOWN closes the keyboard. Returning false leaves the touch
                    // unconsumed, so normal handling continues.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            PlatformUtils.closeInputMethod(BaseDialog.this);
                            break;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after attachment, when the window is in place for NotchUtil to adjust.
        NotchUtil.setAndroidP(getWindow());
    }
}
