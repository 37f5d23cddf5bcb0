/*
 * Makes a TaskRole bean's name readable and writable by property name through MrmPropertyAccess,
 * and describes it to the introspector as the type TaskRole with one String property.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskRole;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

public class TaskRoleProxy implements MrmPropertyAccess, Serializable {

	private static final long serialVersionUID = -4877904548944409804L;
	/**
	 * The role that all calls act on; getTaskRole returns this same instance, so changes made
	 * through setProperty show up there.
	 */
	private TaskRole taskRole;

	public TaskRoleProxy() {
		this(new TaskRole());
	}

	public TaskRoleProxy(TaskRole taskRole) {
		this.taskRole = taskRole;
	}

	/**
	 * @return TaskRole
	 */
	public TaskRole getTaskRole() {
		return taskRole;
	}

	private static final String NAME = "name";

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		switch (propDef.getName()) {
		case NAME:
			// Returns whatever the bean holds, null included, without conversion.
			return taskRole.getName();
		}

		throw new PropertyNotFound("TaskRole", propDef.getName());
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case NAME:
			// The repository argument is not used here; only the cast value reaches the bean.
			taskRole.setName((String) val);
			return;
		}
		throw new PropertyNotFound("TaskRole", propDef.getName());
	}

	public static DataObjectDef createDataObjectDef() {
		return new DataObjectDef(TaskRoleProxy.class, "TaskRole", new MrmPropertyDescriptor[] { MrmIntrospector.createVirtualProperty(
				NAME, String.class) });
	}

}
