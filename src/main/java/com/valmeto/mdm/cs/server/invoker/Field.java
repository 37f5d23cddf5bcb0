package com.valmeto.mdm.cs.server.invoker;

/**
 * CO SIF API object's field representation.
 */
public interface Field {

    /** XPath name format */
	String getName();

    /** Global compound object's field name format */
	QuanotroUID getColumn();

    /** Related / not null values filter */
	Filter getFilter();

    /** Internal field like temporality etc. that shouldn't be modified */
	boolean isSystem();

	/**
	 * Returns FALSE if field is visible only in business entity but not in PUT
	 */
	boolean isPutable();
}
