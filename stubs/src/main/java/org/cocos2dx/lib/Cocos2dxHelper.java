// Stand-in for the cocos2d-x engine's org.cocos2dx.lib.Cocos2dxHelper: ending and restarting the process.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.Intent;

public class Cocos2dxHelper {
    static Context sContext;

    /** Ends the process as the engine does (under Robolectric killProcess is only recorded). */
    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** Starts the app's launch intent, then ends this process. */
    public static void restartProcess() {
        Intent intent = sContext.getPackageManager().getLaunchIntentForPackage(sContext.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            sContext.startActivity(intent);
        }
        terminateProcess();
    }
}
