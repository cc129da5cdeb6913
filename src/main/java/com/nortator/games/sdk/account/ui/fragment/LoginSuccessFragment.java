/*
 * Greets the user and, 1500 ms later, reports a successful login to the game and then closes every
 * page and finishes the host activity. The greeting name falls back from NICK to the masked
 * LOGIN_ACCOUNT to Constants.DEFAULT_NICK. report() can be reached both from that delayed task and
 * from onDismiss. The reported flag makes the first call win, so the game gets one callback
 * whichever path runs first.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.Constants;
import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 登录成功提示：显示账号，稍后把登录成功回调给游戏并关闭所有页面
 */
public class LoginSuccessFragment extends BaseDialogFragment {

    /**
     * Guards report() so the login callback fires at most once per fragment instance.
     */
    private boolean reported;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_login_success"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String name = args.getString("NICK", "");
        if (TextUtils.isEmpty(name)) {
            // Used only when NICK is missing or empty. For example, with NICK "" and LOGIN_ACCOUNT
            // set, the greeting shows AccUtils.maskPhone's output. If that is empty too,
            // DEFAULT_NICK is used.
            name = AccUtils.maskPhone(args.getString("LOGIN_ACCOUNT", ""));
        }
        if (TextUtils.isEmpty(name)) {
            name = Constants.DEFAULT_NICK;
        }
        ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_success_text"))).setText("欢迎回来，" + name);
        // Captured now because getActivity() returns null once the fragment is detached, which can
        // happen before the delay ends.
        final FragmentActivity activity = getActivity();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reports before closing. If closing dismisses this page, the resulting onDismiss
                // call hits the flag and returns.
                report();
                AccUtils.closeAllFragmentAndFinish(activity);
            }
        }, 1500);
    }

    /**
     * A page closed before the delay (Back key, host destroyed) still reports the login.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        report();
    }

    private void report() {
        if (reported) {
            return;
        }
        reported = true;
        // Falls back to an empty token when there are no arguments or no VERIFY_TOKEN.
        String verifyToken = getArguments() == null ? "" : getArguments().getString("VERIFY_TOKEN", "");
        AccUtils.loginCallback(0, verifyToken, ErrorResult.LOGIN_SUCCESS.getCode(), ErrorResult.LOGIN_SUCCESS.getMessage());
    }

    @Override
    protected String getTitle() {
        return "登录成功";
    }
}
