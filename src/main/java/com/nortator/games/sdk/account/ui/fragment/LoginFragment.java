/*
 * Shows the login choices and routes the user to the chosen login page. onViewCreated reads its
 * flags from the arguments, treating missing arguments as an empty bundle, so the defaults apply:
 * no auto-login panel, privacy row shown, WeChat allowed. It then shows or hides the panels and
 * the login buttons, each of which also needs AccConfig to report that it exists. Every button
 * goes to onClick through customClick. The policy links open launcher pages directly, while each
 * login button must first pass agreed(). It then records AccConfig.nowLoginType (common 1, WeChat
 * 2, guest 0) and switches pages.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;

/**
 * 登录着陆页：列出已有的登录方式（微信、通行证、游客）与用户协议勾选；自动登录时只显示登录中
 */
public class LoginFragment extends BaseDialogFragment {

    private CheckBox privacyCheck;
    /**
     * Kept for agreed(). When false, the checkbox is never consulted.
     */
    private boolean showPrivacy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_login"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        boolean autoLogin = args.getBoolean("IS_SHOW_AUTO_LOGIN", false);
        showPrivacy = args.getBoolean("IS_SHOW_PRIVACY", true);

        TextView msg = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_msg"));
        String panelMsg = args.getString("LOGIN_PANEL_MSG", "");
        msg.setText(panelMsg);
        // An empty or missing LOGIN_PANEL_MSG hides the message line entirely.
        msg.setVisibility(TextUtils.isEmpty(panelMsg) ? View.GONE : View.VISIBLE);

        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_auto")).setVisibility(autoLogin ? View.VISIBLE : View.GONE);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_ways")).setVisibility(autoLogin ? View.GONE : View.VISIBLE);
        // The privacy row shows only when both conditions hold. For example, autoLogin=false with
        // showPrivacy=true shows it, while autoLogin=true hides it whatever the privacy flag says.
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_privacy_layout")).setVisibility(!autoLogin && showPrivacy ? View.VISIBLE : View.GONE);
        // IS_LOGIN carries the game's "show WeChat" flag of showLoginPanel; other openings show it.
        setWay(view, "dl_sdk_acc_login_wechat", AccConfig.wechatExists() && args.getBoolean("IS_LOGIN", true));
        setWay(view, "dl_sdk_acc_login_common", AccConfig.commonExists());
        setWay(view, "dl_sdk_acc_login_guest", AccConfig.guestExists());

        // The checkbox is looked up regardless of showPrivacy, so agreed() always has a non-null
        // view after onViewCreated.
        privacyCheck = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_privacy_check"));
        AccUtils.setCheckBoxPadding(getContext(), privacyCheck);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_policy")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_guide")).setOnClickListener(customClick);
    }

    /**
     * Binds the shared listener even when the button is hidden. A GONE view receives no clicks, so
     * hiding it is enough.
     */
    private void setWay(View view, String id, boolean show) {
        View way = view.findViewById(ResourcesUtil.getId(id));
        way.setVisibility(show ? View.VISIBLE : View.GONE);
        way.setOnClickListener(customClick);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The policy and guide links are checked first because they need no agreement.
        if (id == ResourcesUtil.getId("dl_sdk_acc_login_policy")) {
            DLLauncher.showPage(getActivity(), DLLauncherPageType.POLICY);
        } else if (id == ResourcesUtil.getId("dl_sdk_acc_login_guide")) {
            DLLauncher.showPage(getActivity(), DLLauncherPageType.PRIVACY_GUIDE);
        } else if (id == ResourcesUtil.getId("dl_sdk_acc_login_common")) {
            if (agreed()) {
                AccConfig.nowLoginType = 1;
                Bundle bundle = new Bundle();
                // Only the common login gets a LOGIN_PAGE entry. The WeChat and guest pages
                // receive a fresh empty bundle, not this page's arguments.
                bundle.putString("LOGIN_PAGE", "COMMON_LOGIN");
                AccUtils.switchCommonLogin(fragmentHandleAble, bundle);
            }
        } else if (id == ResourcesUtil.getId("dl_sdk_acc_login_wechat")) {
            if (agreed()) {
                AccConfig.nowLoginType = 2;
                fragmentHandleAble.switchDialog("WECHAT_LOGIN", new Bundle());
            }
        } else if (id == ResourcesUtil.getId("dl_sdk_acc_login_guest")) {
            if (agreed()) {
                AccConfig.nowLoginType = 0;
                fragmentHandleAble.switchDialog("GUEST_LOGIN", new Bundle());
            }
        } else {
            // Any other id, such as a title-bar button, is handled by AccUtils.setTitleClick.
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    private boolean agreed() {
        // The check blocks only when the row was meant to show and the box is unticked, and a
        // toast tells the user why.
        if (showPrivacy && !privacyCheck.isChecked()) {
            PlatformUtils.showToastOne(getActivity(), "请先阅读并同意《用户协议》和《隐私保护指引》");
            return false;
        }
        return true;
    }

    @Override
    protected String getTitle() {
        return "登录";
    }
}
