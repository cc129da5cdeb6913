/*
 * Collects a custom account name and a password on the shared form layout, checks them locally,
 * and passes them to the SET_ACCOUNT_TIP confirmation page instead of submitting them. The account
 * is trimmed, must not be empty and must pass AccUtils.isValidAccount; the password must be at
 * least 6 characters. Both values are written into this page's own arguments, the password
 * AES-encoded. The confirmation page therefore receives them together with whatever the
 * verification step stored there.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 设置自定义账号与密码; 确认提示页(SET_ACCOUNT_TIP)提交
 */
public class SetAccountFragment extends BaseDialogFragment {

    private EditText accountEdit;
    private EditText pwdEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_page_form"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, true, false, getTitle(), customClick);
        ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_form_text"))).setText("设置后可使用该账号登录，账号只能包含字母和数字，设置后不可修改");
        accountEdit = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_form_first"));
        pwdEdit = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_form_second"));
        accountEdit.setHint("请输入账号");
        pwdEdit.setHint("请输入密码(6-16位)");
        // Only the password field is masked; the account field keeps the layout's input type.
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_form_commit")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "设置账号";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != ResourcesUtil.getId("dl_sdk_acc_page_form_commit")) {
            AccUtils.setTitleClick(this, v, getActivity());
            return;
        }
        PlatformUtils.closeInputMethod(getDialog());
        String account = accountEdit.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces become part of it.
        String password = pwdEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            PlatformUtils.showToastOne(getActivity(), "账号不能为空");
            return;
        }
        if (!AccUtils.isValidAccount(account)) {
            PlatformUtils.showToastOne(getActivity(), "账号只能包含字母和数字");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            PlatformUtils.showToastOne(getActivity(), "密码不能为空");
            return;
        }
        // Example: "abc12" (5 characters) is rejected and "abc123" passes.
        if (password.length() < 6) {
            PlatformUtils.showToastOne(getActivity(), "密码长度为6-16位");
            return;
        }
        // The arguments are written to directly, so this page must have been opened with a
        // non-null arguments bundle.
        Bundle bundle = getArguments();
        bundle.putString("CUSTOM_ACCOUNT", account);
        bundle.putString("PASSWORD", AESUtils.encode(password));
        fragmentHandleAble.switchDialog("SET_ACCOUNT_TIP", bundle);
    }
}
