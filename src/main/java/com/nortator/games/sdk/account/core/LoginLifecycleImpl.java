/*
 * Forwards host activity lifecycle events to the account side: each callback is logged and passed
 * to the ChannelSdk singleton, resume and pause also reach AceTp, and create and destroy also
 * reach AccountPageHandler. onCreate stores a weak reference to the activity, which later
 * callbacks use only while it is still alive, so the screen work in onActivityResult and
 * onConfigurationChanged happens only after onCreate has run. Activity results go to the channel
 * at once and to Account 300 ms later on the main thread, through a shared static handler.
 */
package com.nortator.games.sdk.account.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.account.plugins.AceTp;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.ui.AccountPageHandler;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.SdkLifecycle;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.lang.ref.WeakReference;

/**
 * 账号登录生命周期
 */

public class LoginLifecycleImpl implements SdkLifecycle {

    /**
     * Weak so this listener never keeps a destroyed activity alive; null until onCreate runs.
     */
    private WeakReference<Activity> mActivity;

    private static Handler mHandler;

    /**
     * Lazily creates one main-looper handler shared by all instances, so work posted through it
     * runs on the UI thread whichever thread posts it.
     */
    protected static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Stored before the forwarding calls so that later callbacks can reach the activity.
        mActivity = new WeakReference<>(activity);
        ChannelSdk.getInstance().onCreate(activity, savedInstanceState);
        AccountPageHandler.getInstance().onCreate();
        AccLog.d("LoginLifecycleImpl onCreate()");
    }

    @Override
    public void onStart() {
        AccLog.d("LoginLifecycleImpl onStart()");
        ChannelSdk.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        AccLog.d("LoginLifecycleImpl onRestart()");
        ChannelSdk.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        AccLog.d("LoginLifecycleImpl onResume()");
        ChannelSdk.getInstance().onResume();
        AceTp.getInstance().onResume();
    }

    @Override
    public void onPause() {
        AccLog.d("LoginLifecycleImpl onPause()");
        ChannelSdk.getInstance().onPause();
        AceTp.getInstance().onPause();
    }

    @Override
    public void onStop() {
        AccLog.d("LoginLifecycleImpl onStop()");
        ChannelSdk.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        AccLog.d("LoginLifecycleImpl onDestroy()");
        ChannelSdk.getInstance().onDestroy();
        AccountPageHandler.getInstance().onDestroy();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        AccLog.dd("onActivityResult() -> Start");
        if (mActivity != null && mActivity.get() != null) {
            // On API 26 (Android 8.0) the requested orientation is left alone; on every other
            // level it is set to the sensor variant that matches the configured vertical or
            // horizontal layout.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                if (PlatformSdk.config().isVertical()) {
                    mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
            // The screen size is recorded again after the orientation request, on every API level.
            PlatformUtils.setScreenSize(mActivity.get());
        }

        // Account receives the result 300 ms later on the main thread, so the channel call below
        // handles it first; the captured arguments are delivered unchanged.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Account.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        }, 300);
        ChannelSdk.getInstance().onActivityResult(requestCode, resultCode, data);
        AccLog.d("onActivityResult() -> Complete");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AccLog.d("LoginLifecycleImpl onConfigurationChanged:" + newConfig);
        if (mActivity != null && mActivity.get() != null) {
            // Measures screen and design sizes again for the new configuration before the channel
            // sees it.
            PlatformUtils.setScreenSizeAndDesign(mActivity.get());
        }
        ChannelSdk.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        AccLog.d("LoginLifecycleImpl onNewIntent() intent:" + intent);
        ChannelSdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ChannelSdk.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        ChannelSdk.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ChannelSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
