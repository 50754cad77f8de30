/*
 * Stand-in for the platform SDK's locale helpers: the device's locale (the app's configuration,
 * or the JVM default before the core exists).
 */
package com.ixrorio.hsp.util;

import android.content.Context;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.util.Locale;

public final class LocaleUtil {
    private LocaleUtil() {
    }

    private static Locale locale() {
        Context context = ResourceUtil.getContext();
        return context == null ? Locale.getDefault() : context.getResources().getConfiguration().getLocales().get(0);
    }

    /** ISO 3166-1 alpha-2, upper case. */
    public static String getCountry() {
        return locale().getCountry().toUpperCase(Locale.ROOT);
    }

    public static String getLanguage() {
        return locale().getLanguage();
    }
}
