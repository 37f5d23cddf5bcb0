/*
 * Wraps a business entity element under a TaskRole parent. Its uid appends a "Task Entities"
 * segment and the trimmed name to the role's uid. Its object type depends on the role's parent: a
 * task type, a trigger or an action config.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.BusinessEntityElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

public class TaskEntity extends XmlObject<BusinessEntityElement, TaskRole> {
	private static final long serialVersionUID = -716420367395596994L;

	public TaskEntity(BusinessEntityElement dataObject) {
		super(dataObject);
	}

	public TaskEntity() {
		super(new BusinessEntityElement());
	}

	@Override
	public String[] getGlobalUid(MrmRepository repository) {
		String[] parentUid = getParent().getGlobalUid(repository);
		return HubObject.appendGlobalUid(parentUid, "Task Entities", StringUtils.trimToEmpty(getName()));
	}

	@Override
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		// Needs both a parent and a grandparent; any other grandparent type gets an
		// IllegalStateException, and a missing parent fails at the getParent() call.
		if (getParent().getParent() instanceof TaskType) {
			return QuanotroObjectType.TASK_TYPE_ENTITY;
		}
		if (getParent().getParent() instanceof TaskTrigger) {
			return QuanotroObjectType.TASK_TRIGGER_ENTITY;
		}
		if (getParent().getParent() instanceof TaskActionConfig) {
			return QuanotroObjectType.TASK_ACTION_CONFIG_ENTITY;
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
