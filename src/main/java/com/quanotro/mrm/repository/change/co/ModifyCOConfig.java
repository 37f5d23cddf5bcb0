package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Change action for Modify a CO configuration object.
 */
public class ModifyCOConfig extends ChangeToModify {
    private static final long serialVersionUID = 3161174220148910988L;

    @Override
    public String getObjectType() {
        // Modifies the repository's single CO configuration.
        return "COConfiguration";
    }
}
