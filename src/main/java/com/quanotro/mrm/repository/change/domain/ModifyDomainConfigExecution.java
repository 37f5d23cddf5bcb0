/*
 * Applies a modify change as a full replacement: replace deletes the current domain configuration,
 * then builds a new one from the change's properties.
 */
package com.quanotro.mrm.repository.change.domain;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executes the modification of the domain config
 */
public class ModifyDomainConfigExecution extends DomainConfigExecution<ModifyDomainConfig> {

    @Override
    public boolean apply(ExecutionContext context, Change change) {
        if (change instanceof ModifyDomainConfig) {
            return replace(context, (ModifyDomainConfig) change);
        }

        // Any other change type yields false, and no error is recorded.
        return false;
    }

}
