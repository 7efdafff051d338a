/*
 * Stand-in for the Cocos2d-x engine's Java host activity (org.cocos2dx.lib.Cocos2dxActivity).
 * There is no GL surface here: onCreate sets an empty FrameLayout as the content, where the engine
 * puts its layout with the GL view; runOnGLThread hands the work to one background thread that
 * plays the engine's GL thread; `handler` is a Handler on the main looper, as the engine's is.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {

    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GLThread");
        t.setDaemon(true);
        return t;
    });

    protected Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
        setContentView(new FrameLayout(this));
    }

    public void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }
}
