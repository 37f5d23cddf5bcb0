package com.quanotro.mrm.repository.change.trust;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Title: ModifySystemColumnTrust Description: an object for changing column trust from certain system
 */

public class ModifySystemColumnTrust extends ChangeToModify {
    private String systemName;
    private String boName;
    private String columnName;

    public ModifySystemColumnTrust() {
        super();
    }

    /**
     * Returns an ordered list of parameters for building a human-readable description of the change.
     *
     * @return the full list of parameters to use when generating the message
     */
    @Override
    public String[] getDescriptionParameters() {
        // Order is column, table, system, which differs from the id order of system, table,
        // column.
        return new String[] {columnName, boName, systemName };
    }

    /**
     * The object name is used for identifying duplicate actions.
     *
     * @return the name of the object this change is handling
     */
    @Override
    public String getObjectName() {
        // For example, table "C", column "N" and system "S" give "C.N-S", so two changes to the
        // same trust setting are recognised as duplicates.
        return boName + "." + columnName + "-" + systemName;
    }

    @Override
    public String getObjectType() {
        return "SysColTrust";
    }

    public String getSystemName() {
        return systemName;
    }

    public String getTableName() {
        return boName;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * @param id
     */
    @Override
    public void setId(final String id) {
        // The id is split into system, table and column name in that order; any segment missing
        // from the id leaves its field null.
        super.setId(id);
        // get system, boName, column names
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);

        if (segments.length > 0) {
            this.systemName = segments[0];
        }

        if (segments.length > 1) {
            this.boName = segments[1];
        }

        if (segments.length > 2) {
            this.columnName = segments[2];
        }
    }
}
