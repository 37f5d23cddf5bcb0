package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.change.column.ModifyColumn;

/** 
 * Class to define Modify Landing Table Column change.
 */
public class ModifyLandingTableColumn extends ModifyColumn {

    @Override
    public String getObjectType() {
        return "ltColumn";
    }
}
