package com.valmeto.mdm.bpm.idd;

import com.valmeto.mdm.bpm.enumeration.DataUpdateTypeEnum;
import com.valmeto.mdm.bpm.interfaces.taskdef.ITaskType;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * A task type of the older BPM adapter interface with its actions.
 */
public class IDDTaskType implements ITaskType {

    private String name;
    private String displayName;
    private String description;
    private String displayType;
    /**
     * Kept as a string so that any configured value can be stored. getDataUpdateTypeEnum converts
     * it again on each call.
     */
    private String dataUpdateType;
    private boolean pendingBVT;
    /**
     * Stored and returned as the same list, not copied, and null until set.
     */
    private List<IDDTaskAction> actions;

    /**
     * Creates an empty instance.
     */
    public IDDTaskType() {
    }

    /**
     * Returns the type name.
     *
     * @return the type name
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets the type name.
     *
     * @param name the type name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the name shown to users.
     *
     * @return the name shown to users
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the name shown to users.
     *
     * @param displayName the name shown to users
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

    /**
     * Returns how the type is shown, a DisplayTypeEnum name.
     *
     * @return how the type is shown, a DisplayTypeEnum name
     */
    public String getDisplayType() {
        return displayType;
    }

    /**
     * Sets how the type is shown, a DisplayTypeEnum name.
     *
     * @param displayType how the type is shown, a DisplayTypeEnum name
     */
    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    /**
     * Returns which records the type may change, a DataUpdateTypeEnum name.
     *
     * @return which records the type may change, a DataUpdateTypeEnum name
     */
    public String getDataUpdateType() {
        return dataUpdateType;
    }

    /**
     * Sets which records the type may change, a DataUpdateTypeEnum name.
     *
     * @param dataUpdateType which records the type may change, a DataUpdateTypeEnum name
     */
    public void setDataUpdateType(String dataUpdateType) {
        this.dataUpdateType = dataUpdateType;
    }

    /**
     * Returns whether pending changes are shown merged into the best version of the truth.
     *
     * @return whether pending changes are shown merged into the best version of the truth
     */
    public boolean isPendingBVT() {
        return pendingBVT;
    }

    /**
     * Sets whether pending changes are shown merged into the best version of the truth.
     *
     * @param pendingBVT whether pending changes are shown merged into the best version of the truth
     */
    public void setPendingBVT(boolean pendingBVT) {
        this.pendingBVT = pendingBVT;
    }

    /**
     * Returns the actions that complete a task of this type.
     *
     * @return the actions that complete a task of this type
     */
    public List<IDDTaskAction> getActions() {
        return actions;
    }

    /**
     * Sets the actions that complete a task of this type.
     *
     * @param actions the actions that complete a task of this type
     */
    public void setActions(List<IDDTaskAction> actions) {
        this.actions = actions;
    }

    /**
     * Returns which records the type may change.
     *
     * @return the data update type, or null when none is set or the name is unknown
     */
    public DataUpdateTypeEnum getDataUpdateTypeEnum() {
        // Blank covers null, empty and whitespace-only names. All three mean no update type and
        // give null instead of an exception.
        if (StringUtils.isBlank(dataUpdateType)) {
            return null;
        }
        try {
            // Trimmed so a name read with spaces around it still matches. Otherwise the match is
            // exact and case-sensitive, as Enum.valueOf requires.
            return DataUpdateTypeEnum.valueOf(dataUpdateType.trim());
        } catch (IllegalArgumentException e) {
            // An unknown name gives null just like an unset one, so callers cannot tell the two
            // apart. The raw string is still available from getDataUpdateType.
            return null;
        }
    }
}
