/*
 * Shows the common account login dialog. It fills the account field from the fragment arguments
 * and, on submit, checks the account and password before passing them to CommonNetwork. The
 * register and forgot-password buttons switch dialogs through fragmentHandleAble with the same
 * arguments bundle, so values a login attempt writes into it travel with them. initView must run
 * before initData and initEvent, because both of those read the view fields it assigns.
 */
package com.nortator.games.sdk.commonlogin.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseCommonLoginFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.commonlogin.network.CommonNetwork;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class CommonLoginFragment extends BaseCommonLoginFragment implements TextView.OnEditorActionListener {

    /**
     * Assigned in initView, so these stay null until onViewCreated has run.
     */
    private EditText loginAccount, loginPwd;
    private CheckBox showOrHidePwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_common_login"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_common_login_register")) {//普通账号注册
            // Registration depends on the platform config: when the account feature is off, the
            // user gets a toast and no dialog switch happens.
            if (!PlatformSdk.config().isAccountEnable()) {
                PlatformUtils.showToastOne(getActivity(), "当前版本不支持该功能");
                return;
            }
            // Passing getArguments() carries any account that requestLogin already stored on to
            // the next dialog.
            fragmentHandleAble.switchDialog("REGISTER_COMMON", getArguments());
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_common_login_forget_pwd")) {//验证手机号
            fragmentHandleAble.switchDialog("VERIFY_PHONE", getArguments());
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_common_login_commit")) {//请求登录
            requestLogin();
        } else {
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    //请求登录
    private void requestLogin() {
        PlatformUtils.closeInputMethod(getDialog());
        // The account is trimmed, so " abc1 " is checked and sent as "abc1". The password below is
        // not trimmed, so its spaces count toward its length and are encoded.
        String account = loginAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            PlatformUtils.showToastOne(getActivity(), "账号不能为空");
            return;
        }
        if (!AccUtils.isValidAccount(account)) {
            PlatformUtils.showToastOne(getActivity(), "账号只能包含字母和数字");
            return;
        }
        String password = loginPwd.getText().toString();
        if (TextUtils.isEmpty(password)) {
            PlatformUtils.showToastOne(getActivity(), "密码不能为空");
            return;
        }
        // Only the minimum is checked here: a 5-character password is rejected and a 6-character
        // one passes.
        if (password.length() < 6) {
            PlatformUtils.showToastOne(getActivity(), "密码长度为6-16位");
            return;
        }
        // This writes into the fragment's own arguments bundle, not a copy, so the account and
        // encoded password stay there for later switchDialog calls and for initData.
        Bundle bundle = getArguments();
        bundle.putString("LOGIN_ACCOUNT", account);
        // Only the AES-encoded form of the password is put in the bundle.
        bundle.putString("PASSWORD", AESUtils.encode(password));
        // Both callback bodies are empty, so this fragment takes no action of its own when the
        // request ends.
        CommonNetwork.getInstance().commonLogin(getActivity(), bundle, this, fragmentHandleAble, new OnRequestCallback<LoginBean>() {
            @Override
            public void onRequestSuccess(LoginBean loginBean, Bundle bundle) {
            }

            @Override
            public void onRequestFailed(int code, String message) {
            }
        });
    }

    private void initEvent() {
        // Only the account field gets this listener, so onEditorAction receives actions from that
        // field alone.
        loginAccount.setOnEditorActionListener(this);
        AccUtils.showOrHidePassword(showOrHidePwd, loginPwd);
    }

    private void initData() {
        // Both missing arguments and an empty LOGIN_ACCOUNT leave the field blank.
        if (getArguments() != null) {
            String account = getArguments().getString("LOGIN_ACCOUNT");
            if (!TextUtils.isEmpty(account) && loginAccount != null) {
                loginAccount.setText(account);
            }
        }
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login_register")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login_forget_pwd")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login_commit")).setOnClickListener(customClick);
        loginAccount = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login_acc"));
        loginPwd = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login_pwd"));
        showOrHidePwd = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login_show_pwd"));
        AccUtils.setCheckBoxPadding(getContext(), showOrHidePwd);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // NEXT from the focused account field moves focus to the password field. Every NEXT
        // returns true, so the action is consumed, while other actions return false and keep the
        // default IME handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                if (v.getId() == loginAccount.getId() && loginAccount.hasFocus()) {
                    loginPwd.requestFocus();//获取焦点
                }
                return true;
            default:
                break;
        }
        return false;
    }
}
