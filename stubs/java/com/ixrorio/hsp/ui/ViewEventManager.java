/* Stand-in for the platform SDK's UI (not served): listeners told when a launched screen closed. */
package com.ixrorio.hsp.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ViewEventManager {
    public interface CloseViewEventListener {
        void onCloseView(HSPUiUri uiUri);
    }

    private static final List<CloseViewEventListener> LISTENERS = new CopyOnWriteArrayList<>();

    private ViewEventManager() {
    }

    public static void addCloseViewEventListener(CloseViewEventListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeCloseViewEventListener(CloseViewEventListener listener) {
        LISTENERS.remove(listener);
    }

    /** Tells every listener (a copy of the list, so they may remove themselves) that uri closed. */
    static void viewClosed(HSPUiUri uri) {
        for (CloseViewEventListener listener : LISTENERS) {
            listener.onCloseView(uri);
        }
    }
}
