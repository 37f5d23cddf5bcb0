package com.quanotro.mrm.repository.beans.changes;

import java.io.Serializable;

/**
 * An individual change to the MRMRepository.
 */
public interface Change extends Serializable {
    
    /** General Type constants */
    public static final String TABLE_TYPE = "table";
    /**
     * Object type values that getObjectType may return for changes of each kind.
     */
    public static final String QUERY_GROUP_TYPE = "queryGroup";
    public static final String QUERY_TYPE = "query";
    public static final String PACKAGE_TYPE = "package";
    public static final String SYSTEM_TYPE = "system";
    public static final String CLEANSE_MATCH_SERVER = "cleanseMatchServer";
    public static final String CLEANSE_TYPE = "cleanse";
    public static final String HM_TYPE = "hm";

	/**
	 * Get the unique ID for this specific change.
	 *
	 * @return String
	 */
	public String getChangeId();

	/**
	 * Get the type of object that is affected.
	 *
	 * @return String
	 */
	public String getObjectType();

	/**
	 * Get the name of the object that is affected.
	 *
	 * @return String
	 */
	public String getObjectName();

	/**
     * Get the parameters used in the key to identify the change
     * 
     * @return String[]
     */
    String[] getDescriptionParameters();
}
