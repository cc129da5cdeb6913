/*
 * Asks the user to confirm a paid nickname change. It reads USER_INFO_COST, COIN and NEW_NICK from
 * the bundle ModifyUserInfoFragment filled. OK submits through ModifyUserInfoFragment.modifyNick
 * with this fragment. Any other click closes only this page.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 修改昵称的花费确认
 */
public class ModifyUserInfoTipFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_page_tip"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, false, true, getTitle(), customClick);
        Bundle bundle = getArguments();
        ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_tip_text")))
                .setText("本次修改昵称需消耗" + bundle.getInt("USER_INFO_COST") + "多乐币（当前余额" + bundle.getLong("COIN")
                        + "多乐币），确定将昵称修改为“" + bundle.getString("NEW_NICK") + "”吗？");
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_tip_cancel")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_tip_ok")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "提示";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_page_tip_ok")) {
            // This page is passed as the fragment, so modifyNick's success step uses this page's
            // activity.
            ModifyUserInfoFragment.modifyNick(this, getArguments());
        } else {
            // Cancel and title clicks both land here and leave the edit page underneath untouched.
            dismissAllowingStateLoss();
        }
    }
}
