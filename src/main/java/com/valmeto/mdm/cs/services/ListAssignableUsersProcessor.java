/*
 * Finds the users and roles a task can be assigned to. The request's task type and business entity
 * go to the ListAssignableUsers step, and its UsersAndRoles result is set as the response object.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.UsersAndRoles;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.ListAssignableUsers;
import mdm.informatica.cs_ors.ListAssignableUsersParameters;
import mdm.informatica.cs_ors.ListAssignableUsersReturn;

public class ListAssignableUsersProcessor extends AbstractProcessor<ListAssignableUsers, ListAssignableUsersReturn,
        Void> {
    public ListAssignableUsersProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public ListAssignableUsersReturn process(final ListAssignableUsers input, final Void config)
            throws SipException, StepException {
        ListAssignableUsersParameters parameters = input.getParameters();
        // The business entity is passed exactly as the request supplies it, and the step works out
        // which users and roles apply to it and the task type.
        UsersAndRoles usersAndRoles = new com.valmeto.mdm.cs.steps.ListAssignableUsers(stepContext)
                .getUsersAndRoles(parameters.getTaskType(), parameters.getBusinessEntity());

        // The response is created through the inherited sdoFactory.
        ListAssignableUsersReturn listAssignableUsersReturn = sdoFactory.create
                (ListAssignableUsersReturn.class);
        listAssignableUsersReturn.setObject(usersAndRoles);
        return listAssignableUsersReturn;
    }
}
