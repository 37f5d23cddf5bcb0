/*
 * Wraps a hierarchy element under a TaskRole parent. Its uid appends a "Task Hierarchies" segment
 * and the trimmed name to the role's uid. Its object type follows from the role's own parent.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.HierarchyElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

public class TaskHierarchy extends XmlObject<HierarchyElement, TaskRole> {

	public TaskHierarchy() {
		super(new HierarchyElement());
	}

	public TaskHierarchy(HierarchyElement dataObject) {
		super(dataObject);
	}

	@Override
	public String[] getGlobalUid(MrmRepository repository) {
		String[] parentUid = getParent().getGlobalUid(repository);
		return HubObject.appendGlobalUid(parentUid, "Task Hierarchies", StringUtils.trimToEmpty(getName()));
	}

	@Override
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		// The grandparent is checked as a task type, then a trigger, then an action config; any
		// other grandparent gets an IllegalStateException.
		if (getParent().getParent() instanceof TaskType) {
			return QuanotroObjectType.TASK_TYPE_HIERARCHY;
		}
		if (getParent().getParent() instanceof TaskTrigger) {
			return QuanotroObjectType.TASK_TRIGGER_HIERARCHY;
		}
		if (getParent().getParent() instanceof TaskActionConfig) {
			return QuanotroObjectType.TASK_ACTION_CONFIG_HIERARCHY;
		}
		throw new IllegalStateException("Invalid parent " + getParent() + " for " + this);
	}

	@Override
	public String getName() {
		return getDataObject().getName();
	}

	public void setName(String name) {
		getDataObject().setName(name);
	}

}
