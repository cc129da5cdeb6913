/*
 * Base class for the SDK's account dialogs that sets up each dialog window the same way through
 * the fragment lifecycle. onCreate loads resources, applies a no-title style, sets the host
 * activity's orientation from the platform config and records screen size. onViewCreated and
 * onActivityCreated then add keyboard hiding, back-key handling, a switch animation and
 * translucent, notch-aware window flags. The callback handle and the main-thread Handler are
 * static, so every subclass instance shares them, and subclasses override onClick, which
 * customClick forwards to.
 */
package com.nortator.games.sdk.account.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.ui.fragment.LoginSuccessFragment;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Static, so the last value stored by any instance is the one all instances see, whether it
     * came from the setter or from attaching to a host that implements the interface.
     */
    protected static FragmentHandleAble fragmentHandleAble;

    public void setFragmentHandleAble(FragmentHandleAble fragmentHandleAble) {
        this.fragmentHandleAble = fragmentHandleAble;
    }

    protected abstract String getTitle();

    /**
     * Created lazily by getHandler and then shared by every subclass.
     */
    protected static Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources must be initialized before the style lookup below, which resolves the style by
        // name.
        ResourcesUtil.init(getActivity());
        setStyle(STYLE_NO_TITLE, ResourcesUtil.getStyle(getContext(), "dl_sdk_core_dialog_style"));

        // Orientation is forced only on API levels other than 26; on 26 the activity keeps
        // whatever orientation it already requested.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if (PlatformSdk.config().isVertical()){
                //竖屏
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }else{
                //横屏
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        PlatformUtils.setScreenSizeAndDesign(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen size is recomputed on every resume, not only at creation.
        PlatformUtils.setScreenSize(getActivity());
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getDialog() != null) {
            if (getDialog().getWindow() != null && getDialog().getWindow().getDecorView() != null) {
                getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Any touch-down on the dialog's decor view hides the soft keyboard;
                        // returning false leaves the event to normal dispatch so child views still
                        // receive it.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            PlatformUtils.closeInputMethod(getDialog());
                        }
                        return false;
                    }
                });
            }

            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the down event of Back is consumed, which also stops the dialog's
                    // default cancel; every account fragment in the activity is closed, not just
                    // this dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        AccLog.e("BaseDialogFragment-监听到返回键,关闭所有页面");
                        PlatformUtils.closeInputMethod(getDialog());
                        AccUtils.closeAllFragment(getActivity());
                        return true;
                    }
                    return false;
                }
            });
        }

        // Every subclass except LoginSuccessFragment gets the switch animation.
        if (getContext() != null && getDialog() != null && getDialog().getWindow() != null && !(this instanceof LoginSuccessFragment)){
            getDialog().getWindow().setWindowAnimations(ResourcesUtil.getStyle(getContext(), "dl_sdk_core_fragment_switch_anim"));
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null){
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            NotchUtil.hideBottomUIMenu(getDialog().getWindow());
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (getDialog() != null) {
            NotchUtil.setAndroidP(getDialog().getWindow());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Returns one Handler bound to the main looper, created on the first call, so posted work runs
     * on the UI thread.
     */
    protected static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 this older callback also records the host; from 23 on only
        // onAttach(Context) does, and a repeated assignment stores the same host anyway.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    private void onAttachToContext(Context context) {
        // A host that does not implement the interface leaves the previously shared value in
        // place.
        if (context instanceof FragmentHandleAble) {
            fragmentHandleAble = (FragmentHandleAble) context;
        }
    }

    /**
     * Subclasses attach this to their views; each click reaches onClick(View) through onViewClick.
     */
    protected CustomClickListener customClick = new CustomClickListener() {
        @Override
        public void onViewClick(View v) {
            BaseDialogFragment.this.onClick(v);
        }
    };

    /**
     * Empty by default, so a subclass overrides it only when it uses customClick.
     */
    public void onClick(View v) {

    }

}
