/*
 * Stand-in for the platform SDK's server answer handler (login and mapping results).
 */
package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;

public abstract class HSPResHandler {
    public abstract void onReceive(Object context, HSPResult result, byte[] recData);
}
