/*
 * Holds one index description: whether it is a system index, whether it is unique, an optional
 * constraint name and the ordered column names. getConstraintType maps the unique flag onto a
 * ConstraintType.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.util.database.ConstraintType;

import java.util.ArrayList;
import java.util.List;

public class IndexDefinition {

    private boolean system = true; 
    private boolean unique = false;
    private String constraintName;
    private List<String> columnsNames = new ArrayList<String>();

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list change this
     * index's columns; getColumnsNames returns the same list.
     */
    public IndexDefinition(boolean system, boolean isUnique, String constraintName, List<String> columnsNames) {
        super();
        this.system = system;
        this.unique = isUnique;
        this.constraintName = constraintName;
        this.columnsNames = columnsNames;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public String getConstraintName() {
        return constraintName;
    }

    public void setConstraintName(String constraintName) {
        this.constraintName = constraintName;
    }

    public List<String> getColumnsNames() {
        return columnsNames;
    }

    public void setColumnsNames(List<String> columnNames) {
        this.columnsNames = columnNames;
    }
    
    /**
     * Derived from unique on each call, so a later setUnique changes the result: true gives
     * UNIQUE_INDEX, false gives NON_UNIQUE_INDEX.
     */
    public ConstraintType getConstraintType() {
        ConstraintType constraintType;
        
        if (isUnique()) { 
            constraintType = ConstraintType.UNIQUE_INDEX;
        } else {
            constraintType = ConstraintType.NON_UNIQUE_INDEX;
        }
        
        return constraintType;
    }
}
