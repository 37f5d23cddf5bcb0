package com.valmeto.mdm.cs.steps.merge;

import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;

/**
 * Carries the interaction id, process id and merged object back to the caller.
 */
public class MergeCOResult {
	
	private String interactionId;
	
	private String processId;
	
	private CompositeObjectBase object;

	/**
	 * @return the interactionId
	 */
	public String getInteractionId() {
		return interactionId;
	}

	/**
	 * @param interactionId the interactionId to set
	 */
	public void setInteractionId(String interactionId) {
		this.interactionId = interactionId;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	/**
	 * @return the object
	 */
	public CompositeObjectBase getObject() {
		return object;
	}

	/**
	 * @param object the object to set
	 */
	public void setObject(CompositeObjectBase object) {
		this.object = object;
	}
}
