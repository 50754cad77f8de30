/*
 * Stand-in for the platform SDK's UI (not served): shows a launched screen's view as the content
 * of a plain full-screen Dialog on the game activity, and tells the listeners when it shows and
 * closes (by close(uri) or back). Works on the main thread.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.ixrorio.hsp.HSPCore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HSPUiLauncher {
    public interface HSPUiEventListener {
        void onShow();

        void onHide();

        void onClose();

        void onUserInteraction();

        void onRotate(int deviceOrientation);
    }

    private static final HSPUiLauncher INSTANCE = new HSPUiLauncher();

    private final List<HSPUiEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<HSPUiUri, Dialog> screens = new HashMap<>();

    private HSPUiLauncher() {
    }

    public static HSPUiLauncher getInstance() {
        return INSTANCE;
    }

    public void addUiEventListener(HSPUiEventListener listener) {
        listeners.add(listener);
    }

    public void removeUiEventListener(HSPUiEventListener listener) {
        listeners.remove(listener);
    }

    /** Builds the registered view with (game activity, uri) and shows it, on the main thread. */
    public void launch(final HSPUiUri uri) {
        UiThreadUtil.runOnUiThread(() -> {
            Activity activity = HSPCore.getInstance().getGameActivity();
            View view;
            try {
                view = (View) Class.forName(uri.getClassName()).getConstructor(Context.class, HSPUiUri.class)
                        .newInstance(activity, uri);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot build " + uri.getClassName() + " for " + uri.getName(), e);
            }
            Dialog screen = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            screen.setContentView(view);
            screen.setOnDismissListener(dialog -> closed(uri));
            screens.put(uri, screen);
            screen.show();
            for (HSPUiEventListener listener : listeners) {
                listener.onShow();
            }
        });
    }

    /** Closes uri's screen (a view calls it when the user is done). */
    public void close(final HSPUiUri uri) {
        Runnable dismiss = () -> {
            Dialog screen = screens.get(uri);
            if (screen != null) {
                screen.dismiss();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismiss.run();
        } else {
            UiThreadUtil.runOnUiThread(dismiss);
        }
    }

    private void closed(HSPUiUri uri) {
        screens.remove(uri);
        for (HSPUiEventListener listener : listeners) {
            listener.onClose();
        }
        ViewEventManager.viewClosed(uri);
    }
}
