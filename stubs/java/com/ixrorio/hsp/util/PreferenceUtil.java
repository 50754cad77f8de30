/*
 * Stand-in for the platform SDK's preference helpers: the package-named SharedPreferences and
 * those kept per game number.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.ui.ResourceUtil;

public final class PreferenceUtil {
    private PreferenceUtil() {
    }

    public static SharedPreferences getPreferencesWithPackageNm(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** The preferences of the running game's number (the core must exist). */
    public static SharedPreferences getPreferencesWithGameNo() {
        Context context = ResourceUtil.getContext();
        return context.getSharedPreferences(context.getPackageName() + "." + HSPCore.getInstance().getGameNo(),
                Context.MODE_PRIVATE);
    }

    public static void savePreference(SharedPreferences pref, String key, String value) {
        pref.edit().putString(key, value).commit();
    }

    public static void savePreferenceWithPackg(String key, String value) {
        savePreference(getPreferencesWithPackageNm(ResourceUtil.getContext()), key, value);
    }
}
