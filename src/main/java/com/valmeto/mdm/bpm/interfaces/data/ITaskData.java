package com.valmeto.mdm.bpm.interfaces.data;

/**
 * A task in the older BPM adapter interface. Adapters cast it to the implementation they work
 * with, {@link com.valmeto.mdm.bpm.idd.IDDTaskData}.
 */
public interface ITaskData {
}
