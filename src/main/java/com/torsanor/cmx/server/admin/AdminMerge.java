/*
 * Declares the EJB remote contract for working through match candidates. It covers listing
 * match-enabled base objects and packages, assigning and paging unmerged, matched and on-hold
 * records, merging, accepting, holding or requeueing them, unmerging, and reading trust scores and
 * match tree data. Most calls take the login's ConnectionData first; many record-changing calls
 * return a ConnectionData, while reads return Result or QueryResult. Paged queries share a
 * position, delta and doCountResults trio. Row selections travel as String arrays of row ids, and
 * a ReposPackage or ReposBaseObject sets the scope.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.batch.ProcessLockedException;
import com.torsanor.cmx.server.datalayer.merge.MergeException;
import com.torsanor.cmx.server.datalayer.merge.MergeInfo;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.sql.SelectStatementBuilder;

import javax.ejb.Remote;

/**
 * Remote interface for merge operations. Most methods take a connectionData.
 */

@Remote
public interface AdminMerge 
{
    Result getMatchEnabledBasedObjectsAndPackages(ConnectionData cData)     
    throws MergeException, AccessException;
    
    Result getPackages(ConnectionData cData)    
    throws MergeException, AccessException;
    
    /**
     * Takes one base object to scope the list of systems.
     */
    Result getMergeReadySystems(ConnectionData cData, ReposBaseObject bo)     
    throws MergeException, AccessException;

    /**
     * Assign unmerged records to a user.
     */
    ConnectionData assignUnmergedRecords(ConnectionData cData, ReposPackage pkg, int numRecs, String assignTo)     
    throws MergeException, AccessException;
    
    /**
     * Clears all unmerged record assignments for the logged in user for the 
     * specified base object. 
     */
    ConnectionData clearAssignedUnmergedRecords(ConnectionData cData, ReposBaseObject bo)     
    throws MergeException, AccessException;
    
    /**
     * position and delta page the rows; doCountResults travels with each call, so a count can be
     * requested on some calls and not others.
     */
    QueryResult getUnmergedRecords(ConnectionData cData, ReposPackage pkg, int position, int delta, boolean doCountResults)
    throws MergeException, AccessException;
    
    /**
     * Returns a plain long for one base object, while the assigned count below comes wrapped in a
     * Result and is scoped by package.
     */
    long getUnmergedRecordCount(ConnectionData connectionData, ReposBaseObject bo)
    throws MergeException, AccessException;

    Result getAssignedUnmergedRecordsCount(ConnectionData connectionData, ReposPackage pkg)
    throws MergeException, AccessException;
    
    /**
     * Pages the records matched to rowID; the overload below adds a SelectStatementBuilder ahead
     * of the same arguments.
     */
    QueryResult getMatchedRecords(ConnectionData cData, ReposPackage pkg, String rowID, int position, int delta, boolean doCountResults)
    throws MergeException, AccessException;
        QueryResult getMatchedRecords(ConnectionData cData, ReposPackage pkg, SelectStatementBuilder sel, String rowID, int position, int delta, boolean doCountResults)
            throws MergeException, AccessException;

    QueryResult getMatchedRecordsForMatchedRecord(ConnectionData cData, ReposPackage pkg, String rowID, int position, int delta, boolean doCountResults)
    throws MergeException, AccessException;

    QueryResult getOnHoldRecords(ConnectionData cData, ReposPackage pkg, int position, int delta, boolean doCountResults)
    throws MergeException, AccessException;
    
    /**
     * Takes an xmlSearch string next to the row id, and can also throw ReposException.
     */
    Result getMergeInfo(ConnectionData cData, ReposPackage pkg, String rowID, String xmlSearch)
    throws MergeException, AccessException, ReposException;

    /**
     * There are three merge entry points. This synchronous one returns ConnectionData.
     * mergeDataAsync returns a Result and can throw ProcessLockedException. The overload with
     * additionalMerges takes extra MergeInfo entries but declares no DataAccessException.
     */
    ConnectionData mergeData(ConnectionData cData, MergeInfo mergeInfo)
    throws MergeException, DataAccessException, AccessException;
    
    Result mergeDataAsync(ConnectionData cData, MergeInfo mergeInfo)
    throws MergeException, DataAccessException, AccessException, ProcessLockedException;
    
    ConnectionData mergeData(ConnectionData cData, MergeInfo mergeInfo, MergeInfo[] additionalMerges)
    throws MergeException, AccessException;
    
    /**
     * This method through putUnmergedRecordOnHold share one shape: a base object plus an array of
     * row ids in, a ConnectionData out.
     */
    ConnectionData acceptUnmergedRecord(ConnectionData cData, ReposBaseObject bo, String[] rowIDs)
    throws MergeException, AccessException;

    /**
     * The assigned and all-records variants take no row ids, return Result, and can throw
     * ProcessLockedException.
     */
    Result acceptAssignedUnmergedRecords(ConnectionData cData, ReposBaseObject bo)
    throws MergeException, AccessException, ProcessLockedException, DataAccessException;
    
    Result acceptAllUnmergedRecords(ConnectionData cData, ReposBaseObject bo)
    throws MergeException, AccessException, ProcessLockedException, DataAccessException;
    
    ConnectionData resetUnmergedRecordAsNew(ConnectionData cData, ReposBaseObject bo, String[] rowIDs)
    throws MergeException, AccessException;
    
    ConnectionData requeueUnmergedRecordForMatching(ConnectionData cData, ReposBaseObject bo, String[] rowIDs)
    throws MergeException, AccessException;
    
    ConnectionData queuedRecordForMerge(ConnectionData cData, ReposBaseObject bo, String[] rowIDs)
    throws MergeException, AccessException;
    
    ConnectionData putUnmergedRecordOnHold(ConnectionData cData, ReposBaseObject bo, String[] rowIDs)
    throws MergeException, AccessException;

    /**
     * Checks by merge tag and system and returns a Result; unmergeData below takes the merge tag
     * plus a caller-set nested flag.
     */
    Result canUnmergeData(ConnectionData connectionData, ReposBaseObject bo, String mergeTag, String system) throws AccessException, DataAccessException, ReposException;
    
    ConnectionData unmergeData(ConnectionData cData, ReposBaseObject bo, String mergeTag, boolean nested)
    throws MergeException, DataAccessException, AccessException;

    Result getRelatedTableRowIds(ConnectionData connectionData, ReposBaseObject baseObject) throws AccessException, ReposException;

    /**
     * Names the base object as a string rather than a ReposBaseObject.
     */
    ConnectionData flagForAutoMerge(ConnectionData cData, MergeInfo mergeInfo, String baseObjectName)
    throws MergeException, AccessException;
    
    /**
     * Returns a primitive float for one row in one system.
     */
    float getBaseObjectTrustScore(ConnectionData cData, String baseObject, String rowId, String system)
    throws DataAccessException, ReposException;
    
    /**
     * Returns void, so failures show only as DataAccessException.
     */
    void reassignRecords(ConnectionData cData, String packageName, String[] toIds, String toUser)
    throws DataAccessException;
    
    QueryResult getChain(ConnectionData cData, String baseObjectName, String rowId)
    throws DataAccessException;

    /**
     * Declares plain Exception, so callers have to catch broadly.
     */
    Result getDataComparison(ConnectionData connectionData, ReposPackage pkg, String xrefPKey, String cellTrustSettings)
        throws Exception;

    /**
     * The match tree calls name the base object as a string; this one takes start and count as
     * well as a Paging object.
     */
    Result fetchOrigMatchTreeData(ConnectionData connectionData, String baseObjectName, String xrefPKey, int start, int count,
                Paging paging)
    		throws DataAccessException, AccessException;

    Result getOrigMatchTreeElementIndex(ConnectionData connectionData, String baseObjectName, String xrefPkey, String elementName)
    		throws DataAccessException, AccessException;

    Result getOrigMatchTreeLevelElementsCount(ConnectionData connectionData, String baseObjectName, String level)
    		throws DataAccessException, AccessException;

    Result getOrigMatchTreeElementParent(ConnectionData connectionData, String baseObjectName, String child)
    		throws DataAccessException, AccessException;

    /*
     * Get rule information if rule exists otherwise returns null
     */
    Result getRuleInfo(ConnectionData connectionData, String baseObjectName, String ruleId)
    		throws DataAccessException, AccessException;

}
