/*
 * Non-cancelable two-button dialog where either button closes it and then runs the matching
 * optional listener. Listeners come from chained setters and are read at click time, so they can
 * be assigned before or after show.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 未安装支付宝提示框
 */
public class DLALInstallTipDialog extends Dialog {

    private onLeftClickListener leftClickListener;
    private onRightClickListener rightClickListener;

    public DLALInstallTipDialog(Activity activity) {
        super(activity, ResourcesUtil.getStyle(activity, "dl_sdk_core_dialog_style"));
        setContentView(ResourcesUtil.getLayout(activity, "dl_sdk_core_al_install_tip"));
        // The back key and outside taps do not close it; only the two buttons do.
        setCancelable(false);
        CustomClickListener click = new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Dismisses before the listener runs, so a listener can open another dialog
                // without this one still showing.
                dismiss();
                // Any click not from the left button goes to the right listener; a missing
                // listener just leaves the dialog closed.
                if (v.getId() == ResourcesUtil.getId("dl_sdk_core_al_tip_left")) {
                    if (leftClickListener != null) {
                        leftClickListener.onClick();
                    }
                } else if (rightClickListener != null) {
                    rightClickListener.onClick();
                }
            }
        };
        findViewById(ResourcesUtil.getId("dl_sdk_core_al_tip_left")).setOnClickListener(click);
        findViewById(ResourcesUtil.getId("dl_sdk_core_al_tip_right")).setOnClickListener(click);
    }

    public DLALInstallTipDialog setLeftClickListener(onLeftClickListener listener) {
        this.leftClickListener = listener;
        return this;
    }

    public DLALInstallTipDialog setRightClickListener(onRightClickListener listener) {
        this.rightClickListener = listener;
        return this;
    }

    public interface onLeftClickListener {
        void onClick();
    }

    public interface onRightClickListener {
        void onClick();
    }
}
