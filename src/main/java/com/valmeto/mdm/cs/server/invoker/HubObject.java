/*
 * SIF base object identity and its state, version and history switches.
 */
package com.valmeto.mdm.cs.server.invoker;

/**
 * SIF HubObject
 */
public interface HubObject {

    QuanotroUID getUid();

    boolean isStateEnabled();

    boolean isVersionEnabled();

    boolean isHistoryEnabled();
}
