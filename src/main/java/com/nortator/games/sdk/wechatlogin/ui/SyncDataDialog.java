/*
 * Confirmation dialog for syncing WeChat info. onCreate inflates a layout looked up by resource
 * name, then hands one click listener to both the title bar and the commit button. Every click
 * through that listener dismisses the dialog first. Only a click on the commit view then calls the
 * registered OnSyncClickListener, so other title-bar clicks just close it. setSyncClickListener
 * returns the dialog, so it can be chained before show().
 */
package com.nortator.games.sdk.wechatlogin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 同步微信信息的确认框: 点击同步后关闭并交给监听(拉起微信授权)
 */
public class SyncDataDialog extends Dialog {

    /**
     * Optional: while it is null, the commit button only dismisses the dialog.
     */
    private OnSyncClickListener syncClickListener;

    public SyncDataDialog(Activity activity) {
        super(activity, ResourcesUtil.getStyle(activity, "dl_sdk_core_dialog_style"));
    }

    public SyncDataDialog setSyncClickListener(OnSyncClickListener listener) {
        syncClickListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the name-based lookups below, which rely on ResourcesUtil; getId takes no
        // context of its own.
        ResourcesUtil.init(getContext());
        View view = getLayoutInflater().inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_wechat_sync_data"), null);
        setContentView(view);
        CustomClickListener click = new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The dialog is dismissed before the listener runs, so whatever the listener opens
                // starts with this dialog already gone.
                dismiss();
                if (v.getId() == ResourcesUtil.getId("dl_sdk_wechat_sync_data_commit") && syncClickListener != null) {
                    syncClickListener.onClick();
                }
            }
        };
        // The title bar gets the same listener; its views carry other ids, so their clicks only
        // dismiss.
        TitleUtils.getInstance().init(view, false, false, "同步微信信息", click);
        view.findViewById(ResourcesUtil.getId("dl_sdk_wechat_sync_data_commit")).setOnClickListener(click);
    }

    public interface OnSyncClickListener {
        void onClick();
    }
}
