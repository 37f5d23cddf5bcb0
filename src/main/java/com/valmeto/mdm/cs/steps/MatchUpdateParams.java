/*
 * Carries the match-update input plus the flag sent as the request's auto-merge setting.
 */
package com.valmeto.mdm.cs.steps;

public class MatchUpdateParams extends AccessMatchParams{

	private boolean autoMerge;

	public boolean isAutoMerge() {
		return autoMerge;
	}

	public void setAutoMerge(boolean autoMerge) {
		this.autoMerge = autoMerge;
	}

}
