/*
 * Answers a merge history request by resolving the request's record key to a rowid and building a
 * tree of MergeHistoryNode objects rooted at that rowid. process times the request and calls
 * buildHistoryTree. That method asks OriginalMatch for the rows merged into a rowid and recurses
 * depth-first into each one, so every level of merges sits under its parent node. Data and access
 * failures are rethrown as SipRuntimeException SIP-14132.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.originalMatch.OriginalMatch;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.MergeHistoryNode;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetMergeHistoryRequest;
import com.quanotro.sif.message.mrm.GetMergeHistoryResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Request Processor for merge history tree requests. Validates the request and
 * recursively builds the merge history tree. Reports start/stop time for the request.
 *
 */
public class GetMergeHistoryProcessor extends RecordRequestProcessorAdaptor {
	/**
	 * Timer for process; start is called twice so the Validation and Data laps are measured
	 * separately before the total.
	 */
	private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetMergeHistory");
	
    public static final String GET_MERGE_HISTORY_REQUEST = "canUnmergeRecords";
    
    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }
    
    public QuanotroResponse process(QuanotroRequest request) {
    	perfLog.start();
    	
        GetMergeHistoryRequest historyRequest = (GetMergeHistoryRequest) request;
        String rowid = table().rowid(historyRequest.getRecordKey());
                
        MergeHistoryNode rootMergeHistoryNode = new MergeHistoryNode();
        rootMergeHistoryNode.setRowid(rowid);
                        
        try {
        	perfLog.debugLapTime("Validation");
			// Restarts the timer after the Validation lap so the Data lap covers only the tree
			// build.
			perfLog.start();
        	
            // Fills rootMergeHistoryNode in place; an exception at any depth throws away the
            // partly built tree.
            buildHistoryTree( table().baseObject().getPhysicalName(), rowid, rootMergeHistoryNode);
            
            perfLog.debugLapTime("Data");
        }
        catch (DataAccessException e) {
            // Both exception types map to SIP-14132 and differ only in the message key.
            throw new SipRuntimeException("SIP-14132", "Merge.canUnmergeData", null, e);
        }
        catch(AccessException e) {
        	throw new SipRuntimeException("SIP-14132", "AccessException", null, e);
        }
        
        GetMergeHistoryResponse response = new GetMergeHistoryResponse();
        
        response.setHistoryTree(rootMergeHistoryNode);
        
        perfLog.debugTotalTime();
        
        return response;
    }

    /**
     * Recursivly build a merge history tree.
     * 
     * @param baseObject the base object to get the history tree for
     * @param rowId the row id of the current node
     * @param historyNode the node the children of rowId are added to
     * @throws DataAccessException an error occured while accessing the database
     */
    private void buildHistoryTree( String baseObject, String rowId, MergeHistoryNode historyNode ) throws DataAccessException, AccessException {
        // Counts the direct merge children of rowId; a count of zero ends this branch of the
        // recursion with no fetch.
        int size = OriginalMatch.getLevelElementsCount( connectionData, baseObject, rowId, false, false );
        if (size > 0) {
            // Paging and the 1..size range ask for every child in one fetch, e.g. a size of 3
            // fetches rows 1 to 3 as a single page.
            Paging paging = new Paging(size);
            Result result = new Result( connectionData, OriginalMatch.fetchData( connectionData, baseObject, rowId, 1, size, paging, false, false ) );
            List resultList = (List) result.getResultData();
            for (Iterator resultListIt = resultList.iterator(); resultListIt.hasNext();) {
                ObjectDataObject data = (ObjectDataObject) resultListIt.next();
                String childRowId = (String) data.getColumnObject("CHILDREN");
                if(childRowId != null){
                	// Trimmed so the rowid passed to the next level carries no padding.
                	childRowId = childRowId.trim();
                }
                Date childMergeDate = (java.util.Date) data.getColumnObject("CREATE_DATE");
                MergeHistoryNode childNode = new MergeHistoryNode();
                childNode.setRowid( childRowId );
                childNode.setMergeDate( childMergeDate );
                historyNode.addChildNode( childNode );
                // Depth-first: if B and C were merged into A and D into B, the tree is built A→B→D
                // before A→C.
                buildHistoryTree( baseObject, childRowId, childNode );
            }
        }
    }
}
