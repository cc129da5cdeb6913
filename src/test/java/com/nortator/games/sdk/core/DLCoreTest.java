/*
 * Checks that the game activity's lifecycle reaches each SDK observer registered with DLCore. The
 * first test registers a recording proxy and drives a real activity through setup, an activity
 * result, a configuration change, a new intent, pause and resume, a permission result and destroy.
 * It then compares the recorded method names, in order. It also checks that the requested
 * orientation was put back to sensor landscape. The second test shows that a much larger window in
 * the same orientation kills the process.
 */
package com.nortator.games.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;

import com.k7k7.shuangkouhd.AppActivity;
import com.nortator.games.sdk.core.interfaces.SdkLifecycle;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

/** The game activity's lifecycle reaches every SDK observer (the login module's LoginLifecycleImpl among them). */
@RunWith(RobolectricTestRunner.class)
public class DLCoreTest {

    @Test
    public void everyLifecycleCallOfTheGameReachesEachObserver() {
        List<String> seen = new CopyOnWriteArrayList<>();
        // The proxy answers every SdkLifecycle method by recording its name, so the list keeps the
        // exact order of the calls.
        DLCore.lifecycle().addObserver((SdkLifecycle) Proxy.newProxyInstance(SdkLifecycle.class.getClassLoader(),
                new Class<?>[]{SdkLifecycle.class}, (proxy, method, args) -> {
                    seen.add(method.getName());
                    return null;
                }));
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = game.get();
        // Portrait is requested here, so the check at the end shows that an observer reset the
        // orientation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(pick, 7);
        // receiveResult delivers the answer to the request above, which produces onActivityResult.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        Configuration portrait = new Configuration(activity.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // Each controller step adds its callbacks in this order; restart brings onRestart and then
        // onStart again before onRestoreInstanceState.
        game.configurationChange(portrait).newIntent(new Intent()).pause().saveInstanceState(new Bundle()).stop()
                .restart().restoreInstanceState(new Bundle()).resume();
        // The permission result is delivered by calling the activity directly, as it is not a
        // controller step.
        activity.onRequestPermissionsResult(3, new String[]{"android.permission.CAMERA"}, new int[]{0});
        game.pause().stop().destroy();

        // setup contributes the first three entries: onCreate, onStart and onResume.
        assertEquals(List.of("onCreate", "onStart", "onResume", "onActivityResult", "onConfigurationChanged", "onNewIntent",
                "onPause", "onSaveInstanceState", "onStop", "onRestart", "onStart", "onRestoreInstanceState", "onResume",
                "onRequestPermissionsResult", "onPause", "onStop", "onDestroy"), seen);
        // LoginLifecycleImpl put the game back in its configured landscape after the result
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void aMuchLargerWindowInTheSameOrientationRestartsTheGame() {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        Configuration unfolded = new Configuration(game.get().getResources().getConfiguration());
        // Doubling the width keeps the orientation but makes the window much larger.
        unfolded.screenWidthDp *= 2;
        game.configurationChange(unfolded);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
