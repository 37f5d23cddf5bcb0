package com.valmeto.mdm.api;

/**
 * <p>Interface which represents workspace for SIF call.</p>
 *
 */
public interface SifCallWorkspace {
}
