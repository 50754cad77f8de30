/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt): only what the
 * project's code calls of it. The GL thread is one background thread; the frame layout is the
 * activity's content.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;
    private static boolean sTouchDisabled;
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        // Only an empty frame layout is made here, so nothing renders; the cocos2d-x activity also
        // creates its GL surface view inside this layout.
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public static Context getContext() {
        return sContext;
    }

    /** Runs the runnable later on the GL thread, never inside this call. */
    public void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }

    /** Touch is off while another app (browser, SMS) is in front. */
    public static void setTouchDisableProcess(boolean disable) {
        sTouchDisabled = disable;
    }
}
