package com.valmeto.mdm.bpm2.interfaces.data;

/**
 * The caller's context that every BPM adapter call receives: who calls, for which ORS and
 * application. Adapters cast it to the implementation they work with.
 */
public interface IApplicationContext {
}
