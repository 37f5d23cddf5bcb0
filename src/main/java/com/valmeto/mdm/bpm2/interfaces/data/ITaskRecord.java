package com.valmeto.mdm.bpm2.interfaces.data;

/**
 * A record a task works on. Adapters cast it to the implementation they work with.
 */
public interface ITaskRecord {
}
