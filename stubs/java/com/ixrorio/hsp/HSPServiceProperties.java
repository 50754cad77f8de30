/*
 * Stand-in for the platform SDK's service properties (the launching server, not rebuilt): loading
 * reads the launching state of the configured zone from the stand-in's setting
 * (hsp/launching.properties), and answers on the main thread.
 */
package com.ixrorio.hsp;

import android.content.Context;

import com.ixrorio.hsp.ui.UiThreadUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class HSPServiceProperties {
    public interface HSPLoadServicePropertiesCB {
        void onServicePropertiesLoad(HSPResult result);
    }

    public enum HSPLaunchingState {
        HSP_LAUNCHINGSTATE_OK,
        HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION,
        HSP_LAUNCHINGSTATE_GAME_INSPECTION,
        HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION
    }

    private final Context context;
    private volatile Map<String, String> properties;
    private volatile HSPLaunchingState launchingState;

    HSPServiceProperties(Context context) {
        this.context = context;
    }

    public void loadServiceProperties(final HSPLoadServicePropertiesCB cb) {
        UiThreadUtil.runOnUiThread(() -> {
            Properties setting = HSPConfiguration.setting();
            String zone = HSPConfiguration.getInstance(context).getLaunchingZone();
            String state = setting.getProperty("state." + zone, setting.getProperty("state.default"));
            HSPResult result;
            try {
                launchingState = HSPLaunchingState.valueOf(state);
                Map<String, String> loaded = new HashMap<>();
                loaded.put("launchingZone", zone);
                loaded.put("launchingState", state);
                properties = loaded;
                result = HSPResult.getSuccessResult("HSPSERVICE");
            } catch (RuntimeException e) {
                result = HSPResult.getResult("HSPSERVICE", 4103, "no launching state for zone " + zone);
            }
            cb.onServicePropertiesLoad(result);
        });
    }

    /** The loaded properties; null until a load succeeded. */
    public Map<String, String> getServicePropertiesMap() {
        return properties;
    }

    public HSPLaunchingState getLaunchingState() {
        return launchingState;
    }
}
