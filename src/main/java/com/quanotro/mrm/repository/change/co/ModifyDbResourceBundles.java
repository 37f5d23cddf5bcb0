package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Change for modifying the DB bundle configuration.
 */
public class ModifyDbResourceBundles extends ChangeToModify {

    @Override
    public String getObjectType() {
        // This type key is handed to the introspector when the configuration properties are
        // applied.
        return "DbBundleConfiguration";
    }
}
