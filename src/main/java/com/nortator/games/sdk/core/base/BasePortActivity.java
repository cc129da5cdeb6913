/*
 * Base for full-screen activities without a title bar, locked to portrait and turned either way by
 * the sensor.
 */
package com.nortator.games.sdk.core.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 竖屏全屏页面基类
 */
public class BasePortActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // super.onCreate and any subclass layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        ResourcesUtil.init(this);
    }
}
