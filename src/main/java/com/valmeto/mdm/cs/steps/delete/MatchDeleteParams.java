package com.valmeto.mdm.cs.steps.delete;

import com.valmeto.mdm.cs.steps.AccessMatchParams;

/**
 * Cascade - if keys specified, use that list,
 * otherwise load the pending merges of the whole be key
 * 
 */
public class MatchDeleteParams extends AccessMatchParams {

	/**
	 * Required by the cascade variant; the base variant does not read it.
	 */
	private String interactionId;

	public String getInteractionId() {
		return interactionId;
	}

	public void setInteractionId(String interactionId) {
		this.interactionId = interactionId;
	}

}
