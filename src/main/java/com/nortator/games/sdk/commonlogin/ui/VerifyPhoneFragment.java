/*
 * Checks a phone number by SMS code before password reset. sendVerifyCode validates the number
 * locally and asks AccountNetwork to send a code; on success it starts a 60-second countdown on
 * the get-code button and moves focus to the code field. verificationCode repeats the phone checks
 * and requires a code. It then calls CommonNetwork.findPwdVerificationCode and switches to
 * "REST_PASSWORD" on success. initView must run before initEvent, whose listeners attach to the
 * views initView looks up.
 */
package com.nortator.games.sdk.commonlogin.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.CountDownTimerUtils;
import com.nortator.games.sdk.commonlogin.network.CommonNetwork;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class VerifyPhoneFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {

    private Button getVerifyCodeButton;
    private EditText phoneNum;
    private EditText verifyCode;
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_verify_phone"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
    }

    @Override
    public void onClick(View view) {
        // Both buttons and the title bar reach this method through customClick. Any id other than
        // the two buttons goes to AccUtils.setTitleClick.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_verify_get_code")) { //获取验证码
            sendVerifyCode();
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_verify_commit")) {   //验证验证码
            verificationCode();
        } else {    //title左返回 右关闭
            AccUtils.setTitleClick(VerifyPhoneFragment.this, view, getActivity());
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the NEXT action is consumed; returning false leaves other actions to default
        // handling. NEXT in the phone field moves focus to the code field.
        if (actionId != EditorInfo.IME_ACTION_NEXT) {
            return false;
        }
        if (textView.getId() == phoneNum.getId() && phoneNum.hasFocus()) {
            verifyCode.requestFocus();
        }
        return true;
    }

    private void sendVerifyCode() {
        PlatformUtils.closeInputMethod(getDialog());
        String phone = phoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            PlatformUtils.showToastOne(getActivity(), "手机号不能为空");
            return;
        }
        // The number must be exactly 11 characters starting with '1': "13800000000" passes, while
        // "23800000000" or a 10-character entry is rejected. The other characters are not checked
        // here.
        if (phone.length() != 11 || phone.charAt(0) != '1') {
            PlatformUtils.showToastOne(getActivity(), "手机号格式不正确");
            return;
        }
        AccountNetwork.getInstance().sendVerifyCode(getActivity(), phone, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String s, Bundle arguments) {
                //获取验证码回调
                countDownTimerUtils = new CountDownTimerUtils(getVerifyCodeButton, 60000L, 1000L);
                // Each successful send creates a new timer on getVerifyCodeButton that runs for
                // 60000 ms in 1000 ms ticks.
                if (countDownTimerUtils != null) {
                    countDownTimerUtils.start();
                }
                //弹输入法，填充验证码
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Half a second after success, the code field takes focus and the soft
                        // keyboard opens there, since the request closed the input method first.
                        verifyCode.requestFocus();
                        PlatformUtils.showSoftInput(getActivity(), verifyCode);
                    }
                }, 500L);
            }

            @Override
            public void onRequestFailed(int errorCode, String errMsg) {

            }
        });
    }

    private void verificationCode() {
        PlatformUtils.closeInputMethod(getDialog());
        String phone = phoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            PlatformUtils.showToastOne(getActivity(), "手机号不能为空");
            return;
        }
        if (phone.length() != 11 || phone.charAt(0) != '1') {
            PlatformUtils.showToastOne(getActivity(), "手机号格式不正确");
            return;
        }
        String code = verifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            PlatformUtils.showToastOne(getActivity(), "验证码不能为空");
            return;
        }
        // On success, the arguments returned by the callback, not getArguments(), are passed to
        // the reset-password dialog.
        CommonNetwork.getInstance().findPwdVerificationCode(getActivity(), phone, code, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String s, Bundle arguments) {
                //验证成功
                fragmentHandleAble.switchDialog("REST_PASSWORD", arguments);
            }

            @Override
            public void onRequestFailed(int errorCode, String errMsg) {

            }
        });
    }

    private void initEvent() {
        // Back is handled only on ACTION_DOWN, so one press dismisses once.
        // dismissAllowingStateLoss still closes the dialog after state has been saved.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AccLog.e("VerifyPhoneFragment-监听到返回键dismiss()");
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
        phoneNum.setOnEditorActionListener(this);
        getVerifyCodeButton.setOnClickListener(customClick);
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false, getTitle(), customClick);
        getVerifyCodeButton = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_get_code"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_commit")).setOnClickListener(customClick);
        phoneNum = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_input_phone_num"));
        verifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_code"));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancels and clears the countdown started by a successful send.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
            countDownTimerUtils = null;
        }
    }

    @Override
    protected String getTitle() {
        return "验证手机";
    }
}
