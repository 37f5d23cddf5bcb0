/*
 * Change record that modifies one package column, which it identifies by the package and column
 * names split out of its id.
 */
package com.quanotro.mrm.repository.change.mrmpackage;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Modifies a package column.
 */
public class ModifyPackageColumn extends ChangeToModify {

    private String packageName;
    private String columnName;

    public String[] getDescriptionParameters() {
        return new String[] {packageName, columnName};
    }

    public String getObjectName() {
        return packageName + "." + columnName;
    }

    public String getObjectType() {
        return "packageColumn";
    }

    public String getPackageName() {
        return packageName;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * Splits the id into name segments: the first segment is the package name and the second is
     * the column name. When the id has fewer segments, the missing names keep their earlier
     * values, which are null if they were never set.
     */
    public void setId(String id) {
        super.setId(id);
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            packageName = segments[0];
        }
        if (segments.length > 1) {
            columnName = segments[1];
        }
    }
}
