package com.torsanor.cmx.server.datalayer;

import java.io.Serializable;

/**
 * A <code>ConsolidationId</code> defines a non-exclusive list of identifiers
 * available to a <code>dataRecord</code>, whether it exists in a database
 * (source) or temporary resource, such as a file (target).
 */
public class ConsolidationId implements Serializable
{
    /**
     * Class constant for the state of <code>Consolidated Record</code>.
     */
    public static ConsolidationId CONSOLIDATED = new ConsolidationId(1, "Consolidated Record");
    /**
     * Class constant for the state of <code>Unmerged (Ready for Merge) Record</code>.
     */
    public static ConsolidationId UNMERGED = new ConsolidationId(2, "Unmerged (Ready for Merge) Record");
    /**
    * Class constant for the state of <code>Record Queued (Ready) for Match</code>.   
    */
    public static ConsolidationId QUEUED_FOR_MATCH = new ConsolidationId(3, "Record Queued (Ready) for Match");
    /**
     * Class constant for the state of <code>Newly Loaded Record</code>.
     */
    public static ConsolidationId NEWLY_LOADED = new ConsolidationId(4 , "Newly Loaded Record");
    /**
     * Class constant for the state of <code>Record On Hold</code>.
     */
    public static ConsolidationId ON_HOLD = new ConsolidationId(9, "Record On Hold");
    
    /**
     * A numeric state code; the defined constants use 1, 2, 3, 4 and 9.
     */
    private int consolidationId;
    private String consolidationIdName;
    
    /**
     * The constructor is private, so the public constants are the only instances and can be
     * compared by reference.
     */
    private ConsolidationId (int consolidationId,String consolidationIdName)
    {
        this.consolidationId = consolidationId;
        this.consolidationIdName = consolidationIdName;
    }
    
 	/**
 	 * Prints the consolidation Id into a string.
 	 * 
 	 * @return String
 	 * 			   The name of the consolidation id.
 	 */
    public String toString()
    {
        return this.consolidationIdName;
    }
    
    /**
     * Retrieves the numeric consolidation id.
     * 
     * @return int
     * 			   The consolidation id.
     */    
    public int getId()
    {
        return this.consolidationId;
    }    
}
