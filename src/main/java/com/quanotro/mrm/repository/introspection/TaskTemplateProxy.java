/*
 * Adapts a TaskTemplate bean to MrmPropertyAccess with two virtual String properties, name and
 * body, registered under the type name TaskTemplate. The bean's body accessors declare checked XML
 * and IO exceptions. getProperty declares only PropertyNotFound, so this proxy rethrows those as
 * unchecked RuntimeException.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskTemplate;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.IOException;
import java.io.Serializable;

import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;

public class TaskTemplateProxy implements MrmPropertyAccess, Serializable {
	private static final long serialVersionUID = -2998692039804018808L;
	private TaskTemplate taskTemplate;

	public TaskTemplateProxy() {
		this(new TaskTemplate());
	}

	public TaskTemplateProxy(TaskTemplate taskTemplate) {
		this.taskTemplate = taskTemplate;
	}

	public TaskTemplate getTaskTemplate() {
		return taskTemplate;
	}

	private static final String NAME = "name";
	private static final String BODY = "body";

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		switch (propDef.getName()) {
		case NAME:
			return taskTemplate.getName();
			
		case BODY:
			// A failure from getBody surfaces as a RuntimeException whose message is the property
			// name, here body, with the original exception kept as the cause.
			try {
				return taskTemplate.getBody();
				
			} catch (JAXBException | SAXException | IOException e) {
				throw new RuntimeException(propDef.getName(), e);
			}
		}

		throw new PropertyNotFound("TaskTemplate", propDef.getName());
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case NAME:
			taskTemplate.setName((String) val);
			return;
			
		case BODY:
			// setBody can reject the text with JAXBException or SAXException; either becomes a
			// RuntimeException carrying the property name and the cause, not an
			// MrmIntrospectionException.
			try {
				taskTemplate.setBody((String) val);
				return;
				
			} catch (JAXBException | SAXException e) {
				throw new RuntimeException(propDef.getName(), e);
			}
		}
		throw new PropertyNotFound("TaskTemplate", propDef.getName());
	}

	public static DataObjectDef createDataObjectDef() {
		return new DataObjectDef(TaskTemplateProxy.class, "TaskTemplate", new MrmPropertyDescriptor[] { 
				MrmIntrospector.createVirtualProperty(NAME, String.class),
				MrmIntrospector.createVirtualProperty(BODY, String.class)
		});
	}

}
