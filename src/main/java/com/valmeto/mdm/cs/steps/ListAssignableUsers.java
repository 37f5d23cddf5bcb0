/*
 * Builds the answer to "who can be assigned this task" for a task type and business entity.
 * getUsersAndRoles gets a provider and a BE application context from the step context. It asks
 * that provider for the users and, through the same object seen as an AssignableRoleProvider, for
 * the role names. Both results are then wrapped in SDO pager objects made from the repository's CS
 * base types.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.assignableuser.AssignableRoleProvider;
import com.valmeto.mdm.assignableuser.AssignableUserProvider;
import com.valmeto.mdm.bpm2.be.BEApplicationContext;
import com.valmeto.mdm.cs.server.invoker.SdoTypes;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.RolePager;
import com.valmeto.mdm.sdo.cs.base.User;
import com.valmeto.mdm.sdo.cs.base.UserPager;
import com.valmeto.mdm.sdo.cs.base.UsersAndRoles;
import com.valmeto.mdm.spi.cs.StepException;

import java.util.ArrayList;
import java.util.List;

public class ListAssignableUsers extends AbstractTaskService {
    private StepContext stepContext;

    public ListAssignableUsers(final StepContext stepContext) {
        this.stepContext = stepContext;
    }

    /**
     * Get the users and roles which can be assigned to the specific task type and business entity
     *
     * @param taskType task type name
     * @param businessEntity business entity name
     * @return assignable users and roles
     */
    public UsersAndRoles getUsersAndRoles(String taskType, String businessEntity) throws StepException  {
        AssignableUserProvider assignableUserProvider = assignableUserProvider(stepContext);
        BEApplicationContext beApplicationContext;
        // A repository failure while building the context is rethrown as StepException with the
        // original as its cause, so callers only deal with StepException.
        try {
            beApplicationContext = newApplicationContext(stepContext);
        } catch (ReposException e) {
            throw new StepException(e, e.getLocalizedMessage());
        }
        List<User> users = assignableUserProvider.getAssignableUsers(beApplicationContext, taskType, businessEntity);
        SdoTypes csBaseTypes = stepContext.getRepository().getCsBaseTypes();
        // The response and both pagers are created by SDO type name from the CS base types, not
        // with new, so they belong to the repository's SDO type system.
        UsersAndRoles reponse = (UsersAndRoles) csBaseTypes.create("UsersAndRoles");
        reponse.setUsers(getUserPager(csBaseTypes, users));

        AssignableRoleProvider assignableRoleProvider = (AssignableRoleProvider)assignableUserProvider;
        reponse.setRoles(
                getRolePager(
                        csBaseTypes,
                        assignableRoleProvider.getAssignableRoles(beApplicationContext, taskType, businessEntity)));
        return reponse;
    }

    private static RolePager getRolePager(SdoTypes csBaseTypes, List<String> roles) {
        RolePager pager = (RolePager) csBaseTypes.create("Role.Pager");
        pager.setRole(roles);
        return pager;
    }

    private static UserPager getUserPager(SdoTypes csBaseTypes, List<User> users) {
        // Each provider user is copied into a fresh SDO User that keeps only userName and
        // fullName, and input order is kept; the list is presized to the input count.
        List<com.valmeto.mdm.sdo.cs.base.User> usersSdo = new ArrayList<>(users.size());
        for(User user: users) {
            usersSdo.add(convertToUser(csBaseTypes, user));
        }
        UserPager pager = (UserPager) csBaseTypes.create("User.Pager");
        pager.setUser(usersSdo);
        return pager;
    }

    private static com.valmeto.mdm.sdo.cs.base.User convertToUser(SdoTypes csBaseTypes, User userBean) {
        com.valmeto.mdm.sdo.cs.base.User user = (com.valmeto.mdm.sdo.cs.base.User) csBaseTypes.create("User");
        user.setUserName(userBean.getUserName());
        user.setFullName(userBean.getFullName());
        return user;
    }
}
