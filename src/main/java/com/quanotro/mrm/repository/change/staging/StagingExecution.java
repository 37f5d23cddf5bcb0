/*
 * Shared validation for staging table changes: the change passes when the table property check on
 * its object name succeeds. The proxy argument is ignored.
 */
package com.quanotro.mrm.repository.change.staging;

import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class StagingExecution extends ChangeExecution
{
    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception
    {
        return TableUtil.checkTableProperties(context, change, change.getObjectName());
    }

}
