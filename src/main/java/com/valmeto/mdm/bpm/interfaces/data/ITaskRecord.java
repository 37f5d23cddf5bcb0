package com.valmeto.mdm.bpm.interfaces.data;

/**
 * A record a task works on, in the older BPM adapter interface. Adapters cast it to the
 * implementation they work with, {@link com.valmeto.mdm.bpm.idd.MDMTaskRecord}.
 */
public interface ITaskRecord {
}
