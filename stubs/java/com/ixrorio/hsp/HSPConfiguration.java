/*
 * Stand-in for the platform SDK's configuration (not served). Its defaults come from the
 * stand-in's setting hsp/launching.properties on the class path.
 */
package com.ixrorio.hsp;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class HSPConfiguration {
    static HSPConfiguration sInstance;

    private String launchingZone;
    private boolean toastType;

    private HSPConfiguration() {
        Properties setting = setting();
        launchingZone = setting.getProperty("zone");
        toastType = Boolean.parseBoolean(setting.getProperty("toastType"));
    }

    public static synchronized HSPConfiguration getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HSPConfiguration();
        }
        return sInstance;
    }

    /** The stand-in's setting file; empty where it is missing or unreadable. */
    static Properties setting() {
        Properties setting = new Properties();
        try (InputStream in = HSPConfiguration.class.getResourceAsStream("/hsp/launching.properties")) {
            if (in != null) {
                setting.load(in);
            }
        } catch (IOException e) {
            android.util.Log.e("HSPConfiguration", "setting unreadable: " + e);
        }
        return setting;
    }

    public String getLaunchingZone() {
        return launchingZone;
    }

    public void setLaunchingZone(String launchingZone) {
        this.launchingZone = launchingZone;
    }

    public boolean isToastType() {
        return toastType;
    }

    public void setToastType(boolean toastType) {
        this.toastType = toastType;
    }
}
