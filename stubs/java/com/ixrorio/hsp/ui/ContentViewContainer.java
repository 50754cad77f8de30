/*
 * Stand-in for the platform SDK's view container: only the parameter key the code sets.
 */
package com.ixrorio.hsp.ui;

public final class ContentViewContainer {
    public static final String FORCE_ACTIVATE_CALLBACK_AND_CLEAR_HISTORY = "forceActivateCallbackAndClearHistory";

    private ContentViewContainer() {
    }
}
