/*
 * Base for a channel's login integration. Subclasses must provide SDK setup and both login forms,
 * while exit and every Activity or Application lifecycle hook is an empty method that a subclass
 * overrides only when its channel needs it.
 */
package com.nortator.games.sdk.account.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;

/**
 * 渠道登录组件的基类（组件 sdk.channel.ChannelImpl 通过反射创建）。
 * 初始化与登录由渠道实现，生命周期方法默认不处理
 */
public abstract class AbstractChannel {

    public abstract void initSdk(Activity activity);

    /**
     * Both login overloads are abstract, so a channel must implement both, even if one only
     * delegates to the other.
     */
    public abstract void login(OnLoginCallback callback);

    public abstract void login(Activity activity, OnLoginCallback callback);

    public void exit(Activity activity) {
    }

    /**
     * Every hook from here on is a no-op, so forwarding one to a channel that does not override it
     * has no effect.
     */
    public void attachBaseContext(Context base) {
    }

    public void onAppCreate(Application application) {
    }

    public void onRestart() {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
