/*
 * Wraps a task action configuration hierarchy element, exposing its name and object type and
 * deriving its global id beneath its parent task action configuration. Reads and writes of the
 * name go straight to the wrapped element.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TaskActionConfigElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * Wrapper for a task action configuration hierarchy element.
 */
public class ActionConfigHierarchy 
	extends XmlObject<TaskActionConfigElement.Hierarchy, TaskActionConfig> {

	public ActionConfigHierarchy() {
        super(new TaskActionConfigElement.Hierarchy());
    }

    public ActionConfigHierarchy(TaskActionConfigElement.Hierarchy dataObject) {
        super(dataObject);    
    }
    
   
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
    	// Requires a parent to be set. The name is trimmed, and a null name becomes empty, before
    	// it is appended under the hierarchies label.
    	String[] parentUid = getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Task Action Configuration Hierarchies", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.TASK_ACTION_CONFIG_HIERARCHY;
    }

    @Override
    public String getName() {
    	return getDataObject().getName();
    }
    
    public void setName(String name) {
    	getDataObject().setName(name);
    }
}
