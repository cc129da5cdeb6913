/*
 * Runs a send-code and check-code step on the code layout, using hooks that subclasses override.
 * initText sets the prompt, sendCode and verify issue the requests, and codeSent builds the
 * callback that starts a resend countdown. In this base form, the page requests a code using its
 * arguments. Once the server accepts the code, it opens the page for SAFETY_ACTION and closes
 * itself. The countdown is the only state kept between clicks, and it is cancelled when the dialog
 * is dismissed.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.CountDownTimerUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 二次验证: 向已绑定的手机发送验证码并校验, 通过后进入 SAFETY_ACTION 对应的页面.
 * 绑定/更换手机页沿用本页的布局、验证码倒计时与点击处理.
 */
public class SafetyVerifyFragment extends BaseDialogFragment {

    /**
     * This field is protected so that subclasses which collect a new number can read it; the base
     * page hides it.
     */
    protected EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    /**
     * Null until a code has been sent; it is set on each successful send and cleared on dismiss.
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_page_code"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, true, false, getTitle(), customClick);
        phoneEdit = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_code_phone"));
        codeEdit = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_code_code"));
        getCodeButton = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_code_get_code"));
        getCodeButton.setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_code_commit")).setOnClickListener(customClick);
        initText((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_code_text")));
    }

    protected void initText(TextView text) {
        // The number is the MOBILE_NUMBER placed in the arguments by the safety centre, and only
        // its masked form is shown.
        phoneEdit.setVisibility(View.GONE);
        text.setText("为了您的账号安全，请先验证已绑定的手机：" + AccUtils.maskPhone(getArguments().getString("MOBILE_NUMBER", "")));
    }

    @Override
    protected String getTitle() {
        return "安全验证";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_page_code_get_code")) {
            PlatformUtils.closeInputMethod(getDialog());
            sendCode();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_page_code_commit")) {
            PlatformUtils.closeInputMethod(getDialog());
            // The code is trimmed, so input made only of spaces counts as empty and is rejected
            // before any request.
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                PlatformUtils.showToastOne(getActivity(), "验证码不能为空");
                return;
            }
            verify(code);
        } else {    //title左返回 右关闭
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    protected void sendCode() {
        AccountNetwork.getInstance().safetySendVerifyCode(getActivity(), getArguments(), this, fragmentHandleAble, codeSent());
    }

    protected void verify(String code) {
        // SAFETY_ACTION, set back in preCheck, picks the next page through getPage; for example, 3
        // opens CHANGE_PWD. The updated arguments are passed on, and then this page closes.
        AccountNetwork.getInstance().safetyVerificationCode(getActivity(), code, getArguments(), this, fragmentHandleAble, new OnRequestCallback<Integer>() {
            @Override
            public void onRequestSuccess(Integer action, Bundle arguments) {
                // SAFETY_TOKEN 已写入参数, 进入要做的操作
                fragmentHandleAble.switchDialog(AccountSafetyFragment.getPage(arguments.getInt("SAFETY_ACTION")), arguments);
                // dismissAllowingStateLoss does not throw if the activity state was already saved
                // before the response arrived.
                dismissAllowingStateLoss();
            }

            @Override
            public void onRequestFailed(int code, String message) {
            }
        });
    }

    /**
     * 验证码发出后开始倒计时, 并把焦点交给验证码输入框
     */
    protected OnRequestCallback<String> codeSent() {
        return new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String data, Bundle arguments) {
                // 60000 ms with a 1000 ms interval gives sixty one-second ticks on the get-code
                // button.
                countDownTimerUtils = new CountDownTimerUtils(getCodeButton, 60000L, 1000L);
                countDownTimerUtils.start();
                codeEdit.requestFocus();
            }

            @Override
            public void onRequestFailed(int code, String message) {
            }
        };
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancelling stops the timer from updating the button after the dialog is gone. The null
        // check covers a dismiss that happens before any code was sent.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
            countDownTimerUtils = null;
        }
    }
}
