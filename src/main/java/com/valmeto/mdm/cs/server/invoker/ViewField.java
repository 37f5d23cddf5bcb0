/*
 * Read-only view field exposing its name and whether it is a system field.
 */
package com.valmeto.mdm.cs.server.invoker;

public interface ViewField {

	String getName();
	boolean isSystem();
}
