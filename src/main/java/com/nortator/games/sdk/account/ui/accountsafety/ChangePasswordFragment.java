/*
 * Collects a new password twice on the shared form layout and submits it AES-encoded, together
 * with the arguments handed over by the verification step. The input is checked locally before any
 * request: it must not be empty, must be at least 6 characters and must match the confirmation. On
 * success, the same encoded value replaces the stored password in SQLite and all account pages
 * close.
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
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 修改通行证密码(二次验证通过后, 参数中带 SAFETY_TOKEN)
 */
public class ChangePasswordFragment extends BaseDialogFragment {

    private EditText newPwd;
    private EditText confirmPwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_page_form"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, true, false, getTitle(), customClick);
        ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_form_text"))).setText("请设置新的登录密码，密码长度为6-16位");
        newPwd = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_form_first"));
        confirmPwd = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_form_second"));
        newPwd.setHint("请输入新密码");
        confirmPwd.setHint("请再次输入新密码");
        // The form layout is shared by several pages, so each page sets its own hints and masks
        // its password fields here.
        newPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_form_commit")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "修改密码";
    }

    @Override
    public void onClick(View v) {
        // Any click other than commit is treated as a title-bar click.
        if (v.getId() != ResourcesUtil.getId("dl_sdk_acc_page_form_commit")) {
            AccUtils.setTitleClick(this, v, getActivity());
            return;
        }
        PlatformUtils.closeInputMethod(getDialog());
        String password = newPwd.getText().toString();
        if (TextUtils.isEmpty(password)) {
            PlatformUtils.showToastOne(getActivity(), "密码不能为空");
            return;
        }
        // Only the lower bound is enforced here: a 5-character password is rejected and a
        // 6-character one continues.
        if (password.length() < 6) {
            PlatformUtils.showToastOne(getActivity(), "密码长度为6-16位");
            return;
        }
        // Neither field is trimmed, so leading and trailing spaces must match exactly.
        if (!password.equals(confirmPwd.getText().toString())) {
            PlatformUtils.showToastOne(getActivity(), "两次输入的密码不一致");
            return;
        }
        // The password is encoded once and kept final, so the value sent to the server is exactly
        // the value written to the database in the success callback.
        final String pwd = AESUtils.encode(password);
        AccountNetwork.getInstance().safetyChangePassword(getActivity(), pwd, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String data, Bundle arguments) {
                PlatformUtils.showToast(getActivity(), "密码修改成功");
                SqliteUtils.getInstance().changePassword(getContext(), pwd);//更新数据库的密码
                // Closing all fragments ends the whole account flow instead of returning to the
                // safety centre.
                AccUtils.closeAllFragment(getActivity());
            }

            @Override
            public void onRequestFailed(int code, String message) {
            }
        });
    }
}
