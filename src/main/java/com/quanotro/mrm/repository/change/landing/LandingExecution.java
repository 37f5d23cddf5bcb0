/*
 * Shared base for landing table executions. Its validation delegates to TableUtil's table property
 * checks, using the change's object name as the table name.
 */
package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/** 
 * Base execution object for Landing Table changes.
 */
public class LandingExecution extends ChangeExecution {

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        return TableUtil.checkTableProperties(context, change, change.getObjectName());
    }
}
