/*
 * Holds one foreign key: the parent table, local and parent column lists paired by position, an
 * optional constraint name, and flags for system, virtual, index-on-key, cascade delete, cascade
 * update and rowid lookup. The adapters build instances through the constructor, which sets every
 * field. getEnforceMentType turns the virtual and cascade flags into an EnforcementType. Getters
 * and setters pass the stored list references through unchanged.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.util.database.EnforcementType;

import java.util.ArrayList;
import java.util.List;

/**
 * See {@link TableAdapter} for details. This class represents foreign key
 * constraint in the table file
 * 
 */
public class ForeignKeyDefinition {
    private String parentTableName;
    /**
     * The only constructor assigns every field, so these initial flag and list values are always
     * replaced and never act as defaults.
     */
    private boolean system = true;
    private boolean virtual = false;
    private boolean indexOnFk = true;
	private boolean cascadeDelete = true;
    private boolean cascadeUpdate = true;
    private boolean lookupRowidToBeSet = false;
    private String constraintName;
    private List<String> columnsNames = new ArrayList<String>();
    private List<String> parentColumnsNames = new ArrayList<String>();

    public ForeignKeyDefinition(String parentTableName, boolean system, boolean virtual, boolean indexOnFk,
            boolean cascadeDelete, boolean cascadeUpdate, boolean lookupRowidToBeSet, String constraintName, 
            List<String> columnsNames, List<String> parentColumnsNames) {
        this.parentTableName = parentTableName;
        this.system = system;
        this.virtual = virtual;
        this.indexOnFk = indexOnFk;
        this.cascadeDelete = cascadeDelete;
        this.cascadeUpdate = cascadeUpdate;
        this.constraintName = constraintName;
        this.lookupRowidToBeSet = lookupRowidToBeSet;
        // The caller's lists are stored as given, not copied, so later changes to them show
        // through getColumnsNames and getParentColumnsNames.
        this.columnsNames = columnsNames;
        this.parentColumnsNames = parentColumnsNames;
    }

    public String getParentTableName() {
        return this.parentTableName;
    }

    public void setParentTableName(String parentTableName) {
        this.parentTableName = parentTableName;
    }

    public boolean isSystem() {
        return this.system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public boolean isVirtual() {
        return this.virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public boolean isCascadeDelete() {
        return this.cascadeDelete;
    }

    public void setCascadeDelete(boolean cascadeDelete) {
        this.cascadeDelete = cascadeDelete;
    }

    public boolean isCascadeUpdate() {
        return this.cascadeUpdate;
    }

    public void setCascadeUpdate(boolean cascadeUpdate) {
        this.cascadeUpdate = cascadeUpdate;
    }

    public String getConstraintName() {
        return this.constraintName;
    }

    public void setConstraintName(String constraintName) {
        this.constraintName = constraintName;
    }

    /**
     * Returns the stored list itself, so changing it changes this definition.
     */
    public List<String> getColumnsNames() {
        return this.columnsNames;
    }

    public void setColumnsNames(List<String> columnsNames) {
        this.columnsNames = columnsNames;
    }

    public List<String> getParentColumnsNames() {
        return this.parentColumnsNames;
    }

    public void setParentColumnsNames(List<String> parentColumnsNames) {
        this.parentColumnsNames = parentColumnsNames;
    }

    /**
     * Virtual wins: virtual true gives RESTRICT whatever the cascade flags are. Otherwise both
     * cascades give CASCADE_UPDATE_AND_DELETE, update alone gives CASCADE_UPDATE, delete alone
     * gives CASCADE_DELETE, and neither gives null, which callers must handle. For the
     * C_REPOS_SYSTEM keys built by the cross-reference and dependent adapters, virtual is true, so
     * the result is RESTRICT.
     */
    public EnforcementType getEnforceMentType() {
        if (isVirtual()) {
        	return EnforcementType.RESTRICT;
        }
        else if (isCascadeDelete() && isCascadeUpdate()) {
            return EnforcementType.CASCADE_UPDATE_AND_DELETE;
        } else if (isCascadeUpdate()) {
            return EnforcementType.CASCADE_UPDATE;
        } else if (isCascadeDelete()) {
            return EnforcementType.CASCADE_DELETE;
        }
        return null;
    }

	/**
	 * getEnforceMentType does not read this flag; it only returns what the constructor or setter
	 * stored.
	 */
	public boolean isLookupRowidToBeSet() {
		return this.lookupRowidToBeSet;
	}

	public void setLookupRowidToBeSet(boolean lookupRowidToBeSet) {
		this.lookupRowidToBeSet = lookupRowidToBeSet;
	}

	/**
	 * Like lookupRowidToBeSet, this flag plays no part in getEnforceMentType.
	 */
	public boolean isIndexOnFk() {
		return this.indexOnFk;
	}

	public void setIndexOnFk(boolean indexOnFk) {
		this.indexOnFk = indexOnFk;
	}

}
