/*
 * Wraps a task action configuration role element, giving it a name, an object type and a global id
 * built under its parent configuration. Its name also links it to a SAM role held in the
 * repository.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TaskActionConfigElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * Wrapper for a task action configuration role element.
 */
public class ActionConfigRole 
	extends XmlObject<TaskActionConfigElement.Role, TaskActionConfig> {
    private static final long serialVersionUID = 1L;

    public ActionConfigRole(TaskActionConfigElement.Role dataObject) {
        super(dataObject);
    }
    
    public ActionConfigRole() {
        super(new TaskActionConfigElement.Role());
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
    	// The parent's id comes first, then the roles label and the trimmed name, so a null name
    	// contributes an empty string rather than failing.
    	String[] parentUid = getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Task Action Configuration Roles", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.TASK_ACTION_CONFIG_ROLE;
    }

    @Override
    public String getName() {
    	return getDataObject().getName();
    }
    
    public void setName(String name) {
    	getDataObject().setName(name);
    }
    
    /**
     * Convenience method for looking up the corresponding MrmSamRole object.
     */
    public MrmSamRole getMrmSamRole(MrmRepository repository) {
        // The lookup uses the untrimmed name from the element, unlike getGlobalUid, which trims
        // it.
        return repository.findSamRoleByName(getName());
    }
}
