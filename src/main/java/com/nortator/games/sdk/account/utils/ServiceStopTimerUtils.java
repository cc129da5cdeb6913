/*
 * Keeps a confirm button disabled while a countdown runs, showing the seconds left, and re-enables
 * it with its plain label and green background when the time is up.
 */
package com.nortator.games.sdk.account.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 功能描述：确认按钮倒数计时
 */
public class ServiceStopTimerUtils extends CountDownTimer {
    private Button mButton;

    /**
     * @param mButton           倒数计时使用的按钮
     * @param millisInFuture    总共倒数时长
     * @param countDownInterval 倒数时间间隔
     */
    public ServiceStopTimerUtils(Button mButton, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mButton = mButton;
    }

    /**
     * 计时过程显示
     * @param millisUntilFinished Millis until finished
     */
    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setClickable(false);
        mButton.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_acc_button_un_click"));
        // Whole seconds are rounded down, so 4999 ms shows 4s.
        mButton.setText("确 认（" + millisUntilFinished / 1000 + "s）");
    }

    /**
     * 计时完毕时触发
     */
    @Override
    public void onFinish() {
        // The label is fixed here rather than read from the button, so whatever text the button
        // had before the countdown is replaced.
        mButton.setText("确 认");
        mButton.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_core_button_green"));
        mButton.setClickable(true);
    }
}
