package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.change.column.AddColumn;

/** 
 * Class to define Add Landing Table Column change bean.
 */
public class AddLandingTableColumn extends AddColumn {

    @Override
    public String getObjectType() {
        return "ltColumn";
    }
}
