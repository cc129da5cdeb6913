/*
 * Runs a countdown on a verification-code button. Each tick disables the button, switches it to
 * the disabled background and shows the seconds left after a prefix. On finish, the label read
 * from the button at construction, the normal background and clickability are restored. An
 * optional callback receives every tick and the finish.
 */
package com.nortator.games.sdk.account.utils;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;

import com.nortator.games.sdk.account.interfaces.OnCountDownTimerCallback;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 功能描述： 倒数计时工具类
 */
public class CountDownTimerUtils extends CountDownTimer {
    private Button mButton;
    private OnCountDownTimerCallback mCallback;
    /**
     * Default prefix used by the three-argument constructor; the five-argument one replaces it,
     * and an empty prefix drops the closing bracket.
     */
    private String text = "重新获取(";
    private String buttonText;

    /**
     * @param mButton           倒数计时使用的按钮
     * @param millisInFuture    总共倒数时长
     * @param countDownInterval 倒数时间间隔
     */
    public CountDownTimerUtils(Button mButton, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mButton = mButton;
        // Captured here, so the timer must be built while the button still shows its resting
        // label.
        buttonText = mButton.getText().toString();
    }

    /**
     * @param mButton           倒数计时使用的按钮
     * @param millisInFuture    总共倒数时长
     * @param countDownInterval 倒数时间间隔
     */
    public CountDownTimerUtils(Button mButton, long millisInFuture, long countDownInterval,
                               String text, OnCountDownTimerCallback callback) {
        super(millisInFuture, countDownInterval);
        this.mButton = mButton;
        this.text = text;
        buttonText = mButton.getText().toString();
        mCallback = callback;
    }

    /**
     * 计时过程显示
     */
    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setClickable(false);
        mButton.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_acc_enabled_button"));
        // Rounds up to whole seconds: 60000 ms gives 59999/1000+1 = 60, 59001 gives 60, and 1
        // gives 1. With the default prefix the button reads "重新获取(60s)"; with an empty one it
        // reads "60s".
        long secondsLeft = (millisUntilFinished - 1) / 1000 + 1;
        mButton.setText(new StringBuilder().append(text).append(secondsLeft).append(TextUtils.isEmpty(text) ? "s" : "s)").toString());
        if (mCallback != null) {
            mCallback.onTick(millisUntilFinished);
        }
    }

    /**
     * 计时完毕时触发
     */
    @Override
    public void onFinish() {
        mButton.setText(buttonText);
        mButton.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_acc_button_get_verify_code"));
        mButton.setClickable(true);
        if (mCallback !=null){
            mCallback.onFinish();
        }
    }
}
