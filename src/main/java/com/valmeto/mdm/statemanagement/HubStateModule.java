/*
 * Lists the modules that a hub state processor is built for and checked against.
 */
package com.valmeto.mdm.statemanagement;

public enum HubStateModule {
	PUT, LOAD, PROMOTE, DELETE, RESTORE, PROMOTE_BY_INTERACTION_ID, CONSOLE
}
