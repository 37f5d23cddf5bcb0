/*
 * Converts task type definitions between the IDD model and the BE model in both directions,
 * copying names, descriptions, flags and actions field by field. IDD display type and BE task kind
 * are translated through one shared static bidirectional map: a forward lookup going IDD to BE, a
 * reverse lookup going BE to IDD. Going BE to IDD, each action type is wrapped in an IDD action of
 * the same name. Going IDD to BE, actions are copied only when asked for, and a BPM adapter may
 * supply each action's next task type; a failed lookup there is only logged. Every list-converting
 * method returns null for a null input list rather than an empty list.
 */
package com.valmeto.mdm.bpm2.be.wrapper;

import com.valmeto.mdm.bpm.BPMAdapterException;
import com.valmeto.mdm.bpm.enumeration.DisplayTypeEnum;
import com.valmeto.mdm.bpm.idd.IDDTaskAction;
import com.valmeto.mdm.bpm.idd.IDDTaskActionType;
import com.valmeto.mdm.bpm.idd.IDDTaskType;
import com.valmeto.mdm.bpm.interfaces.IBPMAdapter;
import com.valmeto.mdm.bpm.interfaces.taskdef.ITaskActionType;
import com.valmeto.mdm.bpm.interfaces.taskdef.ITaskType;
import com.valmeto.mdm.bpm2.be.BETaskActionType;
import com.valmeto.mdm.bpm2.be.BETaskType;
import com.valmeto.mdm.bpm2.enumeration.TaskKindEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.bidimap.DualHashBidiMap;
import org.apache.log4j.Logger;

/**
 * Utility class for IDD TaskTypes and IDDTaskActionType mapping to BE TaskType and BETaskActionType.
 * Mapping between IDD and BE is 1:1.
 *
 */
class TaskTypeUtils {

    /**
     * Used only to record, at debug level, a next task type that could not be resolved.
     */
    private static final Logger LOGGER = Logger.getLogger(TaskTypeUtils.class);

    /**
     * Keyed by IDD display type name, with BE task kind name as value, so NORMAL maps to REVIEW
     * and REVIEW maps back to NORMAL. It is filled by the instance initializer of an anonymous
     * subclass. A name absent from the side being searched looks up as null, so an unmapped
     * display type or task kind is carried over as null.
     */
    private static final DualHashBidiMap IDD_DISPLAY_TYPE_2_BE_TASK_KIND = new DualHashBidiMap() {

        {
            put(DisplayTypeEnum.NORMAL.name(), TaskKindEnum.REVIEW.name());
            put(DisplayTypeEnum.MERGE.name(), TaskKindEnum.MERGE.name());
            put(DisplayTypeEnum.UNMERGE.name(), TaskKindEnum.UNMERGE.name());
        }
    };

    /**
     * Creates IDD TaskType based on BE Task Type.
     * @param beTaskType BE TaskType
     * @return IDD TaskType
     */
    IDDTaskType createIDDTaskType(BETaskType beTaskType) {
        IDDTaskType iddTaskType = new IDDTaskType();
        // Actions are converted first via createIDDTaskActions; a null BE action list stays null
        // on the IDD side.
        iddTaskType.setActions(createIDDTaskActions(beTaskType.getActions()));
        iddTaskType.setDataUpdateType(EnumUtils.name(beTaskType.getDataUpdateTypeEnum()));
        iddTaskType.setDescription(beTaskType.getDescription());
        iddTaskType.setDisplayName(beTaskType.getDisplayName());
        // Reverse lookup by value: task kind REVIEW yields display type NORMAL, MERGE yields
        // MERGE, and an unmapped kind yields null.
        iddTaskType.setDisplayType((String) IDD_DISPLAY_TYPE_2_BE_TASK_KIND.getKey(beTaskType.getTaskKind()));
        iddTaskType.setName(beTaskType.getName());
        iddTaskType.setPendingBVT(beTaskType.isPendingBVT());
        return iddTaskType;
    }

    /**
     * Converts each element in order with createIDDTaskType, sizing the result to the input; an
     * empty list gives an empty list and null gives null.
     */
    List<IDDTaskType> createIDDTaskTypes(List<BETaskType> beTaskTypes) {
        if (beTaskTypes != null) {
            List<IDDTaskType> iddTaskTypes = new ArrayList<>(beTaskTypes.size());
            for (BETaskType beTaskType : beTaskTypes) {
                iddTaskTypes.add(createIDDTaskType(beTaskType));
            }
            return iddTaskTypes;
        } else {
            return null;
        }
    }

    /**
     * Creates BE TaskType from IDD TaskType.
     * IDD->BE TaskType Name, DisplayName, Description, TaskKind, DataUpdateCapability and isPendingBVT are mapped directly.
     * BE TaskType <b>workflowVersion</b> is always set to 1; actions are only mapped when <b>staticData</b> is true.
     * @param iddTaskType IDD TaskType
     * @param bpmProvider adapter used to resolve the next task type of each action, may be null
     * @param staticData whether the task actions are mapped as well
     * @return BE TasKType
     * @throws BPMAdapterException
     */
    BETaskType createBETaskType(IDDTaskType iddTaskType, IBPMAdapter bpmProvider, boolean staticData) throws BPMAdapterException {
        BETaskType beTaskType = new BETaskType();
        beTaskType.setDescription(iddTaskType.getDescription());
        beTaskType.setDisplayName(iddTaskType.getDisplayName());
        // With staticData false the actions are never set on the new BE task type, and the adapter
        // is not consulted at all.
        if (staticData) {
            beTaskType.setActions(createBETaskActionTypes(iddTaskType, bpmProvider));
        }
        beTaskType.setDataUpdateType(EnumUtils.name(iddTaskType.getDataUpdateTypeEnum()));
        // Forward lookup by key: display type MERGE gives task kind MERGE, NORMAL gives REVIEW,
        // and any other value gives null.
        beTaskType.setTaskKind((String) IDD_DISPLAY_TYPE_2_BE_TASK_KIND.get(iddTaskType.getDisplayType()));
        beTaskType.setName(iddTaskType.getName());
        beTaskType.setPendingBVT(iddTaskType.isPendingBVT());
        beTaskType.setWorkflowVersion(1);
        return beTaskType;
    }

    /**
     * Copies the same six action fields that createBETaskActionTypes copies in the other
     * direction, so a round trip keeps them unchanged.
     */
    private IDDTaskActionType createIDDActionType(BETaskActionType beTaskActionType) {
        IDDTaskActionType iddTaskActionType = new IDDTaskActionType();
        iddTaskActionType.setName(beTaskActionType.getName());
        iddTaskActionType.setDisplayName(beTaskActionType.getDisplayName());
        iddTaskActionType.setCancelTask(beTaskActionType.isCancelTask());
        iddTaskActionType.setCloseTaskView(beTaskActionType.isCloseTaskView());
        iddTaskActionType.setDescription(beTaskActionType.getDescription());
        iddTaskActionType.setManualReassign(beTaskActionType.isManualReassign());
        return iddTaskActionType;
    }

    /**
     * Each BE action type becomes one IDD action whose own name equals the action type name and
     * whose action type comes from createIDDActionType; input order is preserved.
     */
    private List<IDDTaskAction> createIDDTaskActions(List<BETaskActionType> beTaskActionTypes) {
        if (beTaskActionTypes != null) {
            List<IDDTaskAction> iddTaskActions = new ArrayList<>(beTaskActionTypes.size());
            for (BETaskActionType beTaskActionType : beTaskActionTypes) {
                IDDTaskAction iddTaskAction = new IDDTaskAction();
                iddTaskAction.setName(beTaskActionType.getName());
                iddTaskAction.setActionType(createIDDActionType(beTaskActionType));
                iddTaskActions.add(iddTaskAction);
            }
            return iddTaskActions;
        } else {
            return null;
        }
    }

    /**
     * Builds one BE action type per IDD action from that action's action type rather than from the
     * action itself. The whole IDD task type is kept so the adapter can resolve the next task type
     * relative to it.
     */
    private List<BETaskActionType> createBETaskActionTypes(IDDTaskType iddTaskType, IBPMAdapter bpmProvider) throws BPMAdapterException {
        List<IDDTaskAction> iddTaskActions = iddTaskType.getActions();
        if (iddTaskActions != null) {
            List<BETaskActionType> beTaskActionTypes = new ArrayList<>(iddTaskActions.size());
            for (IDDTaskAction iddTaskAction : iddTaskActions) {
                IDDTaskActionType iddTaskActionType = iddTaskAction.getActionType();
                BETaskActionType beTaskActionType = new BETaskActionType();
                beTaskActionType.setName(iddTaskActionType.getName());
                beTaskActionType.setDisplayName(iddTaskActionType.getDisplayName());
                beTaskActionType.setCancelTask(iddTaskActionType.isCancelTask());
                beTaskActionType.setCloseTaskView(iddTaskActionType.isCloseTaskView());
                beTaskActionType.setDescription(iddTaskActionType.getDescription());
                beTaskActionType.setManualReassign(iddTaskActionType.isManualReassign());
                // Without an adapter, next task type resolution is skipped and the field is left
                // unset.
                if (bpmProvider != null) {
                    try {
                        // The adapter is asked per action using the action type's name; a null
                        // result also leaves the next task type unset.
                        ITaskType nextTaskType = bpmProvider.getNextTaskType(iddTaskType, iddTaskActionType.getName());
                        if (nextTaskType != null) {
                            beTaskActionType.setNextTaskType(nextTaskType.getName());
                        }
                    } catch (BPMAdapterException e) {
                        // In some cases the next task type can't be resolved; it is only logged.
                        LOGGER.debug("Can't get next task type");
                    }
                }
                // The action is added even when its next task type could not be resolved.
                beTaskActionTypes.add(beTaskActionType);
            }
            return beTaskActionTypes;
        } else
            return null;
    }

    /**
     * Creates list of BE TaskActionTypes based on IDD Task Action types.
     * @param iddTaskActions List of IDD TaskActionTypes
     * @return BE TaskActionTypes
     * @throws com.valmeto.mdm.bpm.BPMAdapterException
     */
    public static List<com.valmeto.mdm.bpm2.interfaces.taskdef.ITaskActionType> createBETaskActionTypes(List<ITaskActionType> iddTaskActions) throws BPMAdapterException {
        // Unlike the instance method, this does not resolve next task types. Each element is cast
        // to IDDTaskActionType, so any other ITaskActionType implementation in the list raises
        // ClassCastException.
        if (iddTaskActions != null) {
            List<com.valmeto.mdm.bpm2.interfaces.taskdef.ITaskActionType> beTaskActionTypes = new ArrayList<>(iddTaskActions.size());
            for (ITaskActionType taskAction : iddTaskActions) {
                IDDTaskActionType iddTaskAction = (IDDTaskActionType) taskAction;
                BETaskActionType beTaskActionType = new BETaskActionType();
                beTaskActionType.setName(iddTaskAction.getName());
                beTaskActionType.setDisplayName(iddTaskAction.getDisplayName());
                beTaskActionType.setCancelTask(iddTaskAction.isCancelTask());
                beTaskActionType.setCloseTaskView(iddTaskAction.isCloseTaskView());
                beTaskActionType.setDescription(iddTaskAction.getDescription());
                beTaskActionType.setManualReassign(iddTaskAction.isManualReassign());
                beTaskActionTypes.add(beTaskActionType);
            }
            return beTaskActionTypes;
        } else {
            return null;
        }
    }

    /**
     * Linear search returning the first task type, in iteration order, whose name equals the given
     * name; returns null when none matches.
     */
    IDDTaskType getIDDTaskTypeByName(Collection<IDDTaskType> taskTypes, String name) {
        for (IDDTaskType taskType : taskTypes) {
            if (taskType.getName().equals(name)) {
                return taskType;
            }
        }
        return null;
    }

}
