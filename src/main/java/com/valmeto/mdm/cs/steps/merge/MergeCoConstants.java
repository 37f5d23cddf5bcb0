/*
 * Names of the merge step's parameters. Most match MergeCOParams fields, plus a few that class
 * does not hold, such as coFilter and effectiveDate.
 */
package com.valmeto.mdm.cs.steps.merge;

public class MergeCoConstants {
	
	/**
	 * Throws so the class cannot be instantiated and serves only as a holder of constants.
	 */
	private MergeCoConstants() { throw new IllegalAccessError(); } 

	public static final String BUSINESS_ENTITY_KEY = "businessEntityKey";
	public static final String KEYS_AND_OVERRIDES = "keysAndOverrides";
	public static final String INTERACTION_ID = "interactionId";
	public static final String PROCESS_ID = "processId";
	public static final String TRIGGER_ENABLED = "triggerEnabled";
	public static final String CO_FILTER = "coFilter";
	public static final String EFFECTIVE_DATE = "effectiveDate";
	public static final String READ_SYSTEM_FIELDS = "readSystemFields";
	public static final String TASK_COMMENT = "taskComment";
	public static final String TASK_ATTACHMENTS = "taskAttachments";
	public static final String IGNORE_EMPTY_INPUT = "ignoreEmptyInput";

}
