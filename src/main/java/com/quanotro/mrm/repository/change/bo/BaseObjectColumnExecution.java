/*
 * Execution for base object column changes that currently adds no behaviour beyond
 * ColumnExecution.
 */
package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.column.ColumnExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution for base object column changes
 *
 */
public class BaseObjectColumnExecution extends ColumnExecution {

    public BaseObjectColumnExecution() {
    }

    @Override
    public boolean validateObject(
        final ExecutionContext context,
        final BasicChange change,
        final Object proxy) throws Exception {
        // Delegates unchanged, so base object columns get exactly the generic column validation.
        return super.validateObject(context, change, proxy);
    }
}
