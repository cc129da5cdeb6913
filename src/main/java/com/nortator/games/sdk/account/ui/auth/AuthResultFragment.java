/*
 * Shows the result of real-name verification and either closes the page or sends the user back
 * into verification. When the arguments carry no STATUS, onViewCreated first loads the locally
 * stored real-name info, passes it with the arguments bundle to AuthFragment.putRealNameInfo, and
 * reports it to the game through fragmentHandleAble. It then reads STATUS from that same bundle.
 * The verified flag computed there is what onClick branches on.
 */
package com.nortator.games.sdk.account.ui.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 实名认证结果: 显示认证状态与说明; 认证失败或未认证时可重新认证
 */
public class AuthResultFragment extends BaseDialogFragment {

    /**
     * Set once in onViewCreated and true only for status 1 or 2. onClick tests it before looking
     * at which view was clicked.
     */
    private boolean verified;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_page_tip"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        Bundle bundle = getArguments();
        if (!bundle.containsKey("STATUS")) {
            // 游戏直接打开(已实名): 读取本地实名信息, 并回调给游戏
            RealNameInfo info = SqliteUtils.getInstance().getRealNameInfo(getContext());
            // If the database has no record, the info is parsed by JsonParseUtils instead.
            if (info == null) {
                info = JsonParseUtils.getRealNameInfo(getContext());
            }
            AuthFragment.putRealNameInfo(bundle, info);
            fragmentHandleAble.realNameResult(info);
        }
        // getLong returns 0 when the key is absent. For example, 1 or 2 gives "已实名认证", 3 gives
        // "实名认证失败", and 0 or any other value gives "未实名认证".
        long status = bundle.getLong("STATUS");
        verified = status == 1 || status == 2;
        String state = verified ? "已实名认证" : status == 3 ? "实名认证失败" : "未实名认证";
        ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_tip_text")))
                .setText("认证状态：" + state + "\n" + bundle.getString("DESC_MESSAGE", ""));
        // This is a one-button page, so the shared tip layout's cancel button is hidden.
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_tip_cancel")).setVisibility(View.GONE);
        Button ok = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_tip_ok"));
        ok.setText(verified ? "确定" : "重新认证");
        // customClick is also the title bar's listener from the init call above, so onClick has to
        // tell the OK button apart from title clicks.
        ok.setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "实名认证";
    }

    @Override
    public void onClick(View v) {
        // Once verified, any click, including a title click, closes through AccUtils.closeDialog
        // with the current arguments.
        if (verified) {
            AccUtils.closeDialog(this, getArguments());
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_page_tip_ok")) {
            // Retrying passes the same arguments on to the verification page and then closes this
            // one.
            fragmentHandleAble.switchDialog("AUTH_REAL_NAME", getArguments());
            dismissAllowingStateLoss();
        } else {
            // 未完成认证就关闭, 先提示
            fragmentHandleAble.switchDialog("TIP_CLOSE_AUTH", getArguments());
        }
    }
}
