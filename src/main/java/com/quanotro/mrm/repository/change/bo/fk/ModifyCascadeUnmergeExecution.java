/*
 * Applies a ModifyCascadeUnmerge by passing its properties and id, with applyToDatabase unchanged,
 * to the apply overload inherited from CascadeUnmergeExecution.
 */
package com.quanotro.mrm.repository.change.bo.fk;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyCascadeUnmergeExecution
    extends CascadeUnmergeExecution
{

    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
        throws Exception
    {
        return apply(context, ((ModifyCascadeUnmerge)change).getProperties(), ((ModifyCascadeUnmerge)change).getId(), applyToDatabase);
    }

}
