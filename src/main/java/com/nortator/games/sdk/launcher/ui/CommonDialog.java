/*
 * A prompt dialog with a title, a content text, up to two buttons and an optional close icon,
 * built through Builder. The constructor copies the Builder's values. onCreate then picks a layout
 * from the activity's requested orientation, fills the views and routes clicks through
 * BaseDialog's customClick into onClick. Button clicks dismiss the dialog and then notify
 * OnCommonClickListener. A static timestamp shared by every instance drops clicks that come too
 * close together.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.utils.LauncherLog;

public class CommonDialog extends BaseDialog {

    private final Activity mActivity;
    private final Context mContext;

    private ImageView mCloseView;
    private Button mNegativeBtn;
    private Button mPositiveBtn;

    private final String mTipContent;
    private final String mNegativeStr;
    private final String mPositiveStr;
    private final boolean mIsShowClose;
    private final OnCommonClickListener mClickListener;

    public CommonDialog(final Builder builder) {
        super(builder.mActivity);
        this.mActivity = builder.mActivity;
        this.mContext = mActivity.getApplicationContext();

        this.mTipContent = builder.mTipContent;
        this.mNegativeStr = builder.mNegativeStr;
        this.mPositiveStr = builder.mPositiveStr;
        this.mClickListener = builder.mClickListener;
        this.mIsShowClose = builder.mIsShowClose;

        // Screen size is set from the activity here and again on each focus change, so the layout
        // follows size changes such as rotation.
        PlatformUtils.setScreenSizeAndDesign(mActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PlatformUtils.setScreenSizeAndDesign(mActivity);
    }

    private void initView() {
        // Landscape or sensor-landscape picks the land layout, portrait or sensor-portrait picks
        // the port layout, and any other value, such as unspecified, picks the generic layout. All
        // three must define the same view ids used below.
        if (mActivity != null && (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)) {
            setContentView(ResourcesUtil.getLayout(mContext, "dl_sdk_common_dialog_land"));
        } else {
            if (mActivity != null && (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
                setContentView(ResourcesUtil.getLayout(mActivity, "dl_sdk_common_dialog_port"));
            } else {
                setContentView(ResourcesUtil.getLayout(mContext, "dl_sdk_common_dialog"));
            }
        }

        TextView titleText = findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_text"));
        titleText.setText("提示");

        mCloseView = findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_close"));
        // The close icon shows only when setIsShowClose(true) was called; the Builder default is
        // false.
        mCloseView.setVisibility(mIsShowClose ? View.VISIBLE : View.GONE);
        mNegativeBtn = findViewById(ResourcesUtil.getId("dl_sdk_negative"));
        mPositiveBtn = findViewById(ResourcesUtil.getId("dl_sdk_positive"));

        TextView contentText = findViewById(ResourcesUtil.getId("dl_sdk_content_text"));

        contentText.setText(mTipContent);
        mNegativeBtn.setText(mNegativeStr);
        mPositiveBtn.setText(mPositiveStr);

        // A null or empty label hides its button, so a dialog built with only positive text shows
        // a single button.
        mNegativeBtn.setVisibility(TextUtils.isEmpty(mNegativeStr) ? View.GONE : View.VISIBLE);
        mPositiveBtn.setVisibility(TextUtils.isEmpty(mPositiveStr) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Clicks on any of the three views share one throttle, and a rejected click returns before
        // any dismiss.
        if (isFastDoubleClick()) {
            LauncherLog.i("按钮不能连续点击");
            return;
        }

        if (mActivity != null && mContext != null) {
            if (view == mNegativeBtn) {
                // Each button dismisses before calling the listener, so a listener that opens
                // another dialog does so after this one is gone. The close icon dismisses without
                // notifying the listener.
                dismiss();
                if (mClickListener != null) {
                    mClickListener.onClickNegativeBtn();
                }
            } else if (view == mPositiveBtn) {
                dismiss();
                if (mClickListener != null) {
                    mClickListener.onClickPositiveBtn();
                }
            } else if (view == mCloseView) {
                dismiss();
            }
        }
    }

    private void initEvent() {
        mCloseView.setOnClickListener(customClick);
        mNegativeBtn.setOnClickListener(customClick);
        mPositiveBtn.setOnClickListener(customClick);
    }

    /**
     * Static, so the throttle spans all CommonDialog instances, including a new dialog opened
     * right after another one closed.
     */
    private static long lastClickTime;

    /**
     * A click at 1000 ms after one accepted at 700 ms gives 300, which is rejected and leaves
     * lastClickTime at 700. A click at 1300 gives 600, which is accepted and recorded. A
     * difference of 0 or below, from the same millisecond or a clock moved back, is accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static class Builder {

        private final Activity mActivity;

        private String mTipContent;
        private String mNegativeStr;
        private String mPositiveStr;
        private boolean mIsShowClose;
        private OnCommonClickListener mClickListener;

        public Builder(final Activity context) {
            this.mActivity = context;
        }

        public Builder setOnClickListener(final OnCommonClickListener listener) {
            this.mClickListener = listener;
            return this;
        }

        public Builder setContent(final String tip_content) {
            this.mTipContent = tip_content;
            return this;
        }

        public Builder setNegativeText(final String negative) {
            this.mNegativeStr = negative;
            return this;
        }

        public Builder setPositiveText(final String positive) {
            this.mPositiveStr = positive;
            return this;
        }

        public Builder setIsShowClose(final boolean close) {
            this.mIsShowClose = close;
            return this;
        }

        public CommonDialog build() {
            // Returns null for a missing or finishing activity, so callers must check the result
            // before calling show.
            if (mActivity == null || mActivity.isFinishing()) {
                return null;
            }

            return new CommonDialog(this);
        }
    }

    public interface OnCommonClickListener {

        void onClickNegativeBtn();

        void onClickPositiveBtn();

    }

}
