/*
 * Asks a guest user to upgrade their account. The upgrade button dismisses this dialog after a
 * delay and adds a RegisterFragment under the "REGISTER_COMMON" tag. Its arguments set both
 * "LOGIN_PAGE" and "ACCOUNT_PAGE_TAG" to "UPGRADE_GUEST". The new fragment gets this dialog's
 * fragmentHandleAble so it can keep switching dialogs. The title bar's close button leads to
 * closePage, which logs the arguments and closes through AccUtils.closeDialog. As in TipFragment,
 * the back key's down event is consumed, so back does not close the prompt.
 */
package com.nortator.games.sdk.account.ui.tip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.ui.fragment.RegisterFragment;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class UpdateGuestTipFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_update_guest_tip"),
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initEvent calls getDialog(), so it must run after the dialog is created; onViewCreated
        // is such a point.
        initEvent();
    }

    @Override
    protected String getTitle() {
        return "提示";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_tip_guest_update")) {
            // 立即升级
            AccUtils.delayedDismiss(this);
            Bundle bundle = new Bundle();
            bundle.putString("LOGIN_PAGE", "UPGRADE_GUEST");
            bundle.putString("ACCOUNT_PAGE_TAG", "UPGRADE_GUEST");
            RegisterFragment registerFragment = new RegisterFragment();
            // The register page shares this dialog's handler, so its own dialog switches go to the
            // same host.
            registerFragment.setFragmentHandleAble(fragmentHandleAble);
            AccUtils.addBeginTransaction(getActivity(), registerFragment, "REGISTER_COMMON", bundle);
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            closePage();
        }
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes only the back key's down event; every other key event returns false and
                // is handled as usual.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
    }

    private void initView(View v) {
        TitleUtils.getInstance().init(v, false, false, getTitle(), customClick);
        // Only scrolling is set up here; the text itself comes from the layout.
        TextView textView = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_update_guest_tip_text"));
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        v.findViewById(ResourcesUtil.getId("dl_sdk_acc_tip_guest_update")).setOnClickListener(customClick);
    }

    private void closePage() {
        AccLog.e("UpdateGuestTipFragment页面关闭数据:" + getArguments().toString());
        AccUtils.closeDialog(this, getArguments());
    }
}
