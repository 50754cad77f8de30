/*
 * Stand-in for the platform SDK's UI (not served): the registry of screen names and the view
 * classes (android.view.View with a (Context, HSPUiUri) constructor) that show them.
 */
package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.Map;

public final class HSPUiFactory {
    private static final Map<String, String> REGISTERED = new HashMap<>();

    static {
        registerUiUri("webview", "com.ixrorio.hsp.ui.view.WebUiView");
        registerUiUri("auth.welcome", "com.ixrorio.hsp.ui.view.AgreementView");
        registerUiUri("profile.myprofile.photopick", "com.ixrorio.hsp.ui.view.PhotoPickView");
    }

    private HSPUiFactory() {
    }

    public static synchronized void registerUiUri(String name, String className) {
        REGISTERED.put(name, className);
    }

    /** The options (e.g. "useHSPWebUiBase=true") change nothing in this stand-in's screens. */
    public static void registerUiUri(String name, String className, String options) {
        registerUiUri(name, className);
    }

    /** A new uri for the screen registered under name; null where none is. */
    public static synchronized HSPUiUri getUiUri(String name) {
        String className = REGISTERED.get(name);
        return className == null ? null : new HSPUiUri(name, className);
    }
}
