/*
 * Shared validation for dependent-object changes: the table property check runs on the change's
 * object name, which for the dependent-object change records is the table name derived from the
 * id.
 */
package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DependentObjectExecution extends ChangeExecution {

    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        return TableUtil.checkTableProperties(context, change, change.getObjectName());
    }
}
