package com.quanotro.mrm.repository.beans.changes;

/**
 * List of change list versions.
 * 
 */
public class ChangeListVersion {
	/** Version 1.0 of the ChangeList.xsd file. */
	public static final String VER_1 = "";

	/** Version 2 of the ChangeList.xsd file. */
	public static final String VER_2 = "2";
	
    /** Version 2.1 of the ChangeList.xsd file. */
    public static final String VER_2_1 = "2.1";
    
    /** Version 2.2 of the ChangeList.xsd file. */
    public static final String VER_2_2 = "2.2";

    /** Version 9.5 of the ChangeList.xsd file. */
    public static final String VER_9_5 = "9.5";
    
    /** Version 9.6 of the ChangeList.xsd file. */
    public static final String VER_9_6 = "9.6";
    
    /** Version 9.7 of the ChangeList.xsd file. */
    public static final String VER_9_7 = "9.7"; 

    /**
     * Version 9.7.1 of the ChangeList.xsd file.
     */
    public static final String VER_9_7_1 = "9.7.1"; 

    /** Version 10.0 of the ChangeList.xsd file. */
    public static final String VER_10 = "10";

    /** Version 10.1 of the ChangeList.xsd file. */
    public static final String VER_10_1 = "10.1";

    /** Version 10.2 of the ChangeList.xsd file. */
    public static final String VER_10_2 = "10.2";
    
    /** Version 10.3 of the ChangeList.xsd file. */
    public static final String VER_10_3 = "10.3";
    
    /** Version 10.4 of the ChangeList.xsd file. */
    public static final String VER_10_4 = "10.4";
    
    /** Current version. */
	public static final String CURRENT = VER_10_4; 
}
