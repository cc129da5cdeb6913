/*
 * Asks for final confirmation of the CUSTOM_ACCOUNT name, then submits it through
 * AccountNetwork.setAccount along with the PASSWORD and the other page arguments. Every click
 * other than OK only dismisses this tip. On success, the same password value replaces the stored
 * one in SQLite and every account page closes.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 设置账号确认: 账号设置后不可修改, 确定后提交 CUSTOM_ACCOUNT 与 PASSWORD(AES)
 */
public class SetAccountTipFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_page_tip"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, false, true, getTitle(), customClick);
        ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_tip_text")))
                .setText("账号设置后将无法修改，确定将账号设置为“" + getArguments().getString("CUSTOM_ACCOUNT") + "”吗？");
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_tip_cancel")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_tip_ok")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "提示";
    }

    @Override
    public void onClick(View v) {
        // Cancel and both title-bar buttons reach this branch, and each only dismisses the tip.
        if (v.getId() != ResourcesUtil.getId("dl_sdk_acc_page_tip_ok")) {
            dismissAllowingStateLoss();
            return;
        }
        // SetAccountFragment has already AES-encoded PASSWORD, so it is sent and stored without
        // being encoded again.
        final String pwd = getArguments().getString("PASSWORD");
        AccountNetwork.getInstance().setAccount(getActivity(), pwd, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String data, Bundle arguments) {
                PlatformUtils.showToast(getActivity(), "账号设置成功");
                SqliteUtils.getInstance().changePassword(getContext(), pwd);//更新数据库的密码
                AccUtils.closeAllFragment(getActivity());
            }

            @Override
            public void onRequestFailed(int code, String message) {
            }
        });
    }
}
