/*
 * Builder-style tip dialog: setters store the title and message, and show builds a fresh
 * non-cancelable dialog from them on each call, so two calls show two dialogs.
 */
package com.nortator.games.sdk.core.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 通用提示框: 标题、内容和"确定"按钮
 */
public class TipFragment {

    private final Activity activity;
    private String title = "提示";
    private String message = "";

    public TipFragment(Activity activity) {
        this.activity = activity;
    }

    public TipFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public TipFragment setMessage(String message) {
        this.message = message;
        return this;
    }

    public void show() {
        // With no Activity, or one that is finishing, nothing is shown and only the message is
        // logged.
        if (activity == null || activity.isFinishing()) {
            PlatformLog.e("TipFragment 无可用的Activity, 无法显示: " + message);
            return;
        }
        final Dialog dialog = new Dialog(activity, ResourcesUtil.getStyle(activity, "dl_sdk_core_dialog_style"));
        View view = activity.getLayoutInflater().inflate(ResourcesUtil.getLayout(activity, "dl_sdk_core_tip"), null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        // One listener dismisses the dialog for the title buttons and the confirm button alike.
        CustomClickListener click = new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                dialog.dismiss();
            }
        };
        // Passes showBack false and hideClose true, so both title buttons are hidden and the
        // confirm button is the visible way to close.
        TitleUtils.getInstance().init(view, false, true, title, click);
        ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_core_tip_message"))).setText(message);
        view.findViewById(ResourcesUtil.getId("dl_sdk_core_tip_commit")).setOnClickListener(click);
        dialog.show();
    }
}
