/*
 * Stand-in for the platform SDK's dialog manager: progress dialogs shown on the game activity and
 * closed all at once, always on the main thread.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import com.ixrorio.hsp.HSPCore;

import java.util.ArrayList;
import java.util.List;

public final class DialogManager {
    private static final List<ProgressDialog> DIALOGS = new ArrayList<>();

    private DialogManager() {
    }

    public static void showProgressDialog() {
        showProgressDialog(true);
    }

    public static void showProgressDialog(boolean cancelable) {
        HSPCore core = HSPCore.getInstance();
        if (core == null) {
            return;
        }
        Activity activity = core.getGameActivity();
        UiThreadUtil.runOnUiThread(() -> {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setCancelable(cancelable);
            dialog.show();
            DIALOGS.add(dialog);
        });
    }

    public static void closeAllProgressDialog() {
        UiThreadUtil.runOnUiThread(() -> {
            for (ProgressDialog dialog : DIALOGS) {
                dialog.dismiss();
            }
            DIALOGS.clear();
        });
    }
}
