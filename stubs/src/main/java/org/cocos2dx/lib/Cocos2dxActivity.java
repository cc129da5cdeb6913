// Stand-in for the cocos2d-x engine's org.cocos2dx.lib.Cocos2dxActivity: an Activity (a support FragmentActivity, so
// DLPay's real-name prompt, a support fragment, can show over the game) whose content view is a
// FrameLayout made in code (where the engine puts its GL view), and one background thread standing for the GL thread.
package org.cocos2dx.lib;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends FragmentActivity {
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GLThread");
        t.setDaemon(true);
        return t;
    });

    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.sContext = getApplicationContext();
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    /** Runs the runnables in order on the one thread standing for the GL thread. */
    public void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }
}
