/*
 * Wraps a task action configuration entity element so it can be named, typed and placed within its
 * parent task action configuration. The name is read and written directly on the wrapped element.
 * The global id is the parent's id extended with this entity's name.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TaskActionConfigElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * Wrapper for a task action configuration entity element.
 */
public class ActionConfigEntity 
	extends XmlObject<TaskActionConfigElement.Entity, TaskActionConfig> {
    private static final long serialVersionUID = 1L;

    public ActionConfigEntity(TaskActionConfigElement.Entity dataObject) {
        super(dataObject);
    }
    
    public ActionConfigEntity() {
        super(new TaskActionConfigElement.Entity());
    }


    @Override
    public String[] getGlobalUid(MrmRepository repository) {
    	// Needs a parent, because the parent's id is computed first. This entity's part is then
    	// added after it, and a null name becomes an empty string.
    	String[] parentUid = getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Task Action Configuration Entities", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.TASK_ACTION_CONFIG_ENTITY;
    }
    
    @Override
    public String getName() {
    	return getDataObject().getName();
    }

    public void setName(String name) {
    	getDataObject().setName(name);
    }
}
