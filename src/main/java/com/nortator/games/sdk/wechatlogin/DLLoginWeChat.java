/*
 * Keeps one shared instance. It starts a WeChat data sync by dropping fast repeat calls, handing
 * the stored Activity to LoginWeChat.init, saving the callback in a static field, and showing a
 * SyncDataDialog whose sync click calls LoginWeChat.syncData.
 */
package com.nortator.games.sdk.wechatlogin;

import android.app.Activity;

import com.nortator.games.sdk.account.code.Code;
import com.nortator.games.sdk.account.interfaces.account.OnSyncWeChatInfoCallback;
import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.wechatlogin.ui.SyncDataDialog;

public class DLLoginWeChat {
    /**
     * While SingleHolder is still building INSTANCE, sharedInstance() returns null, so the first
     * construction passes; any later construction, such as through reflection, finds the instance
     * and throws.
     */
    private DLLoginWeChat() {
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLLoginWeChat 对象!");
        }
    }

    private static class SingleHolder {
        private static final DLLoginWeChat INSTANCE = new DLLoginWeChat();
    }

    public static DLLoginWeChat sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public static OnSyncWeChatInfoCallback syncWechatCallback;
    private Activity mActivity;

    /**
     * 唤醒微信同步信息
     *
     * @param activity      上下文
     * @param syncWechatcb 同步回调
     */
    public void syncWeChatInfo(final Activity activity, OnSyncWeChatInfoCallback syncWechatcb) {
        // A call that ButtonUtils judges a fast repeat for this id returns before any state
        // changes.
        if (ButtonUtils.isFastDoubleClick(Code.ID_15.getId())) {
            return;
        }
        // Only the first Activity is kept, so LoginWeChat.init may get an earlier Activity than
        // the one the dialog is built on.
        if (mActivity == null) {
            mActivity = activity;
        }
        LoginWeChat.init(mActivity);
        syncWechatCallback = syncWechatcb;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new SyncDataDialog(activity)
                        .setSyncClickListener(new SyncDataDialog.OnSyncClickListener() {
                            @Override
                            public void onClick() {
                                LoginWeChat.syncData(activity);
                            }
                        }).show();
            }
        });
    }
}
