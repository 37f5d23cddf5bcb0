/*
 * Gives MrmPropertyAccess callers name-based access to a TaskHierarchy bean, exposing only its
 * name as a virtual String property registered under the type name TaskHierarchy.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskHierarchy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

public class TaskHierarchyProxy implements MrmPropertyAccess, Serializable {
	private static final long serialVersionUID = 1L;

	private TaskHierarchy taskHierarchy;

	public TaskHierarchyProxy() {
		this(new TaskHierarchy());
	}

	public TaskHierarchyProxy(TaskHierarchy taskHierarchy) {
		this.taskHierarchy = taskHierarchy;
	}

	public TaskHierarchy getTaskHierarchy() {
		return taskHierarchy;
	}

	private static final String NAME = "name";

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		// Matching uses String equality, so it is case-sensitive: Name or NAME end in
		// PropertyNotFound rather than reaching the name case.
		switch (propDef.getName()) {
		case NAME:
			return taskHierarchy.getName();
		}

		throw new PropertyNotFound("TaskHierarchy", propDef.getName());
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case NAME:
			taskHierarchy.setName((String) val);
			return;
		}
		throw new PropertyNotFound("TaskHierarchy", propDef.getName());
	}

	/**
	 * The descriptor is built from the same NAME constant the switches test, so a descriptor from
	 * this definition always matches the name case.
	 */
	public static DataObjectDef createDataObjectDef() {
		return new DataObjectDef(TaskHierarchyProxy.class, "TaskHierarchy", new MrmPropertyDescriptor[] { MrmIntrospector
				.createVirtualProperty(NAME, String.class) });
	}
}
