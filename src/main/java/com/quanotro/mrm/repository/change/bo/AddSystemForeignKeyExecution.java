/*
 * Foreign-key addition that differs from AddForeignKeyExecution only through two hooks: it reports
 * a system indicator of 1 and skips the index update.
 */
package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.change.bo.fk.AddForeignKeyExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution to add a system foreign key
 *
 */
public class AddSystemForeignKeyExecution extends AddForeignKeyExecution {

    /**
     * Returned by getSystemIndicator to mark the added foreign key as a system one.
     */
    private static final int ENABLED_SYSTEM_INDICATOR = 1;

    public AddSystemForeignKeyExecution() {
    }

    @Override
    public boolean apply(final ExecutionContext context, final Change change, final boolean applyToDatabase)
        throws Exception {

        // Pure delegation; the system behaviour comes from the two overridden hooks.
        return super.apply(context, change, applyToDatabase);
    }

    @Override
    protected int getSystemIndicator() {
        return ENABLED_SYSTEM_INDICATOR;
    }

    @Override
    protected boolean needUpdateIndexes() {
        // Returning false tells the parent execution not to update indexes for this foreign key.
        return false;
    }
}
