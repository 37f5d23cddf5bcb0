package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.change.column.DeleteColumn;

/** 
 * Class to define Delete Landing Column change .
 */
public class DeleteLandingTableColumn extends DeleteColumn {


    @Override
    public String getObjectType() {
        return "ltColumn";
    }
}
