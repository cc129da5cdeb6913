/*
 * Tells the user the login has expired and restarts login on request. The message comes from
 * ERROR_MSG when present. The commit button calls DLLogin.reLogin with Account.loginCallback, so
 * the result goes to the game's stored login callback, and then closes this page.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 登录失效提示（TIP_RE_LOGIN），按上次登录方式重新登录
 */
public class ReLoginFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_relogin"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        // Missing arguments or an empty ERROR_MSG keep the layout's own text.
        String msg = getArguments() == null ? "" : getArguments().getString("ERROR_MSG", "");
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_relogin_text"))).setText(msg);
        }
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_relogin_commit")).setOnClickListener(customClick);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_relogin_commit")) {
            // The re-login opens its own page (or WeChat) in this host, so only this tip closes.
            DLLogin.sharedInstance().reLogin(Account.loginCallback);
            dismissAllowingStateLoss();
        } else {
            // Title-bar clicks are delegated to the shared handler.
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    @Override
    protected String getTitle() {
        return "提示";
    }
}
