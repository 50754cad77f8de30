/* Stand-in for the platform SDK (not served): the providers a login can use. */
package com.ixrorio.hsp;

public enum HSPOAuthProvider {
    GUEST,
    GOOGLE
}
