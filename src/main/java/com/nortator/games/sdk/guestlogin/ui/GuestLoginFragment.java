/*
 * Shows the guest mode disclaimer dialog with two actions. A text link starts the guest login
 * request, and a button switches to common login. onClick tells the link, the button and the
 * title's close control apart by ids resolved from resource names. initViewAndData must run before
 * initEvent, because the listeners are set on the views it looks up. Results of the guest request
 * are handled in GuestNetwork and AccountNetwork, not here.
 */
package com.nortator.games.sdk.guestlogin.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.guestlogin.network.GuestNetwork;

public class GuestLoginFragment extends BaseDialogFragment {

    private Button commonLogin;
    private TextView guestLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name at runtime through ResourcesUtil, not through a
        // generated R field.
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_guest_login"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This order matters: initEvent uses commonLogin and guestLogin, which are null until
        // initViewAndData assigns them.
        initViewAndData(view);
        initEvent();
    }

    @Override
    public void onClick(View view) {
        // Each branch compares against an id resolved by name, so the names must match those in
        // the layout.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_to_guest_login")) {
            // The fragment passes itself as the dialog and leaves both callback methods empty.
            // Success handling happens inside the network call's result path.
            GuestNetwork.guestLogin(getActivity(), this, getArguments(), fragmentHandleAble, new OnRequestCallback() {
                @Override
                public void onRequestSuccess(Object obj, Bundle bundle) {

                }
                @Override
                public void onRequestFailed(int code, String msg) {
                }
            });

        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_guest_login_common_login")) {
            // The login type is set to 1 before the switch, so code that reads
            // AccConfig.nowLoginType afterwards sees the common login choice.
            AccConfig.nowLoginType = 1;
            // The arguments bundle is changed in place and must not be null here.
            Bundle bundle = getArguments();
            bundle.putString("LOGIN_PAGE", "COMMON_LOGIN");
            AccUtils.switchCommonLogin(fragmentHandleAble, bundle);
            // The dialog is dismissed after a delay, not at once, after the common login page has
            // been requested.
            AccUtils.delayedDismiss(this);
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) { // close
            // 关闭弹框
            dismissAllowingStateLoss();
        }
    }

    private void initEvent() {
        guestLogin.setOnClickListener(customClick);
        commonLogin.setOnClickListener(customClick);
    }

    private void initViewAndData(View view) {
        TitleUtils.getInstance().init(view,
                false, false,
                getTitle(), customClick);

        commonLogin = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_guest_login_common_login"));
        // INVISIBLE hides the button but keeps its space in the layout, so the rest of the dialog
        // does not shift.
        if (!AccConfig.commonExists()) {
            commonLogin.setVisibility(View.INVISIBLE);
        }
        guestLogin = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_to_guest_login"));
        PlatformUtils.setTextViewUnderline(guestLogin);

        TextView guestLoginTipText = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_guest_login_tip_text"));
        // Scrolling movement lets the long tip text scroll inside its view.
        guestLoginTipText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Html.fromHtml treats raw newlines as spaces, so each "\n" is replaced with "<br />" to
        // keep the paragraph break. The font tag colours the middle sentence.
        guestLoginTipText.setText(Html.fromHtml(
                ("　　亲爱的用户，您正在选择游客模式登录游戏。该模式下游戏数据在更换设备后无法转移！" +
                        "<font color='#D28119'>对此造成的损失，多乐游戏团队将不承担任何责任。</font>\n" +
                        "　　为了您的账号和虚拟财产安全，我们强烈建议您使用微信或者多乐通行证登录，或者在登录后将游客账号升级为多乐通行证。")
                        .replace("\n", "<br />")));
    }

    @Override
    protected String getTitle() {
        // initViewAndData passes this title to TitleUtils.
        return "免责声明";
    }
}
