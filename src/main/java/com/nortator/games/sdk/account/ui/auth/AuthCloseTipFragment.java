/*
 * Confirms leaving real-name verification before it is finished. "Continue" dismisses the tip and
 * returns to the form. "Exit" closes every account page when verification was opened from the game
 * or the page tag is UPGRADE_GUEST. Otherwise it closes the verification and result pages and
 * shows the landing page.
 */
package com.nortator.games.sdk.account.ui.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.account.Constants;
import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 实名认证未完成就关闭时的提示: 继续认证, 或按 OPEN_AUTH_LOCATION 退出
 */
public class AuthCloseTipFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_page_tip"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, false, true, getTitle(), customClick);
        ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_tip_text")))
                .setText("您还未完成实名认证。根据国家相关规定，未实名认证的用户无法进入游戏，确定要退出实名认证吗？");
        // The layout's cancel button becomes "exit" and its OK button becomes "continue", so the
        // id checks in onClick run opposite to the labels.
        Button exit = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_tip_cancel"));
        Button goOn = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_tip_ok"));
        exit.setText("退出");
        goOn.setText("继续认证");
        exit.setOnClickListener(customClick);
        goOn.setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "提示";
    }

    @Override
    public void onClick(View v) {
        // Title-bar clicks match neither id and do nothing.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_page_tip_ok")) {
            dismissAllowingStateLoss();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_page_tip_cancel")) {
            // A missing OPEN_AUTH_LOCATION reads as 0.
            int location = getArguments().getInt("OPEN_AUTH_LOCATION");
            AccLog.e("退出实名认证, OPEN_AUTH_LOCATION = " + location);
            if (location == Constants.Params.OUT_OPEN || "UPGRADE_GUEST".equals(getArguments().getString("ACCOUNT_PAGE_TAG"))) {
                // 游戏内打开的实名或游客升级: 关闭所有页面回到游戏
                AccUtils.closeAllFragment(getActivity());
                return;
            }
            // 登录或注册中: 未实名不能登录, 回到着陆页
            AccUtils.closeFragment(getActivity(), "AUTH_REAL_NAME");
            AccUtils.closeFragment(getActivity(), "REAL_NAME_RESULT");
            // The landing page is opened with no arguments, so none of this flow's data carries
            // over.
            fragmentHandleAble.switchDialog("LANDING", null);
            dismissAllowingStateLoss();
        }
    }
}
