/*
 * Adapts a TaskConfig bean to the generic MrmPropertyAccess interface, so introspection code can
 * read and write it by property name instead of calling its getters and setters.
 * createDataObjectDef publishes two virtual String properties under the type name
 * TaskConfiguration. getProperty and setProperty map those same names onto the bean's admin config
 * name and admin role.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

public class TaskConfigProxy implements MrmPropertyAccess, Serializable {
	private static final long serialVersionUID = -2361995376713992115L;
	/**
	 * Bean that every property call reads or writes; the no-argument constructor starts it as a
	 * new TaskConfig.
	 */
	private TaskConfig taskConfig;

	public TaskConfigProxy() {
		taskConfig = new TaskConfig();
	}

	public TaskConfigProxy(TaskConfig taskConfig) {
		this.taskConfig = taskConfig;
	}

	public TaskConfig getTaskConfig() {
		return taskConfig;
	}

	/**
	 * Property names shared by both switches and by the descriptors, so the two sides stay matched
	 * through these constants.
	 */
	private static final String NAME = "name";
	private static final String ADMIN_GROUP = "adminGroup";

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		switch (propDef.getName()) {
		case NAME:
			return getTaskConfig().getTaskAdminConfigName();
		case ADMIN_GROUP:
			return getTaskConfig().getTaskAdminRole();
		}

		throw new PropertyNotFound("TaskType", propDef.getName());
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case NAME:
			getTaskConfig().setTaskAdminConfigName((String) val);
			return;
		case ADMIN_GROUP:
			getTaskConfig().setTaskAdminRole((String) val);
			return;
		}
		throw new PropertyNotFound("TaskType", propDef.getName());
	}

	public static DataObjectDef createDataObjectDef() {
		MrmPropertyDescriptor[] props = new MrmPropertyDescriptor[] { MrmIntrospector.createVirtualProperty(ADMIN_GROUP, String.class),
				MrmIntrospector.createVirtualProperty(NAME, String.class) };
		return new DataObjectDef(TaskConfigProxy.class, "TaskConfiguration", props);
	}

}
