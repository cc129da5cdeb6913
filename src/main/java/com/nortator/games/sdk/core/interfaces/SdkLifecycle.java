/*
 * Mirrors the game Activity's lifecycle, result, configuration, intent, state and permission
 * callbacks so SDK modules can react to them; only onCreate receives the Activity itself, so an
 * implementation that needs it later has to keep it from that call.
 */
package com.nortator.games.sdk.core.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏Activity生命周期, 由DLCore.lifecycle()分发给各模块
 */
public interface SdkLifecycle {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
