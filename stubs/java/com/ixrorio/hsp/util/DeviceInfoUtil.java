/*
 * Stand-in for the platform SDK's device helpers: the device's ANDROID_ID, or, where the device
 * has none, a random id made once and kept in the package-named preferences.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public final class DeviceInfoUtil {
    private DeviceInfoUtil() {
    }

    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!StringUtil.isEmpty(id)) {
            return id;
        }
        SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(context);
        id = pref.getString("hsp.udid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            PreferenceUtil.savePreference(pref, "hsp.udid", id);
        }
        return id;
    }
}
