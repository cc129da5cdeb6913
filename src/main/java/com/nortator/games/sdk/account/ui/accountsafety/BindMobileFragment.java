/*
 * Reuses the code-verification page to bind a new phone number. It shows the phone field, sends a
 * code to the number typed there, and verifies that code, then closes every account page on
 * success. Both steps run getPhone first and stop if it rejects the input.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 绑定手机: 输入新手机号与验证码. SAFETY_ACTION 为 1 时服务器只返回新手机号,
 * 其他场景(更换手机)由 AccountNetwork 关闭安全中心并用新手机号重新登录.
 */
public class BindMobileFragment extends SafetyVerifyFragment {

    @Override
    protected void initText(TextView text) {
        // This override does not call super, so the phone field stays visible; the base version
        // hides it.
        text.setText("请输入要绑定的手机号，绑定后可使用手机号登录");
    }

    @Override
    protected String getTitle() {
        return "绑定手机";
    }

    @Override
    protected void sendCode() {
        String phone = getPhone();
        // A null result means getPhone has already shown a toast, so no request is made.
        if (phone != null) {
            AccountNetwork.getInstance().changeMobileSendVerifyCode(getActivity(), phone, getArguments(), this, fragmentHandleAble, codeSent());
        }
    }

    @Override
    protected void verify(String code) {
        String phone = getPhone();
        if (phone == null) {
            return;
        }
        AccountNetwork.getInstance().changeMobileVerificationCode(getActivity(), phone, code, getArguments(), this, fragmentHandleAble, new OnRequestCallback() {
            @Override
            public void onRequestSuccess(Object data, Bundle arguments) {
                PlatformUtils.showToast(getActivity(), "手机绑定成功");
                AccUtils.closeAllFragment(getActivity());
            }

            @Override
            public void onRequestFailed(int code, String message) {
            }
        });
    }

    private String getPhone() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            PlatformUtils.showToastOne(getActivity(), "手机号不能为空");
            return null;
        }
        // Only the length and the first character are checked. For example, "12345" fails on
        // length and "23456789012" fails on the leading character.
        if (phone.length() != 11 || phone.charAt(0) != '1') {
            PlatformUtils.showToastOne(getActivity(), "手机号格式不正确");
            return null;
        }
        return phone;
    }
}
