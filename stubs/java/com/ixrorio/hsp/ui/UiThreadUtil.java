/*
 * Stand-in for the platform SDK's UI-thread helper: posts to the main thread.
 */
package com.ixrorio.hsp.ui;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadUtil {
    private UiThreadUtil() {
    }

    public static void runOnUiThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
