/*
 * Holds the validation shared by task assignment configuration changes. validateObject rejects any
 * object that is not a ReposTaskAssignmentConfDataObject. For an object that has neither a role
 * rowid nor a user rowid, it also adds a ChangeError to the context before returning false.
 */
package com.quanotro.mrm.repository.change.ds;

import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentConfDataObject;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Change Execution class common for TaskAssignmentConf related changes
 */
public class TaskAssignmentConfExecution extends ChangeExecution {

    /**
     * Validate TaskAssignment config object
     */
	@Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {

        String taskAssignmentConfId = change.getObjectName();

        // A proxy of another type fails without recording any error.
        if (!(proxy instanceof ReposTaskAssignmentConfDataObject)) {
            return false;
        }

        ReposTaskAssignmentConfDataObject taskAssignmentConf = (ReposTaskAssignmentConfDataObject) proxy;

        // Verify that the task assignment configuration has either a role or a user id
        if (taskAssignmentConf.getRowidRole() == null && taskAssignmentConf.getRowidUser() == null) {
            ChangeError error = new ChangeError();
            error.setActionId("generalTaskAssignmentConf");
            error.setErrorId("taskAssignmentConfParamsMissing");
            // The error names the configuration through its single parameter, the change's object
            // name, and is added to the context's error list rather than thrown.
            error.setLevel(3);
            error.getParameters().add(taskAssignmentConfId);
            context.getErrors().add(error);

            return false;
        }

        // Reached only when the object has a role, a user, or both.
        return true;
    }

}
