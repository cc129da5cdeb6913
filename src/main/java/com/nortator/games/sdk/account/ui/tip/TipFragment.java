/*
 * Shows a generic tip dialog whose text comes from the "ERROR_MSG" argument and is rendered as
 * HTML in a scrollable text view. The back key's down event is consumed, so the confirm button is
 * the way out. On confirm, closePage logs the arguments. When the tip came from a login flow or
 * carries the NO_GAME_TIME error code, it switches the host to the "LANDING" dialog, then closes
 * itself through AccUtils.closeDialog with the same arguments.
 */
package com.nortator.games.sdk.account.ui.tip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class TipFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_tip"),
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initEvent uses getDialog(), so it runs from onViewCreated, once the dialog exists.
        initEvent();
    }

    @Override
    protected String getTitle() {
        return "提示";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_tip_commit")) {
            // 确定
            closePage();
        }
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true only for the back key's down event consumes it; every other key
                // event returns false and gets its normal handling.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
    }

    private void initView(View v) {
        TitleUtils.getInstance().init(v, false, true, getTitle(), customClick);
        TextView textView = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_tip_text"));
        // Lets a long message scroll inside the text view instead of being cut off.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // With the empty default, a missing message leaves the layout's own text in place.
        String contentText = getArguments().getString("ERROR_MSG", "");
        if (!TextUtils.isEmpty(contentText)) {
            // The message is parsed as HTML, so callers may put markup such as line breaks or
            // colour tags in it.
            textView.setText(Html.fromHtml(contentText));
        }

        v.findViewById(ResourcesUtil.getId("dl_sdk_acc_tip_commit")).setOnClickListener(customClick);
    }

    private void closePage() {
        if (getArguments() != null) {
            AccLog.e("TipFragment页面关闭数据:" + getArguments().toString());
            boolean isLogin = getArguments().getBoolean("ERROR_IS_LOGIN", false);
            // getInt without a default gives 0 when "ERROR_CODE" is absent. For example, the
            // time-up tip from AuthTimer sends NO_GAME_TIME, so confirming it leads to the landing
            // page even though ERROR_IS_LOGIN is not set.
            if (isLogin || getArguments().getInt("ERROR_CODE") == ErrorResult.NO_GAME_TIME.getCode()) {
                fragmentHandleAble.switchDialog("LANDING", null);
            }
        }
        // Runs on every confirm, after any switch to the landing dialog, and receives the same
        // arguments.
        AccUtils.closeDialog(this, getArguments());
    }
}
