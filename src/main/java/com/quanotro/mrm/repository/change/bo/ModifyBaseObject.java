package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Class that light-weights modify base object change
 * 
 */

public class ModifyBaseObject extends ChangeToModify {        
    @Override
    public String getObjectType() {
        // Type key used when this change's properties are set.
        return "BaseObject";
    }
}
