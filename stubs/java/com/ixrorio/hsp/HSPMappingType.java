/* Stand-in for the platform SDK (not served): the accounts a member can be mapped to. */
package com.ixrorio.hsp;

public enum HSPMappingType {
    GOOGLE
}
