/*
 * A loading dialog that the user cannot cancel, with a tip text that can be set before or after
 * its view exists. setTipText stores the text and updates the TextView only once onViewCreated has
 * found it. onViewCreated then shows whatever was stored, so calling setTipText early is not lost.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 账号页面共用的加载框，不可取消，由 AccountPageHandler 复用
 */
public class LoadingDialogFragment extends DialogFragment {

    /**
     * Never null: setTipText maps null to "". An empty value displays the default "加载中...".
     */
    private String tipText = "";
    private TextView tipView;

    public void setTipText(String text) {
        tipText = text == null ? "" : text;
        if (tipView != null) {
            showTip();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourcesUtil.init(getActivity());
        setStyle(STYLE_NO_TITLE, ResourcesUtil.getStyle(getContext(), "dl_sdk_core_dialog_style"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_loading"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipView = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_loading_text"));
        showTip();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this point in the lifecycle. getDialog() is null when the fragment
        // is not shown as a dialog, hence the check.
        if (getDialog() != null) {
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Called only once tipView is set, either from onViewCreated or from setTipText after its null
     * check.
     */
    private void showTip() {
        tipView.setText(TextUtils.isEmpty(tipText) ? "加载中..." : tipText);
    }
}
