/*
 * Follows the same flow as binding a phone; only the prompt and the title differ.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

import android.widget.TextView;

/**
 * 更换绑定手机: 与绑定手机相同, 成功后用新手机号重新登录
 */
public class ChangeBindMobileFragment extends BindMobileFragment {

    @Override
    protected void initText(TextView text) {
        text.setText("请输入新的手机号，更换成功后将使用新手机号重新登录");
    }

    @Override
    protected String getTitle() {
        return "更换手机";
    }
}
