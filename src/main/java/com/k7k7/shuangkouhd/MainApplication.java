/*
 * Application class built on multidex support. attachBaseContext hands the base context to DLShare
 * before onCreate runs. onCreate pre-initialises UMConfigure, then calls onAppCreate on DLCore,
 * DLLogin and DLShare, in that order.
 */
package com.k7k7.shuangkouhd;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.share.core.DLShare;
import com.umeng.commonsdk.UMConfigure;

public class MainApplication extends MultiDexApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        DLShare.sharedInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        UMConfigure.preInit(this, "", "");

        DLCore.sharedInstance().onAppCreate(this);
        DLLogin.sharedInstance().onAppCreate(this);
        DLShare.sharedInstance().onAppCreate(this);
    }
}
