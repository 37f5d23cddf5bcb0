/*
 * Value key pairing a system rowid with a source object key. equals and hashCode use both fields
 * and accept nulls, so ("S1","P1") equals another ("S1","P1") and two null pairs are equal.
 * toString returns a string built once in the constructor.
 */
package com.valmeto.mdm.api.unmerge;

import com.valmeto.mdm.userexit.UnmergeKey;

class UnmergeKeyImpl implements UnmergeKey {

	private String rowidSystem;
	private String pkeySourceObject;
	private String key;
	
	public UnmergeKeyImpl(String rowidSystem, String pkeySourceObject) {
		super();
		this.rowidSystem = rowidSystem;
		this.pkeySourceObject = pkeySourceObject;
		this.key = "UnmergeKeyImpl [rowidSystem=" + rowidSystem
				+ ", pkeySourceObject=" + pkeySourceObject + "]";
	}

	@Override
	public String getRowidSystem() {
		return rowidSystem;
	}

	@Override
	public String getPkeySourceObject() {
		return pkeySourceObject;
	}

	/**
	 * Standard 31-multiplier hash over both fields, with null counted as 0, consistent with
	 * equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((pkeySourceObject == null) ? 0 : pkeySourceObject.hashCode());
		result = prime * result
				+ ((rowidSystem == null) ? 0 : rowidSystem.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance never equals this one.
		if (getClass() != obj.getClass())
			return false;
		UnmergeKeyImpl other = (UnmergeKeyImpl) obj;
		if (pkeySourceObject == null) {
			if (other.pkeySourceObject != null)
				return false;
		} else if (!pkeySourceObject.equals(other.pkeySourceObject))
			return false;
		if (rowidSystem == null) {
			if (other.rowidSystem != null)
				return false;
		} else if (!rowidSystem.equals(other.rowidSystem))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return key;
	}
		
	
	
	
}
