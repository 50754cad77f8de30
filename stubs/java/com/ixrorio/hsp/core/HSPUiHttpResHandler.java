/*
 * Stand-in for the platform SDK's HTTP answer handler that is called on the main thread.
 */
package com.ixrorio.hsp.core;

public abstract class HSPUiHttpResHandler extends HSPHttpResHandler {
}
