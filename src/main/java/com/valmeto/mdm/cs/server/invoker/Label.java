/*
 * Localized texts for a compound-object element; the constants are key suffixes appended to its
 * path.
 */
package com.valmeto.mdm.cs.server.invoker;

/**
 * CO Localizable label.
 */
public interface Label {

	String getBELabel();

	String getExistsFormat();

	String getNewFormat();

	String getTaskFormat();

	String getNoFieldsFormat();

	String EXISTS_FORMAT = "label.existsFormat";
	String NEW_FORMAT = "label.newFormat";
	String TASK_FORMAT = "label.taskFormat";
	String NO_FIELDS_FORMAT = "label.noFieldsFormat";
}
