/*
 * Wraps a task assignment configuration row as a hub object. Its Quanotro object name combines the
 * referenced subject area's name, the task type, and the UID of either the assigned user or role,
 * all looked up through the repository passed in. The global UID is built from that name. The data
 * object must be set before any accessor runs.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentConfDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

public class DSTaskAssignmentConfig
    extends HubObject {
    static final long serialVersionUID = 1L;

    private ReposTaskAssignmentConfDataObject taskAssignmentConf;

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getDataObject()
     */
    @Override
    public ReposTaskAssignmentConfDataObject getDataObject() {
        return this.taskAssignmentConf;
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getRowid()
     */
    @Override
    public String getRowid() {
        return this.taskAssignmentConf.getPrimaryKey();
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#setDataObject(com.torsanor.cmx.server.datalayer.access.DataObject)
     */
    @Override
    public void setDataObject(DataObject taskAssignmentConf) {
        // The cast fails with ClassCastException for any other data object type.
        this.taskAssignmentConf = (ReposTaskAssignmentConfDataObject) taskAssignmentConf;
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getName()
     */
    public String getName() {
        // Uses only the task type, unlike getQuanotroObjectName, which also includes subject area
        // and assignee.
        return QuanotroObjectType.makeQuanotroObjectName(new String[] {this.taskAssignmentConf.getTaskType()});
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getGlobalUid(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public String[] getGlobalUid(MrmRepository repository) {
        // Depends on repository lookups, because the last segment is the full Quanotro object
        // name.
        return new String[] {"DS Objects", "Task Assignment Configs", this.getQuanotroObjectName(repository)};
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getQuanotroObjectType(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.TASK_ASSIGNMENT_CONF;
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getQuanotroObjectName(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        // The subject area's own object name, DSI name plus area name, becomes the first slot.
        DSSubjectArea subjectArea = repository.findSubjectAreaById(this.taskAssignmentConf.getRowidSubjectArea());
        String securityObjectId = "";
        // A user id takes precedence, and the role id is consulted only when no user is set.
        if (this.taskAssignmentConf.getRowidUser() != null) {
            MrmUser user = repository.findUserById(this.taskAssignmentConf.getRowidUser());
            securityObjectId = user.getQuanotroObjectUid(repository);
        } else {
            MrmSamRole role = repository.findSamRoleById(this.taskAssignmentConf.getRowidRole());
            securityObjectId = role.getQuanotroObjectUid(repository);
        }
        // Three slots in the order subject area name, task type, assignee UID.
        return QuanotroObjectType.makeQuanotroObjectName(
                new String[] {
                    subjectArea.getQuanotroObjectName(repository), this.taskAssignmentConf.getTaskType(), securityObjectId}
        );
    }

    /**
     * Performs the same lookup as getQuanotroObjectName and returns the bean rather than its name.
     */
    public DSSubjectArea getSubjectArea(MrmRepository repository) {
        return repository.findSubjectAreaById(this.taskAssignmentConf.getRowidSubjectArea());
    }

    @Override
    protected void attach(MrmRepository repos) {
        // No need to do anything
    }

    @Override
    protected void detach() {
        // No need to do anything
    }

}
