/*
 * Hosts the Cocos2d-x game activity and passes its lifecycle, activity-result, new-intent,
 * configuration, state-saving and permission callbacks on to DLCore's lifecycle handler.
 * PlatformFunction, SysUtil, AppPermissionUtil and AppUpdateUtil get their own init, resume, pause
 * and destroy calls where the code needs them. onCreate stores static references that
 * changeOrientation and getAppFrameLayout read later. It also keeps a copy of the starting
 * configuration, so that a large screen-size change in the same orientation restarts the process.
 */
package com.k7k7.shuangkouhd;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.jniutil.SysUtil;
import com.k7k7.permission.AppPermissionUtil;
import com.k7k7.update.AppUpdateUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Set in onCreate. changeOrientation dereferences it, so static callers must wait until the
     * activity has been created.
     */
    private static Cocos2dxActivity mThis;
    /**
     * Copied from the inherited mFrameLayout in onCreate. It stays null until then.
     */
    public static FrameLayout mAppFrameLayout;
    /**
     * Holds a copy of the configuration at creation time. onConfigurationChanged compares every
     * new configuration against it.
     */
    private Configuration mInitConfiguration = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	mThis = this;
	mAppFrameLayout = mFrameLayout;

        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	// PlatformFunction is initialised before the SDK core, whose exit callback relies on
	// PlatformFunction.terminateProcess.
	PlatformFunction.init(AppActivity.this);
	DLCore.lifecycle().onCreate(this, savedInstanceState);
        // When the SDK reports an exit, the whole process is terminated rather than only this
        // activity being finished.
        DLCore.sharedInstance().coreInit(AppActivity.this, new OnExitCallback() {
            @Override
            public void onExit() {
                PlatformFunction.terminateProcess();
            }
        });

        // savedInstanceState is null only on a fresh launch, so the shade image appears on first
        // start but not when the activity is recreated.
        if (savedInstanceState == null) {
	    PlatformFunction.showShadeImageView();
        }

	AppPermissionUtil.init(AppActivity.this);

	//保存主屏幕最初配置信息，横竖屏切换检测用
        mInitConfiguration = new Configuration(getResources().getConfiguration());

        SysUtil.getInstance().init(AppActivity.this);

        AppUpdateUtil.init(AppActivity.this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DLCore.lifecycle().onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DLCore.lifecycle().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
	PlatformFunction.onResume();
        DLCore.lifecycle().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
	PlatformFunction.onPause();
        DLCore.lifecycle().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DLCore.lifecycle().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DLCore.lifecycle().onDestroy();
	SysUtil.getInstance().destroy();
	PlatformFunction.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DLCore.lifecycle().onActivityResult(requestCode, resultCode, data);
	PlatformFunction.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the SDK sees the new intent, and setIntent is not called, so getIntent() still returns
     * the launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        DLCore.lifecycle().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DLCore.lifecycle().onConfigurationChanged(newConfig);

        //方向与最初相同但屏幕尺寸变化较大时，重启进程
        if (newConfig.orientation == mInitConfiguration.orientation) {
            //高宽误差超过25%需要重启
            float widthPerc = (float)Math.abs(newConfig.screenWidthDp - mInitConfiguration.screenWidthDp) / mInitConfiguration.screenWidthDp;
            float heightPerc = (float)Math.abs(newConfig.screenHeightDp - mInitConfiguration.screenHeightDp) / mInitConfiguration.screenHeightDp;

            // Example: a width change from 640dp to 900dp gives 260/640 ≈ 0.41, which is above
            // 0.25, so the process restarts. A change from 640dp to 700dp gives about 0.09, and
            // nothing happens. A change of orientation skips this check entirely.
            if (widthPerc > 0.25 || heightPerc > 0.25) {
                Cocos2dxHelper.restartProcess();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DLCore.lifecycle().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DLCore.lifecycle().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false, reporting the key as unhandled, without calling the superclass handler.
        Log.d("", "onKeyDown");
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d("", "onKeyUp");
        return false;
    }

    /**
     * Orientation takes an ActivityInfo screen-orientation constant. The request is issued only
     * when it differs from the current one, so repeated calls with the same value do nothing.
     */
    public static void changeOrientation(final int orientation) {
        if (mThis.getRequestedOrientation() != orientation)
            mThis.setRequestedOrientation(orientation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to AppPermissionUtil first and then to the SDK lifecycle.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        AppPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);

        DLCore.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns null if no AppActivity has been created yet.
     */
    public static FrameLayout getAppFrameLayout() {
        return mAppFrameLayout;
    }
}
