/*
 * Shows the stored account, the bound phone and the real-name status, and starts each protected
 * action through a server pre-check. The account comes from the SQLite store, or from AccUtils if
 * the store has none. The phone is parsed from the saved login result and AES-decoded into the
 * mobile field, which later decides between binding and changing the phone. Each action button
 * calls preCheck with a scenario code. The server reply then either opens phone verification
 * (SAFETY_VERIFY) first, or opens the page that getPage maps the code to, with the returned token
 * added to the arguments.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.SafetyPreCheckInfo;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import org.json.JSONObject;

/**
 * 账号安全中心: 显示账号、绑定手机、实名状态; 修改密码、绑定或更换手机、设置账号先经二次验证前置校验
 */
public class AccountSafetyFragment extends BaseDialogFragment {

    /**
     * 二次验证业务场景值(SAFETY_ACTION), 服务器原样返回
     */
    static final int ACTION_BIND_MOBILE = 1;
    static final int ACTION_CHANGE_MOBILE = 2;
    static final int ACTION_CHANGE_PWD = 3;
    /**
     * getPage sends any code other than 1 to 3 to SET_ACCOUNT, so this value and any unknown code
     * open the same page.
     */
    static final int ACTION_SET_ACCOUNT = 4;

    /**
     * This is the decoded bound number, or empty when none was found. It is set once in
     * onViewCreated and then read by onClick and preCheck, so it reflects the number at the time
     * the page was built.
     */
    private String mobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_page_safety"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        Context context = getContext();
        AccountSafetyInfo info = SqliteUtils.getInstance().getAccSafetyInfo(context);
        // The fallback can still leave info null; the account line below then shows an empty
        // account name.
        if (info == null) {
            info = AccUtils.getAccountSafetyInfo(context);
        }
        // 绑定的手机号取自本地保存的登录结果(服务器返回的是AES密文)
        Bundle userInfo = new Bundle();
        try {
            // The default "{}" lets the parse run when no login result is saved. Any exception is
            // only logged, and MOBILE_NUMBER then falls back to its empty default below.
            AccountNetwork.getInstance().parseData(userInfo, new JSONObject((String) PlatformSharedUtils.get(context, "DL_SDK_LOGIN_RESULT", "{}")));
        } catch (Exception e) {
            AccLog.e("账号安全页读取登录信息异常: " + e.toString());
        }
        mobile = AESUtils.decode(userInfo.getString("MOBILE_NUMBER", ""));
        RealNameInfo realNameInfo = SqliteUtils.getInstance().getRealNameInfo(context);
        if (realNameInfo == null) {
            realNameInfo = JsonParseUtils.getRealNameInfo(context);
        }
        long status = realNameInfo.getStatus();
        setText(view, "dl_sdk_acc_page_safety_account", "账号：" + (info == null ? "" : info.getLoginAccount()));
        setText(view, "dl_sdk_acc_page_safety_mobile", "绑定手机：" + (TextUtils.isEmpty(mobile) ? "未绑定" : AccUtils.maskPhone(mobile)));
        // Status 1 and status 2 both count as verified; any other value, including 0, shows not
        // verified.
        setText(view, "dl_sdk_acc_page_safety_real_name", "实名认证：" + (status == 1 || status == 2 ? "已认证" : "未认证"));
        Button bind = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_safety_bind"));
        // One button either binds or changes the phone, depending on whether a number was found;
        // onClick repeats the same test to choose the scenario code.
        bind.setText(TextUtils.isEmpty(mobile) ? "绑定手机" : "更换手机");
        bind.setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_safety_pwd")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_safety_set_account")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "账号安全";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_page_safety_pwd")) {
            preCheck(ACTION_CHANGE_PWD);
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_page_safety_bind")) {
            preCheck(TextUtils.isEmpty(mobile) ? ACTION_BIND_MOBILE : ACTION_CHANGE_MOBILE);
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_page_safety_set_account")) {
            preCheck(ACTION_SET_ACCOUNT);
        } else {
            // Any other id, such as a title-bar button, goes to AccUtils.setTitleClick.
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    private void preCheck(final int action) {
        // These arguments carry the number and the scenario code to whichever page follows.
        // SafetyVerifyFragment reads MOBILE_NUMBER for its prompt and SAFETY_ACTION to route after
        // verification.
        Bundle bundle = new Bundle();
        bundle.putString("MOBILE_NUMBER", mobile);
        bundle.putInt("SAFETY_ACTION", action);
        AccUtils.showLoading(fragmentHandleAble, "");
        AccountNetwork.getInstance().safetyPreCheck(getActivity(), action, bundle, this, fragmentHandleAble, new OnRequestCallback<SafetyPreCheckInfo>() {
            @Override
            public void onRequestSuccess(SafetyPreCheckInfo info, Bundle arguments) {
                // Safety type 1 sends the verify token to SAFETY_VERIFY, which later routes to
                // getPage(action) itself. Any other type sends the safety token straight to the
                // action page. For example, action 3 with type 0 opens CHANGE_PWD with
                // SAFETY_TOKEN set.
                if (info.getSafetyType() == 1) {
                    // 需要先验证已绑定的手机
                    arguments.putString("SAFETY_VERIFY_TOKEN", info.getVerifyToken());
                    fragmentHandleAble.switchDialog("SAFETY_VERIFY", arguments);
                } else {
                    arguments.putString("SAFETY_TOKEN", info.getSafetyToken());
                    fragmentHandleAble.switchDialog(getPage(action), arguments);
                }
            }

            @Override
            public void onRequestFailed(int code, String message) {
            }
        });
    }

    /**
     * 场景值对应的操作页面
     */
    static String getPage(int action) {
        // Example: 2 gives CHANGE_BIND_MOBILE, while 4 and any unrecognised code give SET_ACCOUNT.
        switch (action) {
            case ACTION_BIND_MOBILE:
                return "BIND_MOBILE";
            case ACTION_CHANGE_MOBILE:
                return "CHANGE_BIND_MOBILE";
            case ACTION_CHANGE_PWD:
                return "CHANGE_PWD";
            default:
                return "SET_ACCOUNT";
        }
    }

    /**
     * The named resource id must refer to a TextView in the inflated layout, because the view is
     * cast without a check.
     */
    private static void setText(View view, String id, String text) {
        ((TextView) view.findViewById(ResourcesUtil.getId(id))).setText(text);
    }
}
