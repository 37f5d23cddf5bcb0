/*
 * Creates a task assignment configuration from an add change. The change's id carries four
 * segments: DSI name, subject area name, task type and the uid of a security object. The subject
 * area and the security object are looked up in the repository. The new data object gets a fresh
 * row id, the subject area's row id and the task type, then a user row id or a role row id
 * depending on what kind of security object was found. The result is added to the repository and
 * committed only when the context applies to the database.
 */
package com.quanotro.mrm.repository.change.ds;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentConfDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.DSSubjectArea;
import com.quanotro.mrm.repository.beans.schema.DSTaskAssignmentConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamMoniker;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmUser;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Executes the creation of a task assignment configuration.
 */
public class AddTaskAssignmentConfExecution extends TaskAssignmentConfExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        AddTaskAssignmentConf c = (AddTaskAssignmentConf) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        // Segments 0 to 3 of the composite id give the DSI, subject area, task type and security
        // uid.
        String nameDsi = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 0);
        String nameSubjectArea = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 1);
        String nameType = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 2);
        String nameSecurity = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 3);

        DSSubjectArea sa =
           repos.findSubjectAreaByName(
              nameDsi,
              nameSubjectArea);

        // The security uid decides below whether a user or a role is linked.
        QuanotroObjectProvider security = repos.findObjectByQuanotroObjectUid(nameSecurity);
        ReposTaskAssignmentConfDataObject taskAssignmentConfigObject;
        taskAssignmentConfigObject =
           (ReposTaskAssignmentConfDataObject) ExecutionUtil.createObjectForChange(repos, c);
        DSTaskAssignmentConfig taskAssignmentConfig = new DSTaskAssignmentConfig();
        taskAssignmentConfig.setDataObject(taskAssignmentConfigObject);
        taskAssignmentConfigObject.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
        // The subject area is found by DSI name plus subject area name, so both segments must
        // match.
        taskAssignmentConfigObject.setRowidSubjectArea(sa.getRowid());
        taskAssignmentConfigObject.setTaskType(nameType);
        // user or role information
        if (security instanceof MrmSamMoniker) {
            // need to drop user type string.
            String nameUser = nameSecurity.substring(5);
            // The first five characters of the security uid are dropped, and the rest is looked up
            // as a user name.
            MrmUser user = repos.findUserByName(nameUser);
            // The user's row id is the primary key of its user info. The role row id is cleared so
            // that only the user is linked.
            taskAssignmentConfigObject.setRowidUser(user.getUserInfo()
                    .getPrimaryKey());
            taskAssignmentConfigObject.setRowidRole(null);
        } else if (security instanceof MrmSamRole) {
            // For a role, the role id is linked and the user row id is cleared. A security object
            // of any other type leaves both untouched.
            taskAssignmentConfigObject.setRowidRole(((MrmSamRole) security)
                    .getId());
            taskAssignmentConfigObject.setRowidUser(null);
        }
        // The configuration joins the in-memory list whether or not a commit follows.
        repos.getTaskAssignmentConfigs().add(taskAssignmentConfig);
        if (context.isApplyToDatabase())
            dam.commit(taskAssignmentConfigObject);
        // The result is always true, and failures propagate as exceptions.
        return true;
    }
}
