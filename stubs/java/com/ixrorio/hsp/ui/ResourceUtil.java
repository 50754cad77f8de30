/*
 * Stand-in for the platform SDK's resource helper: the game's application context (null before the
 * core exists) and the app's strings, whose names are the keys with dots as underscores.
 */
package com.ixrorio.hsp.ui;

import android.content.Context;

import com.ixrorio.hsp.HSPCore;

public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static Context getContext() {
        HSPCore core = HSPCore.getInstance();
        return core == null ? null : core.getGameActivity().getApplicationContext();
    }

    /** The string resource for key ("hsp.auth.check.adult" is R.string.hsp_auth_check_adult). */
    public static String getString(String key) {
        Context context = getContext();
        int id = context.getResources().getIdentifier(key.replace('.', '_'), "string", context.getPackageName());
        return context.getString(id);
    }
}
