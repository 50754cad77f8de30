/* Stand-in for the platform SDK (not served): the core's state. */
package com.ixrorio.hsp;

public enum HSPState {
    /** Created, nobody logged in. */
    HSP_STATE_INIT,
    /** A login succeeded. */
    HSP_STATE_ONLINE,
    /** The last login failed. */
    HSP_STATE_UNAVAILABLE
}
