/*
 * Fronts an optional channel implementation that is created once by reflection and held in a final
 * field of a lazily initialized singleton. Every public method forwards to that channel only when
 * it exists, so in a build without the channel component all login, exit and lifecycle calls do
 * nothing. Init and login also need a non-null activity or callback, and exit skips activities
 * that are already finishing.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.account.base.AbstractChannel;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.utils.AccLog;

/**
 *  file description：渠道登录
 */
public class ChannelSdk {
    /**
     * Set once in the constructor; stays null for the singleton's lifetime if the implementation
     * class could not be created.
     */
    private final AbstractChannel channel;

    private ChannelSdk() {
        // The field is still unassigned at this point, so getChannel always attempts the
        // reflective creation during construction.
        channel = getChannel();
        // getInstance returns null while the holder class is still initializing, so only the first
        // construction gets past this guard.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 ChannelSdk 对象!");
        }
    }

    public static ChannelSdk getInstance() {
        return ChannelSdk.SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static ChannelSdk INSTANCE = new ChannelSdk();
    }

    /**
     * Returns the cached channel once one exists; otherwise it tries again to create ChannelImpl
     * with its no-argument constructor and logs and returns null on failure, so while the
     * component is missing every call, such as AccConfig.channelExists, logs again.
     */
    public AbstractChannel getChannel() {
        if (channel != null) {
            return channel;
        }
        try {
            return (AbstractChannel) Class.forName("com.nortator.games.sdk.channel.ChannelImpl").newInstance();
        } catch (Exception e) {
            AccLog.e("Channel 组件不存在");
            return null;
        }
    }

    /**
     * 初始化第三方SDK
     * @param activity Activity
     */
    public void init(Activity activity) {
        if (channel != null && activity != null) {
            channel.initSdk(activity);
        }
    }

    public void login(OnLoginCallback callback) {
        if (channel != null && callback != null) {
            channel.login(callback);
        }
    }

    /**
     * Only the callback is checked; the activity is passed on even if it is null.
     */
    public void login(final Activity activity, final OnLoginCallback callback) {
        if (channel != null && callback != null) {
            channel.login(activity, callback);
        }
    }

    public void exit(Activity activity) {
        // A finishing activity is skipped, so the channel's exit flow never starts on an activity
        // that is being torn down.
        if (channel != null && activity != null && !activity.isFinishing()) {
            channel.exit(activity);
        }
    }

    public void attachBaseContext(Context base) {
        if (channel != null && base != null) {
            channel.attachBaseContext(base);
        }
    }

    public void onAppCreate(Application application) {
        if (channel != null && application != null) {
            channel.onAppCreate(application);
        }
    }

    public void onRestart() {
        if (channel != null) {
            channel.onRestart();
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (channel != null) {
            channel.onCreate(activity, savedInstanceState);
        }
    }

    public void onStart() {
        if (channel != null) {
            channel.onStart();
        }
    }

    public void onResume() {
        if (channel != null) {
            channel.onResume();
        }
    }

    public void onPause() {
        if (channel != null) {
            channel.onPause();
        }
    }

    public void onStop() {
        if (channel != null) {
            channel.onStop();
        }
    }

    public void onDestroy() {
        if (channel != null) {
            channel.onDestroy();
        }
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (channel != null) {
            channel.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (channel != null) {
            channel.onConfigurationChanged(newConfig);
        }
    }

    public void onNewIntent(Intent intent) {
        if (channel != null) {
            channel.onNewIntent(intent);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (channel != null) {
            channel.onSaveInstanceState(outState);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (channel != null) {
            channel.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (channel != null) {
            channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
