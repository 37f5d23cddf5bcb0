/*
 * Carries a request to add a distinct system to a table. The table name and system name form the
 * object name as "table-system" and are also the description parameters.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Represents change to add distinct system
 */
public class AddDistinctSystem extends ChangeToAdd implements DistinctSystemChange {

    private String tableName;
    private String systemName;

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { tableName, systemName };
    }

    @Override
    public String getObjectName() {
        return tableName + "-" + systemName;
    }

    @Override
    public String getObjectType() {
        return "DistinctSystem";
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String getSystemName() {
        return systemName;
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        // The id's name segments give the table name first and the system name second. A missing
        // segment leaves its field null.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            tableName = segments[0];
        }
        if (segments.length > 1) {
            systemName = segments[1];
        }

    }
}
