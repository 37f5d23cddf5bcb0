/*
 * Exposes a TaskEntity bean through MrmPropertyAccess with a single virtual String property, name,
 * which createDataObjectDef registers under the type name TaskEntity; reads and writes go straight
 * to the wrapped bean's name accessors.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskEntity;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

public class TaskEntityProxy implements MrmPropertyAccess, Serializable {
	private static final long serialVersionUID = 3968733121021296600L;
	private TaskEntity taskEntity;

	public TaskEntityProxy() {
		this(new TaskEntity());
	}

	public TaskEntityProxy(TaskEntity taskEntity) {
		this.taskEntity = taskEntity;
	}

	public TaskEntity getTaskEntity() {
		return taskEntity;
	}

	private static final String NAME = "name";

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		// A switch on a String throws NullPointerException if the descriptor name is null, and any
		// name other than name falls through to PropertyNotFound.
		switch (propDef.getName()) {
		case NAME:
			return taskEntity.getName();
		}

		throw new PropertyNotFound("TaskEntity", propDef.getName());
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case NAME:
			// A non-String value fails the cast with ClassCastException, while null is handed to
			// setName unchanged.
			taskEntity.setName((String) val);
			return;
		}
		throw new PropertyNotFound("TaskEntity", propDef.getName());
	}

	public static DataObjectDef createDataObjectDef() {
		return new DataObjectDef(TaskEntityProxy.class, "TaskEntity", new MrmPropertyDescriptor[] { MrmIntrospector.createVirtualProperty(
				NAME, String.class) });
	}

}
