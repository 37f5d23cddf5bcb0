/*
 * Applies a delete-domain-configuration change by removing the repository's current domain
 * configuration, if one exists, through the inherited deleteIfPresent.
 */
package com.quanotro.mrm.repository.change.domain;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executes the deletion of the domain config
 */
public class DeleteDomainConfigExecution extends DomainConfigExecution<ChangeWithProperties> {

    @Override
    public boolean apply(ExecutionContext context, Change change) {
        if (change instanceof DeleteDomainConfig) {
            // This also gives true when no configuration exists; it gives false only when the
            // database commit fails.
            return deleteIfPresent(context, change);
        }

        return false;
    }

}
