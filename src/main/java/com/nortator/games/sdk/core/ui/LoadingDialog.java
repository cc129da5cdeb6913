/*
 * Non-cancelable loading dialog whose optional text view shows setTitle's text and is hidden when
 * that text is empty; if the layout lacks the view, setTitle does nothing.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 加载中弹窗, setTitle 的文字显示在进度圈下方
 */
public class LoadingDialog extends Dialog {

    private final TextView textView;

    public LoadingDialog(Activity activity) {
        super(activity, ResourcesUtil.getStyle(activity, "dl_sdk_core_dialog_style"));
        setContentView(ResourcesUtil.getLayout(activity, "dl_sdk_core_loading"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Null when the layout has no view with this id, which is why setTitle checks it.
        textView = findViewById(ResourcesUtil.getId("dl_sdk_core_loading_text"));
    }

    @Override
    public void setTitle(CharSequence title) {
        if (textView != null) {
            textView.setText(title);
            textView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }
}
