package com.quanotro.mrm.workflow.activevos2;

import com.valmeto.mdm.bpm.enumeration.CreationTypeEnum;
import com.valmeto.mdm.bpm.enumeration.DataUpdateTypeEnum;

import java.io.Serializable;

/**
 * Type of a task as defined in the BPM engine.
 */
public class AvosTaskType implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Name of the task type. */
    private String name;
    /** Name shown to the user. */
    private String displayName;
    /** Description of the task type. */
    private String description;
    /** Whether the task works on pending data. */
    private boolean pendingBVT;
    /** Name of the DataUpdateTypeEnum constant. */
    private String dataUpdateType;
    /** Name of the CreationTypeEnum constant. */
    private String creationType;

    /**
     * Creates an empty AvosTaskType.
     */
    public AvosTaskType() {
    }

    /**
     * @return the name of the task type
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name of the task type
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the name shown to the user
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @param displayName the name shown to the user
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return the description of the task type
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description of the task type
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return whether the task works on pending data
     */
    public boolean isPendingBVT() {
        // False until set, since the field is a primitive boolean.
        return pendingBVT;
    }

    /**
     * @param pendingBVT whether the task works on pending data
     */
    public void setPendingBVT(boolean pendingBVT) {
        this.pendingBVT = pendingBVT;
    }

    /**
     * @return the name of the DataUpdateTypeEnum constant
     */
    public String getDataUpdateType() {
        return dataUpdateType;
    }

    /**
     * @param dataUpdateType the name of the DataUpdateTypeEnum constant
     */
    public void setDataUpdateType(String dataUpdateType) {
        // Any string is accepted; a bad name fails only later, when getDataUpdateTypeEnum parses
        // it.
        this.dataUpdateType = dataUpdateType;
    }

    /**
     * @return the name of the CreationTypeEnum constant
     */
    public String getCreationType() {
        return creationType;
    }

    /**
     * @param creationType the name of the CreationTypeEnum constant
     */
    public void setCreationType(String creationType) {
        // A bad name fails only later, in getCreationTypeEnum.
        this.creationType = creationType;
    }

    /**
     * Returns the data update type as a constant.
     *
     * @return the data update type, or null when none is set
     * @throws IllegalArgumentException when the name matches no constant
     */
    public DataUpdateTypeEnum getDataUpdateTypeEnum() {
        // Parsed on every call rather than cached, so a later setDataUpdateType shows at once.
        // Only null gives null; any other name must equal a constant's name exactly, case
        // included, or valueOf throws.
        return dataUpdateType != null ? DataUpdateTypeEnum.valueOf(dataUpdateType) : null;
    }

    /**
     * Returns the creation type as a constant.
     *
     * @return the creation type, or null when none is set
     * @throws IllegalArgumentException when the name matches no constant
     */
    public CreationTypeEnum getCreationTypeEnum() {
        // Same rule as getDataUpdateTypeEnum: null gives null, and an inexact or unknown name
        // throws IllegalArgumentException.
        return creationType != null ? CreationTypeEnum.valueOf(creationType) : null;
    }
}
