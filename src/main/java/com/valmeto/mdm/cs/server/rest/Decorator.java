/*
 * Marks a CoWalkerHandler that reports through isEnabled whether it is active.
 */
package com.valmeto.mdm.cs.server.rest;

public interface Decorator extends CoWalkerHandler{
	boolean isEnabled();
}
