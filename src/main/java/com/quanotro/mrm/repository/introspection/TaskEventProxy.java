/*
 * Wraps a TaskTriggerEvent so introspection can read and write its name through MrmPropertyAccess;
 * createDataObjectDef registers that lone String property under the type name TaskEvent, which
 * also labels the PropertyNotFound errors.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskTriggerEvent;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

public class TaskEventProxy implements MrmPropertyAccess, Serializable {
	private static final long serialVersionUID = -528317373571354505L;
	/**
	 * The wrapped event; the no-argument constructor delegates with a new TaskTriggerEvent, so the
	 * field is set before any property call.
	 */
	private TaskTriggerEvent taskTriggerEvent;

	public TaskEventProxy() {
		this(new TaskTriggerEvent());
	}

	public TaskEventProxy(TaskTriggerEvent taskEvent) {
		this.taskTriggerEvent = taskEvent;
	}

	public TaskTriggerEvent getTaskTriggerEvent() {
		return taskTriggerEvent;
	}

	private static final String NAME = "name";

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		switch (propDef.getName()) {
		case NAME:
			return taskTriggerEvent.getName();
		}

		throw new PropertyNotFound("TaskEvent", propDef.getName());
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
		// Each handled case returns early, so reaching the throw below means the name matched no
		// case.
		switch (propDef.getName()) {
		case NAME:
			taskTriggerEvent.setName((String) val);
			return;
		}
		throw new PropertyNotFound("TaskEvent", propDef.getName());
	}

	public static DataObjectDef createDataObjectDef() {
		return new DataObjectDef(TaskEventProxy.class, "TaskEvent", new MrmPropertyDescriptor[] { MrmIntrospector.createVirtualProperty(
				NAME, String.class) });
	}

}
