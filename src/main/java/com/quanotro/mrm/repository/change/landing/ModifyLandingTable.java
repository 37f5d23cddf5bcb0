/*
 * Describes a request to change a landing table's properties, with the table named by the
 * inherited object name.
 */
package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.change.ChangeToModify;

/** 
 * Bean describing modification of Landing Table.
 */
public class ModifyLandingTable extends ChangeToModify {

    @Override
    public String getObjectType() {
        return "LandingTable";
    }

    public String getTableName() {
        return getObjectName();
    }
}
