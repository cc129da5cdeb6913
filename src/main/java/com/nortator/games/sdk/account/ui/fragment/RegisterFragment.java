/*
 * Collects a phone number, SMS code and password either to register a new account or to upgrade a
 * guest, chosen by ACCOUNT_PAGE_TAG. The get-code button validates the number, requests a code
 * and, on success, starts a 60-second countdown on the button. Commit validates the number, the
 * code and the password length before one verificationCode request with the number and password
 * AES-encoded. On success it marks the bundle as coming from registration and switches to
 * real-name verification. onDismiss cancels any running countdown.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nortator.games.sdk.account.Constants;
import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.CountDownTimerUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 注册通行证（REGISTER_COMMON）与游客升级（UPGRADE_GUEST）：手机号、验证码、密码，校验通过后进入实名
 */
public class RegisterFragment extends BaseDialogFragment {

    private EditText phoneNum, verifyCode, password;
    private Button getCodeButton;
    /**
     * Created on each successful code request; cleared and cancelled in onDismiss.
     */
    private CountDownTimerUtils countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_register"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A guest upgrade opens on its own, so it has no page to go back to.
        TitleUtils.getInstance().init(view, !isUpgrade(), false, getTitle(), customClick);
        phoneNum = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_phone"));
        verifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_code"));
        password = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_pwd"));
        getCodeButton = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_get_code"));
        getCodeButton.setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_commit")).setOnClickListener(customClick);
        CheckBox showPwd = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_show_pwd"));
        // Wires the checkbox to toggle whether the password field shows its characters.
        AccUtils.showOrHidePassword(showPwd, password);
        AccUtils.setCheckBoxPadding(getContext(), showPwd);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_register_get_code")) {
            sendVerifyCode();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_register_commit")) {
            commit();
        } else {
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    private void sendVerifyCode() {
        PlatformUtils.closeInputMethod(getDialog());
        // A null result means the toast has already been shown, so no request is sent.
        String phone = checkPhone();
        if (phone == null) {
            return;
        }
        AccountNetwork.getInstance().sendVerifyCode(getActivity(), phone, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String data, Bundle bundle) {
                PlatformUtils.showToast(getActivity(), "验证码已发送");
                // 60000 ms total in 1000 ms steps gives 60 one-second ticks on the button.
                countDownTimer = new CountDownTimerUtils(getCodeButton, 60000L, 1000L);
                countDownTimer.start();
            }

            @Override
            public void onRequestFailed(int code, String message) {
            }
        });
    }

    private void commit() {
        PlatformUtils.closeInputMethod(getDialog());
        String phone = checkPhone();
        if (phone == null) {
            return;
        }
        String code = verifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            PlatformUtils.showToastOne(getActivity(), "验证码不能为空");
            return;
        }
        String pwd = password.getText().toString();
        // Counts characters of the untrimmed input. For example, "12345" (5) is rejected, "123456"
        // passes, and 17 characters are rejected.
        if (pwd.length() < 6 || pwd.length() > 16) {
            PlatformUtils.showToastOne(getActivity(), "密码长度为6-16位");
            return;
        }
        // The number and password travel AES-encoded and stay so in the bundle for the real-name
        // step (registerAuthVerify) and the login after it.
        AccountNetwork.getInstance().verificationCode(getActivity(), AESUtils.encode(phone), AESUtils.encode(pwd), code, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String data, Bundle bundle) {
                // Written into the bundle returned by the callback, which is also the one passed
                // on to the next page.
                bundle.putInt("OPEN_AUTH_LOCATION", Constants.Params.REGISTER_OPEN);
                fragmentHandleAble.switchDialog("AUTH_REAL_NAME", bundle);
                // This page closes through AccUtils.delayedDismiss after the switch call rather
                // than at once.
                AccUtils.delayedDismiss(RegisterFragment.this);
            }

            @Override
            public void onRequestFailed(int code, String message) {
            }
        });
    }

    /**
     * @return the trimmed number, or null after a toast when it is not 11 digits starting with 1
     */
    private String checkPhone() {
        String phone = phoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            PlatformUtils.showToastOne(getActivity(), "手机号不能为空");
            return null;
        }
        // matches() checks the whole string. For example, "13800000000" passes, while
        // "23800000000" (wrong first digit) and "1380000000" (10 digits) fail.
        if (!phone.matches("1\\d{10}")) {
            PlatformUtils.showToastOne(getActivity(), "手机号格式不正确");
            return null;
        }
        return phone;
    }

    private boolean isUpgrade() {
        // No arguments or any other tag means plain registration.
        return getArguments() != null && "UPGRADE_GUEST".equals(getArguments().getString("ACCOUNT_PAGE_TAG"));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the countdown so it no longer updates the button once the page has closed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected String getTitle() {
        return isUpgrade() ? "升级通行证" : "注册通行证";
    }
}
