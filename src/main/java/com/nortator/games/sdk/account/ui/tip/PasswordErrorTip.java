/*
 * Shows a password-error dialog that offers a customer-service link and a forgot-password link.
 * onCreateView inflates a layout looked up by resource name, and onViewCreated then wires the
 * title bar and both links to the shared customClick listener. onClick routes every click:
 * customer service opens through the account plugin helper, forgot-password asks the host handler
 * to switch to the "VERIFY_PHONE" dialog, and any other view goes to the shared title-bar
 * handling.
 */
package com.nortator.games.sdk.account.ui.tip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.plugins.AccountPluginsUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class PasswordErrorTip extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                ResourcesUtil.getLayout(getContext(),
                        "dl_sdk_acc_password_error_tip"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView needs the inflated view, so it runs only after the base class has finished its
        // own setup.
        initView(view);
    }

    @Override
    protected String getTitle() {
        return "提示";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_password_error_service")) {
            // 跳转到客服页面
            AccountPluginsUtils.openCustomerService(getActivity());
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_password_error_forgot_pwd")) {
            // The current arguments are passed on unchanged, so the phone-verification dialog
            // receives the same bundle this tip was opened with.
            fragmentHandleAble.switchDialog("VERIFY_PHONE", getArguments());
        } else {
            // Clicks from the title bar that TitleUtils wired to customClick end up here.
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    private void initView(View v) {
        // The title bar uses the same customClick as the two links, so onClick handles every click
        // on this page.
        TitleUtils.getInstance().init(v, true, false, getTitle(), customClick);
        v.findViewById(
                ResourcesUtil.getId("dl_sdk_acc_password_error_service"))
                .setOnClickListener(customClick);
        v.findViewById(
                ResourcesUtil.getId("dl_sdk_acc_password_error_forgot_pwd"))
                .setOnClickListener(customClick);
    }
}
