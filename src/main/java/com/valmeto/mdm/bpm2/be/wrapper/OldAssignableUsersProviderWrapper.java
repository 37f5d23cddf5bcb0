package com.valmeto.mdm.bpm2.be.wrapper;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposRuntimeException;
import com.valmeto.mdm.assignableuser.AssignableRoleProvider;
import com.valmeto.mdm.assignableuser.AssignableUserProvider;
import com.valmeto.mdm.assignableuser.AssignableUserProviderBusinessEntity;
import com.valmeto.mdm.assignableuser.UserBean;
import com.valmeto.mdm.bpm.idd.IDDApplicationContext;
import com.valmeto.mdm.bpm.idd.IDDTaskType;
import com.valmeto.mdm.bpm2.be.BEApplicationContext;
import com.valmeto.mdm.bpm2.interfaces.data.IApplicationContext;
import com.valmeto.mdm.cs.server.IDConversionUtils;
import com.valmeto.mdm.sdo.cs.base.User;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the assignable users of a provider of the older interface (one that works with subject
 * areas and task types of data-director applications) as a provider of the newer interface.
 * Assignable roles come from the task configuration, as {@link AssignableUserProviderBusinessEntity}
 * gives them.
 */
public class OldAssignableUsersProviderWrapper implements AssignableUserProvider, AssignableRoleProvider {

    /**
     * Fully qualified because its simple name is the same as the interface this class implements.
     */
    private final com.infa.mdm.quanotro.adapter.AssignableUserProvider oldProvider;
    private ApplicationContextUtils applicationContextUtils = new ApplicationContextUtils();
    private IDConversionUtils idConversionUtils = IDConversionUtils.getDefault();
    /**
     * Roles do not go through the older provider.
     */
    private final AssignableRoleProvider roleProvider = new AssignableUserProviderBusinessEntity();

    /**
     * Creates the wrapper.
     *
     * @param oldProvider the provider of the older interface
     */
    public OldAssignableUsersProviderWrapper(com.infa.mdm.quanotro.adapter.AssignableUserProvider oldProvider) {
        this.oldProvider = oldProvider;
    }

    /**
     * Asks the older provider for the users of the task type, given by name, on the subject area
     * of the business entity; each user name becomes a user with the full name the repository
     * holds for it.
     *
     * @param ctx the caller's context, a {@link BEApplicationContext}
     * @param taskModule the task type name
     * @param businessEntity the business entity name
     * @return the assignable users
     * @throws IllegalArgumentException if no subject area matches the business entity
     */
    @Override
    public List<User> getAssignableUsers(IApplicationContext ctx, String taskModule, String businessEntity) {
        // Any other context type fails here with a ClassCastException.
        BEApplicationContext beContext = (BEApplicationContext) ctx;
        IDDApplicationContext iddContext = applicationContextUtils.createIDDContext(beContext);
        String subjectAreaUid = null;
        // Without a business entity the older provider gets a null subject area, and the DSI name
        // stays the application name.
        if (businessEntity != null) {
            IDConversionUtils.SubjectArea subjectArea = idConversionUtils.getSubjectArea(beContext.getOrsId(), businessEntity);
            subjectAreaUid = subjectArea.getUid();
            iddContext.setSubjectAreaUid(subjectAreaUid);
            iddContext.setDsiName(subjectArea.getDsiName());
        }
        // The task type comes from the context's configured types when the name matches; otherwise
        // a bare type is used.
        List<String> userNames = oldProvider.getAssignableTaskUsers(iddContext, findTaskType(iddContext, taskModule),
                subjectAreaUid);
        List<User> users = new ArrayList<>();
        // A null answer from the older provider gives an empty list.
        if (userNames != null) {
            // The repository is loaded once per call, not once per user.
            MrmRepository repository = getMrmRepository(beContext.getOrsId());
            for (String userName : userNames) {
                MrmUser mrmUser = repository.findUserByName(userName);
                // A user unknown to the repository, or without user info, is still returned, with
                // a null full name.
                String fullName = mrmUser != null && mrmUser.getUserInfo() != null
                        ? mrmUser.getUserInfo().getFullName() : null;
                users.add(new UserBean(userName, fullName));
            }
        }
        return users;
    }

    /**
     * Returns the roles the task configuration allows for the task type and business entity.
     *
     * @param ctx the caller's context
     * @param moduleName the task type name
     * @param entityName the business entity name
     * @return the role names
     */
    @Override
    public List<String> getAssignableRoles(IApplicationContext ctx, String moduleName, String entityName) {
        return roleProvider.getAssignableRoles(ctx, moduleName, entityName);
    }

    /**
     * The type of that name among the context's task types, or a type carrying just the name.
     */
    private static IDDTaskType findTaskType(IDDApplicationContext iddContext, String name) {
        for (IDDTaskType taskType : iddContext.getUpdateTaskTypes()) {
            // Names are compared exactly, case included.
            if (taskType.getName() != null && taskType.getName().equals(name)) {
                return taskType;
            }
        }
        // The bare type has a name and display name but no actions.
        IDDTaskType taskType = new IDDTaskType();
        taskType.setName(name);
        taskType.setDisplayName(name);
        return taskType;
    }

    private static MrmRepository getMrmRepository(String orsId) {
        try {
            // The checked repository exception is rethrown unchecked with code SIP-50017 and the
            // ORS id.
            return MetaDataUtils.getMrmRepository(orsId);
        } catch (ReposException e) {
            throw new ReposRuntimeException("SIP-50017", new Object[] {orsId, e.toString()}, e.getLocalizedMessage(), e);
        }
    }
}
