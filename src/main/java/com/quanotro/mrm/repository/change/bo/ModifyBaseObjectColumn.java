package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.change.column.ModifyColumn;

/**
 * Class that light-weights modify base object column change
 * 
 */

public class ModifyBaseObjectColumn extends ModifyColumn {        
    @Override
    public String getObjectType() {
        // Type key used when setting column properties.
        return "boColumn";
    }
}
