package com.valmeto.mdm.cs.steps.event;

/**
 * List of possible CO changes.
 * 
 */
public enum ChangeType {

	/**
	 * Constant names are compared by name() with the change type strings carried on history
	 * events.
	 */
	BO,
	XREF,
	BVT,
	MERGE_AS_SOURCE,
	MERGE_AS_TARGET,
	UNMERGE_AS_SOURCE,
	UNMERGE_AS_TARGET;
}
