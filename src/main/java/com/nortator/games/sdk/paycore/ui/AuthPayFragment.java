/*
 * Dialog fragment shown before payment when real-name verification is needed. It inflates the auth
 * layout, sets its title, and routes both the close button and the commit button to onClick.
 * Either button dismisses the dialog; commit also starts real-name verification with DLPay's
 * real-name callback. In both cases the pending payment is reported as not completed.
 */
package com.nortator.games.sdk.paycore.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.PayLog;

/**
 * 支付前实名认证提示: 去认证打开实名表单 (结果经 DLPay 的实名回调返回), 本次支付按未完成回调
 */
public class AuthPayFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_pay_auth"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_text"))).setText(getTitle());
        view.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_close")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_pay_auth_commit")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "实名认证";
    }

    @Override
    public void onClick(View v) {
        // Dismissing with state loss allowed keeps the click working even after the host has saved
        // its state.
        dismissAllowingStateLoss();
        if (v.getId() == ResourcesUtil.getId("dl_sdk_pay_auth_commit")) {
            PayLog.i("支付前打开实名认证");
            Account.getInstance().authRealName(DLPay.sharedInstance().getRealNameCallback());
        }
        // Reached for both buttons, so the current payment always ends with false.
        PayLog.e("未实名认证, 本次支付未完成");
        DLPay.sharedInstance().getPayCallback().payComplete(false);
    }
}
