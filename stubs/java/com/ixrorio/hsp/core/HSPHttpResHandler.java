/*
 * Stand-in for the platform SDK's HTTP answer handler: gets the result, the HTTP status and the
 * decoded answer (param).
 */
package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;

public abstract class HSPHttpResHandler {
    public abstract void onReceive(Object context, HSPResult result, int statusCode, Object param);
}
