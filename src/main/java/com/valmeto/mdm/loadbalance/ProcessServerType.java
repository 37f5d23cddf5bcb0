/*
 * Kinds of process server that the factories select and group servers by.
 */
package com.valmeto.mdm.loadbalance;

public enum ProcessServerType {

    BATCH,
    SEARCH,
    BATCH_MATCH,
    MATCH,
    UNSUPPORTED

}
