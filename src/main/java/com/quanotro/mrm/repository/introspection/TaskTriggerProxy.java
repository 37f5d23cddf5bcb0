/*
 * Wraps a TaskTrigger so generic introspection code can get and set its name by property name;
 * createDataObjectDef declares that single String property under the type name TaskTrigger.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

public class TaskTriggerProxy implements MrmPropertyAccess, Serializable {
	private static final long serialVersionUID = -2998692039804018808L;
	/**
	 * The trigger read and written by every property call; only the constructors assign it.
	 */
	private TaskTrigger taskTrigger;

	public TaskTriggerProxy() {
		this(new TaskTrigger());
	}

	public TaskTriggerProxy(TaskTrigger taskTrigger) {
		this.taskTrigger = taskTrigger;
	}

	public TaskTrigger getTaskTrigger() {
		return taskTrigger;
	}

	private static final String NAME = "name";

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		// Only the exact string name is handled; every other descriptor name ends in
		// PropertyNotFound labelled TaskTrigger.
		switch (propDef.getName()) {
		case NAME:
			return taskTrigger.getName();
		}

		throw new PropertyNotFound("TaskTrigger", propDef.getName());
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case NAME:
			taskTrigger.setName((String) val);
			return;
		}
		throw new PropertyNotFound("TaskTrigger", propDef.getName());
	}

	public static DataObjectDef createDataObjectDef() {
		return new DataObjectDef(TaskTriggerProxy.class, "TaskTrigger", new MrmPropertyDescriptor[] { MrmIntrospector.createVirtualProperty(
				NAME, String.class) });
	}

}
