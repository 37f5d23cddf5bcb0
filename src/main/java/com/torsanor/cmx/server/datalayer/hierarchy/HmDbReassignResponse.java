/*
 * Tallies the outcome of each relationship in a reassignment, on top of the data-objects response:
 * each increment method adds one to its own counter, and the matching getter reads it back.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

public class HmDbReassignResponse extends HmDataObjectsResponse {
    private int relsAdded = 0;
    private int relsUpdated = 0;
    private int relsDuplicate = 0;
    private int numErrors = 0;
    /**
     * Counts relationships that were ignored rather than written; only incrementIgnored and
     * getNumIgnoredRels touch it.
     */
    private int numIgnoredNoPut = 0;

    
    public void incrementAdded() { relsAdded++; }
    public void incrementUpdated() { relsUpdated++; }
    public void incrementDuplicate() { relsDuplicate++; }
    public void incrementErrors() { numErrors++; }
    public void incrementIgnored() { numIgnoredNoPut++; } 
    
    public int getNumAddedRels() { return relsAdded; }
    public int getNumUpdatedRels() { return relsUpdated; }
    public int getNumDuplicateRels() { return relsDuplicate; }
    public int getNumErrors() { return numErrors; }
    public int getNumIgnoredRels() { return numIgnoredNoPut;}
}
