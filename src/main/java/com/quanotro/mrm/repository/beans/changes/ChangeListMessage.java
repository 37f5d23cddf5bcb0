package com.quanotro.mrm.repository.beans.changes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A message about a whole change list (rather than one change): the id of its text in the change
 * list messages and the parameters that fill that text.
 */
public class ChangeListMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The ID of the message text. */
	private String messageId;

	/** Parameters of the message */
	private List<Object> parameters = new ArrayList<Object>();

	/** Creates an empty instance. */
	public ChangeListMessage() {
	}

	/** Returns the message id. */
	public String getMessageId() {
		return messageId;
	}

	/** Sets the message id. */
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * The live list; callers add parameters to it directly.
	 */
	public List<Object> getParameters() {
		return parameters;
	}

	/** Sets the parameters. */
	public void setParameters(List<Object> parameters) {
		// Replaces the live list; a list obtained earlier from getParameters no longer affects
		// this message.
		this.parameters = parameters;
	}
}
