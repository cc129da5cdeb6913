/*
 * Edits the user's nickname, with an optional coin cost. onViewCreated starts from local profile
 * data (database, then AccUtils). Fields from USER_INFO_RESULT override it when its code is 0. It
 * writes LOCAL_DATA and COIN into the arguments bundle, and that bundle is the state shared with
 * later steps. On commit, NEW_NICK and USER_INFO_COST are added to it. A positive cost opens the
 * confirmation page with the same bundle; otherwise modifyNick submits at once. modifyNick is
 * static so the confirmation page can submit with itself as the fragment.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.ChangeDataBean;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.OnUserInfoRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * 修改昵称: USER_INFO_RESULT 为用户信息接口的原始结果(请求失败时没有), CAN_EDIT 为 false 时只能使用随机昵称.
 * 修改需要花费时先打开花费确认页(MODIFY_USER_INFO_TIP).
 */
public class ModifyUserInfoFragment extends BaseDialogFragment {

    /**
     * Disabled unless CAN_EDIT is true, in which case only a random nick from the server can
     * change its text.
     */
    private EditText nickEdit;
    /**
     * Price in 多乐币, from local data then the server result. A value above 0 sends commit through
     * the confirmation page.
     */
    private int cost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_page_modify_info"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        // The arguments are written to without a null check, so this page must be opened with a
        // bundle.
        Bundle bundle = getArguments();
        // 本地资料: 修改成功时服务器没有返回的字段用它补齐
        ChangeDataBean localData = SqliteUtils.getInstance().getChangeData(getContext());
        if (localData == null) {
            localData = AccUtils.getChangeDataBean(getContext());
        }
        bundle.putSerializable("LOCAL_DATA", localData);
        String nick = localData == null ? "" : localData.getNick();
        // Missing local data means free, with a balance of 0.
        cost = localData == null ? 0 : (int) localData.getUserInfoCost();
        long coin = localData == null ? 0 : localData.getCoin();
        try {
            // A missing result becomes "{}". optInt on an absent key returns 0, so "{}" counts as
            // success but every opt call returns its fallback, leaving the local values. Malformed
            // JSON throws, is logged, and also keeps them.
            JSONObject userInfo = new JSONObject(bundle.getString("USER_INFO_RESULT", "{}"));
            if (userInfo.optInt("code") == 0) {
                nick = userInfo.optString("nick", nick);
                cost = userInfo.optInt("userinfocost", cost);
                coin = userInfo.optLong("coin", coin);
            }
        } catch (Exception e) {
            AccLog.e("解析用户信息异常: " + e.toString());
        }
        // Stored for the confirmation page's message.
        bundle.putLong("COIN", coin);
        nickEdit = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_modify_info_nick"));
        nickEdit.setText(nick);
        nickEdit.setEnabled(bundle.getBoolean("CAN_EDIT"));
        ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_modify_info_cost")))
                .setText(cost > 0 ? "修改昵称需消耗" + cost + "多乐币，当前余额" + coin + "多乐币" : "本次修改昵称免费");
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_modify_info_random")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_modify_info_commit")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "修改昵称";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_page_modify_info_random")) {
            // On success the random nick only fills the field; nothing is submitted until commit.
            // A failure changes nothing here.
            AccountNetwork.getInstance().getRandomNick(getActivity(), getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
                @Override
                public void onRequestSuccess(String nick, Bundle arguments) {
                    nickEdit.setText(nick);
                }

                @Override
                public void onRequestFailed(int code, String message) {
                }
            });
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_page_modify_info_commit")) {
            PlatformUtils.closeInputMethod(getDialog());
            // Trimmed, so a nickname of only spaces is rejected as empty.
            String nick = nickEdit.getText().toString().trim();
            if (TextUtils.isEmpty(nick)) {
                PlatformUtils.showToastOne(getActivity(), "昵称不能为空");
                return;
            }
            Bundle bundle = getArguments();
            // Put into the arguments so the confirmation page, which receives this same bundle,
            // can display and submit them.
            bundle.putString("NEW_NICK", nick);
            bundle.putInt("USER_INFO_COST", cost);
            if (cost > 0) {
                fragmentHandleAble.switchDialog("MODIFY_USER_INFO_TIP", bundle);
            } else {
                modifyNick(this, bundle);
            }
        } else {
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    /**
     * 提交新昵称; 成功时 AccountNetwork 已回调游戏, 这里关闭页面
     */
    static void modifyNick(final BaseDialogFragment fragment, Bundle bundle) {
        // Works as a static method because fragmentHandleAble is static in BaseDialogFragment and
        // shared by all these pages. A failure leaves every page open with nothing done here.
        AccountNetwork.getInstance().modifyUserNick(fragment.getActivity(), bundle, fragment, fragmentHandleAble, new OnUserInfoRequestCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> details, Bundle arguments) {
                PlatformUtils.showToast(fragment.getActivity(), "修改成功");
                AccUtils.closeAllFragment(fragment.getActivity());
            }

            @Override
            public void onRequestFailed(int code, String message) {
            }
        });
    }
}
