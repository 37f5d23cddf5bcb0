/*
 * Looks up the privileges for a task type. It passes the task type, subject area UID and
 * application context from the request to the GetTaskTypePrivilege step, then returns the
 * TaskPrivilege it produces inside a GetTaskTypePrivilegeReturn.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.TaskPrivilege;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.GetTaskTypePrivilege;
import mdm.informatica.cs_ors.GetTaskTypePrivilegeParameters;
import mdm.informatica.cs_ors.GetTaskTypePrivilegeReturn;

public class GetTaskTypePrivilegeProcessor extends AbstractProcessor<GetTaskTypePrivilege, GetTaskTypePrivilegeReturn,
        Void> {
    public GetTaskTypePrivilegeProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public GetTaskTypePrivilegeReturn process(final GetTaskTypePrivilege input, final Void config)
            throws SipException, StepException {
        GetTaskTypePrivilegeParameters parameters = input.getParameters();
        // All three values are read straight from the parameters without null checks, and they are
        // passed in this order: task type, subject area UID, application context.
        TaskPrivilege taskPrivileges = new com.valmeto.mdm.cs.steps.GetTaskTypePrivilege(stepContext)
                .getTaskPrivileges(parameters.getTaskType(), parameters.getSubjectAreaUid(), parameters
                        .getApplicationContext());

        // The response wraps a single TaskPrivilege object.
        GetTaskTypePrivilegeReturn getTaskTypePrivilegeReturn = sdoFactory.create
                (GetTaskTypePrivilegeReturn.class);
        getTaskTypePrivilegeReturn.setObject(taskPrivileges);

        return getTaskTypePrivilegeReturn;
    }
}
