/*
 * Lets the user set a new password after phone verification. It checks that the password has at
 * least six characters, AES-encodes it and sends it with the fragment arguments through
 * CommonNetwork.resetPassword. On success it saves the encoded password to the local account store
 * and closes the verification and password-error dialogs. It then opens the account switcher or
 * just dismisses itself, depending on whether saved accounts exist. The arguments bundle must be
 * non-null, since initData reads it without a check.
 */
package com.nortator.games.sdk.commonlogin.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.commonlogin.network.CommonNetwork;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.util.List;

public class ResetPasswordFragment extends BaseDialogFragment {
    private EditText newPwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_reset_pwd"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData(view);
        initEvent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_reset_pwd_commit")) {//重置密码
            resetPassword();
        } else {
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    //重置密码
    private void resetPassword() {
        PlatformUtils.closeInputMethod(getDialog());
        // The password is not trimmed, so spaces count toward the six-character minimum.
        String password = newPwd.getText().toString();
        if (TextUtils.isEmpty(password)) {
            PlatformUtils.showToastOne(getActivity(), "密码不能为空");
            return;
        }
        if (password.length() < 6) {
            PlatformUtils.showToastOne(getActivity(), "密码长度为6-16位");
            return;
        }
        // Encoded once and kept final, so the same value is both sent in the request and saved
        // locally by the callback.
        final String pwd = AESUtils.encode(password);
        final Bundle bundle = getArguments();
        CommonNetwork.getInstance().resetPassword(getActivity(), pwd, bundle, this, fragmentHandleAble, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String o, Bundle bundle) {
                PlatformUtils.showToast(getActivity(), "密码重置成功");
                // The local store gets the encoded string, not the plain text.
                SqliteUtils.getInstance().changePassword(getContext(), pwd);//更新数据库的密码
                AccUtils.closeFragment(getActivity(), "VERIFY_PHONE");//关闭短信界面
                AccUtils.closeFragment(getActivity(), "PASSWORD_ERROR_TIP");//关闭密码错误提示界面
                List<AccountInfo> list = SqliteUtils.getInstance().getAccList();
                // With at least one saved account, the flow moves to SWITCH_ACCOUNT and the login
                // dialog is closed as well. With a null or empty list, only this dialog is
                // dismissed.
                if (list != null && list.size() > 0) {
                    // This bundle is the callback's parameter, which shadows the arguments bundle
                    // captured above.
                    fragmentHandleAble.switchDialog("SWITCH_ACCOUNT", bundle);
                    AccUtils.delayedDismiss(ResetPasswordFragment.this);
                    AccUtils.closeFragment(getActivity(), "COMMON_LOGIN");//关闭登录界面
                } else {
                    // dismissAllowingStateLoss avoids the IllegalStateException that a plain
                    // dismiss can throw if the activity has already saved its state when the
                    // response arrives.
                    ResetPasswordFragment.this.dismissAllowingStateLoss();
                }
            }

            @Override
            public void onRequestFailed(int code, String message) {

            }
        });
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is acted on, so one Back press, which delivers both a down and
                // an up event, dismisses only once.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            AccLog.e("ResetPasswordFragment-监听到返回键dismiss()");
                            ResetPasswordFragment.this.dismissAllowingStateLoss();
                            return true;
                        default:
                            break;
                    }
                }
                // Returning false leaves every other key to the dialog's default handling.
                return false;
            }
        });
    }

    private void initData(View view) {
        // With the empty default, a missing MOBILE entry leaves the phone label untouched. A
        // present number is shown masked.
        String phone = getArguments().getString("MOBILE", "");
        if (!TextUtils.isEmpty(phone)) {
            TextView phoneNum = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_reset_pwd_phone_num"));
            phoneNum.setText("手机号：" + AccUtils.maskPhone(phone));
        }
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false, getTitle(), customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_reset_pwd_commit")).setOnClickListener(customClick);
        newPwd = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_reset_pwd_new_pwd"));
    }

    @Override
    protected String getTitle() {
        return "重置密码";
    }
}
