/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not in this repo): it shows the view
 * that onCreateView() makes and runs "GL thread" work later on the main thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class Cocos2dxActivity extends Activity {
    private final Handler glQueue = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /** Queues the task; it runs after the current work on the main thread is done. */
    public void runOnGLThread(Runnable task) {
        glQueue.post(task);
    }
}
