/*
 * Shows the age-suitability notice with a single acknowledge button. The text comes from
 * PlatformUtils.getValue with SUITABLE_AGE_TEXT, falling back to SUITABLE_AGE_TEXT_18 when that is
 * empty. The shared tip layout is reused with its cancel button hidden and the message made
 * scrollable. Every click, whether the button or the title bar, only dismisses this page.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.account.Constants;
import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 适龄提示: 显示 suitable_age_message, 应用没有配置时显示 suitable_age_message_18
 */
public class SuitableAgeFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_page_tip"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        String message = PlatformUtils.getValue(getContext(), Constants.SUITABLE_AGE_TEXT);
        if (TextUtils.isEmpty(message)) {
            // Used only when the primary key yields null or empty. If both are empty the text
            // stays blank.
            message = PlatformUtils.getValue(getContext(), Constants.SUITABLE_AGE_TEXT_18);
        }
        TextView text = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_tip_text"));
        // Allows a long notice to scroll inside the TextView instead of being cut off.
        text.setMovementMethod(ScrollingMovementMethod.getInstance());
        text.setText(message);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_tip_cancel")).setVisibility(View.GONE);
        Button ok = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_tip_ok"));
        ok.setText("我知道了");
        // The same listener serves the title bar from the init call above, so onClick treats every
        // view alike.
        ok.setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "适龄提示";
    }

    @Override
    public void onClick(View v) {
        // 只关闭本页, 回到打开它的页面
        dismissAllowingStateLoss();
    }
}
