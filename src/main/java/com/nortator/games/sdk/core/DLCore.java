/*
 * Core SDK entry point. onAppCreate loads resources and configuration and registers activity
 * tracking; coreInit stores the game activity and exit callback, starts logging and runs the
 * emulator check. exit closes the game through the channel component when one is present, or
 * through a confirmation dialog. The static Lifecycle dispatcher passes each game-activity
 * callback on to its SdkLifecycle observers. Observers must be added after onAppCreate, because
 * that call replaces the dispatcher.
 */
package com.nortator.games.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.core.autosize.AutoSizeConfig;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.core.interfaces.SdkLifecycle;
import com.nortator.games.sdk.core.logan.DLLoganLog;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK 核心入口: 应用与游戏 Activity 初始化、生命周期分发、退出
 */
public class DLCore {

    /**
     * lifecycle() returns whichever instance is current, so an observer added to an instance
     * obtained before onAppCreate is not in the new list.
     */
    private static Lifecycle lifecycle = new Lifecycle();

    private static class SingleHolder {
        private static final DLCore INSTANCE = new DLCore();
    }

    public static DLCore sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    private DLCore() {
        // Holder initialisation sees a null instance and passes; any second construction, for
        // example through reflection, throws.
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLCore 对象!");
        }
    }

    /**
     * 生命周期分发器, 游戏 Activity 的回调经它转给各模块的观察者
     */
    public static Lifecycle lifecycle() {
        return lifecycle;
    }

    public static ConfigImpl config() {
        return ConfigImpl.getInstance();
    }

    /**
     * Application.onCreate 中调用: 读取配置, 跟踪最上层 Activity
     */
    public void onAppCreate(Application application) {
        // 新的应用进程使用新的观察者列表
        lifecycle = new Lifecycle();
        ResourcesUtil.init(application);
        ConfigImpl.getInstance().init(application);
        // Tracking starts from here, so activities created before this call are unknown to
        // AutoSizeConfig.
        application.registerActivityLifecycleCallbacks(AutoSizeConfig.getInstance());
        PlatformLog.i("SDK配置加载完成, gameId=" + config().gameId());
    }

    /**
     * 游戏 Activity 初始化: 保存游戏界面与退出回调, 初始化日志, 生成设备号, 模拟器及root检测
     */
    public void coreInit(Activity activity, OnExitCallback callback) {
        PlatformSdk.setGameActivity(activity);
        PlatformSdk.setExitCallback(callback);
        ResourcesUtil.init(activity);
        DLLoganLog.sharedInstance().initLogan(activity.getApplicationContext());
        // The returned value is not used here.
        config().deviceId();
        PlatformSdk.checkEmulator(activity.getApplicationContext());
        PlatformLog.i("SDK核心初始化完成");
    }

    /**
     * 退出游戏: 有渠道组件时走渠道退出, 否则弹出确认框
     */
    public void exit(Activity activity) {
        try {
            // ChannelImpl is only probed: if it cannot be loaded, ClassNotFoundException jumps to
            // the dialog.
            Class.forName("com.nortator.games.sdk.channel.ChannelImpl");
            Class<?> channelSdk = Class.forName("com.nortator.games.sdk.account.plugins.ChannelSdk");
            Object instance = channelSdk.getMethod("getInstance").invoke(null);
            channelSdk.getMethod("exit", Activity.class).invoke(instance, activity);
            return;
        } catch (Exception e) {
            PlatformLog.i("Channel 组件不存在, 使用SDK退出确认框");
        }
        // The dialog needs a live activity. Cancel has no listener and only closes it; OK calls
        // PlatformSdk.onExit.
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlatformSdk.onExit();
                    }
                })
                .show();
    }

    /**
     * 把每个生命周期回调转给所有观察者
     */
    public static class Lifecycle implements SdkLifecycle {

        /**
         * Each loop iterates a snapshot, so an observer can be added during a dispatch and is
         * first called on the next callback.
         */
        private final List<SdkLifecycle> observers = new CopyOnWriteArrayList<>();

        /**
         * Nulls are ignored but duplicates are not, so an observer added twice receives every
         * callback twice.
         */
        public void addObserver(SdkLifecycle observer) {
            if (observer != null) {
                observers.add(observer);
            }
        }

        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
            // Observers are called in the order they were added, and an exception from one stops
            // the rest for that callback.
            for (SdkLifecycle o : observers) {
                o.onCreate(activity, savedInstanceState);
            }
        }

        @Override
        public void onStart() {
            for (SdkLifecycle o : observers) {
                o.onStart();
            }
        }

        @Override
        public void onRestart() {
            for (SdkLifecycle o : observers) {
                o.onRestart();
            }
        }

        @Override
        public void onResume() {
            for (SdkLifecycle o : observers) {
                o.onResume();
            }
        }

        @Override
        public void onPause() {
            for (SdkLifecycle o : observers) {
                o.onPause();
            }
        }

        @Override
        public void onStop() {
            for (SdkLifecycle o : observers) {
                o.onStop();
            }
        }

        @Override
        public void onDestroy() {
            for (SdkLifecycle o : observers) {
                o.onDestroy();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            for (SdkLifecycle o : observers) {
                o.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            for (SdkLifecycle o : observers) {
                o.onConfigurationChanged(newConfig);
            }
        }

        @Override
        public void onNewIntent(Intent intent) {
            for (SdkLifecycle o : observers) {
                o.onNewIntent(intent);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            for (SdkLifecycle o : observers) {
                o.onSaveInstanceState(outState);
            }
        }

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState) {
            for (SdkLifecycle o : observers) {
                o.onRestoreInstanceState(savedInstanceState);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The arrays are passed on as given, so an observer that changes them affects the
            // observers called after it.
            for (SdkLifecycle o : observers) {
                o.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
