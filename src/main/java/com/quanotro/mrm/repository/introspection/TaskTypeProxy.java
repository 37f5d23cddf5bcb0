/*
 * Exposes a TaskType bean to introspection as four virtual String properties. Name and label map
 * to the bean's own accessors, while comment and attachment live on the object returned by
 * getDataObject and are held there as relevancy elements. Reads turn those elements into text with
 * toString and writes turn text back with valueOf, so the two must agree on the textual form.
 * createDataObjectDef registers all four properties under the type name TaskType.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.AttachmentRelevancyElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.CommentRelevancyElement;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

public class TaskTypeProxy implements MrmPropertyAccess, Serializable {

	private static final long serialVersionUID = -2998692039804018808L;
	/**
	 * Final, so a proxy stays bound to the one TaskType it was built with.
	 */
	private final TaskType taskType;

	public TaskTypeProxy() {
		this(new TaskType());
	}

	public TaskTypeProxy(TaskType taskType) {
		this.taskType = taskType;
	}

	/**
	 * 
	 * @return TaskType
	 */
	public TaskType getTaskType() {
		return taskType;
	}

	private static final String NAME = "name";
	private static final String LABEL = "label";
	private static final String COMMENT = "comment";
	private static final String ATTACHMENT = "attachment";

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		switch (propDef.getName()) {
		case NAME:
			return getTaskType().getName();
		case LABEL:
			return getTaskType().getLabel();
		case COMMENT: {
			// A missing element reads as null rather than as a string, so callers must handle null
			// for comment and attachment.
			final CommentRelevancyElement comment = taskType.getDataObject().getComment();
			return comment != null ? comment.toString() : null;
		}
		case ATTACHMENT: {
			final AttachmentRelevancyElement attachment = taskType.getDataObject().getAttachment();
			return attachment != null ? attachment.toString() : null;
		}
		}

		throw new PropertyNotFound("TaskType", propDef.getName());
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case NAME:
			getTaskType().setName((String) val);
			break;
		case LABEL:
			getTaskType().setLabel((String) val);
			break;
		case COMMENT:
			// Null stores a null element; any other value is cast to String, so a non-String
			// throws ClassCastException before valueOf runs.
			if (val == null) {
				taskType.getDataObject().setComment(null);
			} else {
				taskType.getDataObject().setComment(CommentRelevancyElement.valueOf((String) val));
			}
			break;
		case ATTACHMENT:
			if (val == null) {
				taskType.getDataObject().setAttachment(null);
			} else {
				taskType.getDataObject().setAttachment(AttachmentRelevancyElement.valueOf((String) val));
			}
			break;
		// Cases break rather than return, so the unknown-name throw sits in default instead of
		// after the switch.
		default:
			throw new PropertyNotFound("TaskType", propDef.getName());
		}
	}

	public static DataObjectDef createDataObjectDef() {
		final MrmPropertyDescriptor[] props = new MrmPropertyDescriptor[] {
				MrmIntrospector.createVirtualProperty(COMMENT, String.class),
				MrmIntrospector.createVirtualProperty(ATTACHMENT, String.class),
				MrmIntrospector.createVirtualProperty(NAME, String.class),
				MrmIntrospector.createVirtualProperty(LABEL, String.class)
		};
		return new DataObjectDef(TaskTypeProxy.class, "TaskType", props);
	}
}
