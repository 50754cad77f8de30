/*
 * Stand-in for the platform SDK's UI (not served): the registry of screen names and the view
 * classes (android.view.View with a (Context, HSPUiUri) constructor) that show them.
 */
package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.Map;

public final class HSPUiFactory {
    private static final Map<String, String[]> REGISTERED = new HashMap<>();

    static {
        registerUiUri("webview", "com.ixrorio.hsp.ui.view.WebUiView");
        registerUiUri("auth.welcome", "com.ixrorio.hsp.ui.view.AgreementView");
        registerUiUri("profile.myprofile.photopick", "com.ixrorio.hsp.ui.view.PhotoPickView");
    }

    private HSPUiFactory() {
    }

    public static void registerUiUri(String name, String className) {
        registerUiUri(name, className, null);
    }

    public static synchronized void registerUiUri(String name, String className, String options) {
        REGISTERED.put(name, new String[] {className, options});
    }

    /** A new uri for the screen registered under name; null where none is. */
    public static synchronized HSPUiUri getUiUri(String name) {
        String[] registered = REGISTERED.get(name);
        return registered == null ? null : new HSPUiUri(name, registered[0], registered[1]);
    }
}
