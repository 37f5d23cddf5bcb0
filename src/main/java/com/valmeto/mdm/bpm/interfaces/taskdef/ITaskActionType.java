package com.valmeto.mdm.bpm.interfaces.taskdef;

/**
 * An action of a task type in the older BPM adapter interface. Adapters cast it to the
 * implementation they work with, {@link com.valmeto.mdm.bpm.idd.IDDTaskActionType}.
 */
public interface ITaskActionType {
}
