/*
 * Stand-in for the platform SDK's result alert: the result in an alert on the game activity; the
 * listener runs when the user dismisses it.
 */
package com.ixrorio.hsp.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.UiThreadUtil;

public final class HSPResultUtil {
    private HSPResultUtil() {
    }

    public static void showErrorAlertDialog(HSPResult result, DialogInterface.OnClickListener listener) {
        UiThreadUtil.runOnUiThread(() -> new AlertDialog.Builder(HSPCore.getInstance().getGameActivity())
                .setMessage(result.toString())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show());
    }
}
