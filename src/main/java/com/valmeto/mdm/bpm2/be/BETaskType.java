package com.valmeto.mdm.bpm2.be;

import com.valmeto.mdm.bpm2.enumeration.DataUpdateTypeEnum;
import com.valmeto.mdm.bpm2.enumeration.TaskKindEnum;
import com.valmeto.mdm.bpm2.interfaces.taskdef.ITaskActionType;
import com.valmeto.mdm.bpm2.interfaces.taskdef.ITaskType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * A task type on business entities with its actions.
 */
public class BETaskType implements ITaskType {

    private String name;
    private String displayName;
    private String description;
    /**
     * Kept as strings and converted on each read. An unknown name is stored without complaint and
     * only reads back as null.
     */
    private String taskKind;
    private String dataUpdateType;
    private boolean pendingBVT;
    /**
     * 0 until set.
     */
    private int workflowVersion;
    /**
     * Starts empty, but setActions accepts null, so getActions and getTaskActions can return null.
     */
    private List<BETaskActionType> actions = new ArrayList<>();

    /**
     * Creates an empty task type without actions.
     */
    public BETaskType() {
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets the type name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the name shown to users.
     *
     * @param displayName the display name
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getTaskKind() {
        return taskKind;
    }

    /**
     * Sets the task kind.
     *
     * @param taskKind a {@link TaskKindEnum} name, or null
     */
    public void setTaskKind(String taskKind) {
        this.taskKind = taskKind;
    }

    /**
     * Returns the task kind as enumeration value.
     *
     * @return the task kind, or null when none is set or the name is not a task kind
     */
    public TaskKindEnum getDisplayTypeEnum() {
        // Despite its name, this returns the task kind. getTaskKind gives the raw string.
        return toEnum(TaskKindEnum.class, taskKind);
    }

    /**
     * Sets which records the type may change.
     *
     * @param dataUpdateType a {@link DataUpdateTypeEnum} name, or null
     */
    public void setDataUpdateType(String dataUpdateType) {
        this.dataUpdateType = dataUpdateType;
    }

    /**
     * Returns which records the type may change.
     *
     * @return the data update type, or null when none is set or the name is unknown
     */
    public DataUpdateTypeEnum getDataUpdateTypeEnum() {
        // There is no getter for the raw string. A blank name or one the enum doesn't know reads
        // back as null.
        return toEnum(DataUpdateTypeEnum.class, dataUpdateType);
    }

    /**
     * Tells whether pending changes are shown merged into the best version of the truth.
     *
     * @return true for pending BVT
     */
    public boolean isPendingBVT() {
        return pendingBVT;
    }

    /**
     * Sets whether pending changes are shown merged into the best version of the truth.
     *
     * @param pendingBVT true for pending BVT
     */
    public void setPendingBVT(boolean pendingBVT) {
        this.pendingBVT = pendingBVT;
    }

    @Override
    public int getWorkflowVersion() {
        return workflowVersion;
    }

    /**
     * Sets the version of the workflow the type belongs to.
     *
     * @param workflowVersion the version
     */
    public void setWorkflowVersion(int workflowVersion) {
        this.workflowVersion = workflowVersion;
    }

    /**
     * Returns the actions.
     *
     * @return the actions, or null when set so
     */
    public List<BETaskActionType> getActions() {
        return actions;
    }

    /**
     * Sets the actions.
     *
     * @param actions the actions
     */
    public void setActions(List<BETaskActionType> actions) {
        // Stored as given, so this type and the caller share the list and see each other's
        // changes.
        this.actions = actions;
    }

    /**
     * Returns a read-only view of the actions.
     *
     * @return the actions, or null when the actions are null
     */
    @Override
    public List<ITaskActionType> getTaskActions() {
        // The view wraps the live list. It can't be changed through the view, but it shows later
        // changes made via getActions or the caller's list.
        return actions == null ? null : Collections.<ITaskActionType>unmodifiableList(actions);
    }

    private static <E extends Enum<E>> E toEnum(Class<E> type, String name) {
        // A blank name counts as unset, the same as null.
        if (StringUtils.isBlank(name)) {
            return null;
        }
        try {
            // Surrounding spaces are ignored, but the case must match the constant exactly,
            // because valueOf compares names exactly.
            return Enum.valueOf(type, name.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
