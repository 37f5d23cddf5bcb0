/*
 * Describes a request to remove a landing table, which is identified by the inherited object name
 * returned as the table name.
 */
package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/** 
 * Bean describing removal of Landing Table.
 */
public class DeleteLandingTable extends ChangeToDelete {

    @Override
    public String getObjectType() {
        return "LandingTable";
    }

    public String getTableName() {
        return getObjectName();
    }
}
