/*
 * Applies an add-domain-configuration change through the inherited add, which builds the
 * configuration from the change's properties and replaces any existing one.
 */
package com.quanotro.mrm.repository.change.domain;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executes the add of a domain configuration
 */
public class AddDomainConfigExecution extends DomainConfigExecution<AddDomainConfig> {

    @Override
    public boolean apply(ExecutionContext context, Change change) {
        if (change instanceof AddDomainConfig) {
            return add(context, (AddDomainConfig) change);
        }

        // Any other change type yields false, and no error is recorded.
        return false;
    }

}
