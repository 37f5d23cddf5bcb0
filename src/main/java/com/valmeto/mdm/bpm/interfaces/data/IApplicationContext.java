package com.valmeto.mdm.bpm.interfaces.data;

/**
 * The caller's context that every call of the older BPM adapter interface receives. Adapters
 * cast it to the implementation they work with.
 */
public interface IApplicationContext {
}
