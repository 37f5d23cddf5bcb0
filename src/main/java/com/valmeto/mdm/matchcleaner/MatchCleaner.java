package com.valmeto.mdm.matchcleaner;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.api.merge.MergeData;
import com.valmeto.mdm.api.merge.SourceBaseObjectMergeData;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.MatchRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * This class cleans match records after BOs are merged: match rows that refer to merged BOs are
 * moved to the surviving BO where needed and the old rows are removed.
 * 
 * This class may be used in two ways.
 * <ul>
 * <li>Normal server merge processing, e.g. when a merge occurs via an API call. </li>
 * <li>Postmerge match processing when a match process is triggered and automerges occur.</li>
 *</ul>
 */
public class MatchCleaner {
    
    private final static Logger LOGGER = LogManager.getLogger(MatchCleaner.class);
    
    private final static String ROWID_OBJECT = "ROWID_OBJECT";
    
    private final Deala deala;
    
    private final String bo;
    
    private final String user;
    
    private String blockTable;
    
    public MatchCleaner(Deala aDeala, String aBO, String aUser) {
    	deala = aDeala;
    	bo = aBO;
    	user = aUser;
    }
    
	public void setBlockTable(String blockTable) {
		this.blockTable = blockTable;
	}
    
    /**
     * Called from postmerge match processing.
     * 
     * @param blockNo block number in the block table
     */
    public void execute(long blockNo) {
    	
    	// The block table name is spliced into every block query, so batch mode cannot run until
    	// setBlockTable has been called.
    	if (blockTable == null)
    		throw new IllegalStateException("Block table not set");
    	
    	LOGGER.info("Creating forward match records for block " + blockNo);
    	
    	// Get JGMD target rows
    	List<Row> jgmdTargetRows = queryJgmdTargetRows(blockNo);
    	// Convert JGMD target rows to BO rows and add to cache (mapping of target BO rows by rowidObject)
    	Map<String, BaseObjectRow> boRowsCache = addBoRowsToCache(jgmdTargetRows);
    		
		// Get the JGMD source to target mapping/matchup
    	List<Row> jgmdRows = queryJgmdRows(blockNo);
    	// Relies on queryJgmdRows returning rows in RECORD_INDEX order; any other order breaks the
    	// target/source pairing.
    	Map<String, List<String>> mergeGroups = createMergeGroups(jgmdRows);
    	
    	// Get the match rows that satisfy the criteria
    	List<MatchRow> matchRows = queryMatchRows(blockNo);
      
    	// For each set of source to target mapping/matchup:
    	for (Map.Entry<String, List<String>> entry : mergeGroups.entrySet()) {
    		
    		String targetBoKey = entry.getKey();
    		// Null when a group's target has no TARGET = 'Y' row in the block, and the null then
    		// reaches cleanMatchRecords as the survivor.
    		BaseObjectRow targetBoRow = boRowsCache.get(targetBoKey);
    		List<String> sourceBoRowids = entry.getValue();
    		
	    	try {
	    		// The same matchRows list is passed to every group and is rewritten in place each
	    		// time, so a later group sees the forward rows created by earlier groups and not
	    		// the rows they dropped.
	    		cleanMatchRecords(targetBoRow, sourceBoRowids, matchRows, user, deala, true);
	    	} catch (DataAccessException e) {
	    		// The checked exception is wrapped so that execute(long) keeps a signature without
	    		// throws.
	    		throw new RuntimeException(e);
	    	}
    	}
    }
    
	/**
	 * Returns all JGMD target rows.
	 * 
	 * @return all JGMD target rows
	 */
    private List<Row> queryJgmdTargetRows(long blockNo) {
    	
        StringBuilder select = new StringBuilder();
        select.append("SELECT ROWID_OBJECT, CONSOLIDATION_IND ");
        select.append("FROM ").append(bo).append(" ");
        select.append("WHERE ROWID_OBJECT IN ( ");
            select.append("SELECT ROWID_OBJECT ");
            select.append("FROM ").append(blockTable).append(" ");
            select.append("WHERE BLOCK_NUMBER = ? AND TARGET = 'Y' ");
            // GROUP BY collapses duplicate block entries so that each target appears once in the
            // IN list.
            select.append("GROUP BY ROWID_OBJECT ");
        select.append(") ");
        
		try {
			return deala.query(null, select.toString(), blockNo);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
    }
    
    /**
     * From the JGMD target rows, returns a map of target BO rows, with their rowidObject as keys, to 
     * facilitate the fetching of the target BO row. The target BO row is used by other methods to
     * facilitate the merge processing.
     */
    private Map<String, BaseObjectRow> addBoRowsToCache(List<Row> jgmdRows) {
    
    	Map<String, BaseObjectRow> boRowsCache = new HashMap<>();
    	
        for (Row jgmdRow : jgmdRows) {
            // The key is trimmed so that it matches the trimmed keys built in createMergeGroups; a
            // padded value would otherwise miss the cache.
            String key = jgmdRow.getString(ROWID_OBJECT).trim();
            BaseObjectRow boRow = convertJgmdRowToBoRow(jgmdRow);
            boRowsCache.put(key, boRow);
        }
        
        return boRowsCache;
    }
    
    /**
     * Converts a JGMD row into a target BO row.
     * 
     * @param row JGMD target row
     * @return target BO row
     */
    private BaseObjectRow convertJgmdRowToBoRow(Row row) {
        
        BaseObjectRow boRow = new BaseObjectRow();
        boRow.setTableName(bo);
        boRow.setRowidObject(row.getString(ROWID_OBJECT));
        boRow.setConsolidationIndicator(row.getInteger("CONSOLIDATION_IND"));
        boRow.setState(Row.STATE.INTACT);
        
        return boRow;
    }

    /**
     * Return all JGMD rows to establish the source to target mapping/matchup.
     */
    private List<Row> queryJgmdRows(long blockNo) {
        
        StringBuilder select = new StringBuilder();
        select.append("SELECT ROWID_OBJECT, RECORD_INDEX ");
        select.append("FROM ").append(blockTable).append(" ");
        // The ORDER BY is required: createMergeGroups reads consecutive rows as target/source
        // pairs.
        select.append("WHERE BLOCK_NUMBER = ? ORDER BY RECORD_INDEX ");
        
		try {
			return deala.query(null, select.toString(), blockNo);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
    }
    
    /**
     * Given the JGMD rows, return a mapping of target rowidObject to a list of source rowidObject.
     * 
     * The JGMD rows come in pairs: a target record followed by its source record.
     * For example:
     * row1 = target-record, rwo_id 100
     * row2 = source-record, rwo_id 200
     * row3 = target-record, rwo_id 300
     * row4 = source-record, rwo_id 400
     * row5 = target-record, rwo_id 300
     * row6 = source-record, rwo_id 500 
     * 
     * A mapping is created of 100->[200], 300->[400,500].  
     * 
     * In merge processing, record 200 should be merged with 100, 
     * and records 400, 500 should be merged with 300. 
     */
    private Map<String, List<String>> createMergeGroups(List<Row> jgmdRows) {
        
        Map<String, List<String>> mergeGroups = new HashMap<>();
        
        Iterator<Row> iterator = jgmdRows.iterator();
        while (iterator.hasNext()) {
            
            Row targetRow = iterator.next();
            // An odd row count leaves a target with no source and is rejected as invalid data.
            Row sourceRow = iterator.hasNext() ? iterator.next() : null;
            if (targetRow == null || sourceRow == null)
                throw new IllegalStateException("JGMD data invalid");
               
            // Only the target key is trimmed; source rowids are kept as read and later compared
            // against MatchRow rowids with their toString().
            String targetKey = targetRow.getString(ROWID_OBJECT).trim();
            
            List<String> sourceBoRowids;
            // A target that occurs in several pairs collects all of its sources, as with 300 ->
            // [400, 500]; duplicate sources are not removed.
            if (mergeGroups.containsKey(targetKey))
                sourceBoRowids = mergeGroups.get(targetKey);
            else {
                sourceBoRowids = new ArrayList<>();
                mergeGroups.put(targetKey, sourceBoRowids);
            }
            
            String sourceBoRowid = sourceRow.getString(ROWID_OBJECT);
            sourceBoRowids.add(sourceBoRowid);
        }
        
        return mergeGroups;
    }
    
    /**
     * Returns the match rows that satisfy the criteria:
     * <ul>
     * <li>Source or target record is in the JGMD rows (the rowidObject is in JGMD)</li>
     * <li>Automerge indicator is false</li>
     * </ul>
     * 
     * @return match rows
     */
    private List<MatchRow> queryMatchRows(long blockNo) {
        
    	List<MatchRow> matchRows;
    	
        String inner = String.format("SELECT ROWID_OBJECT FROM %s WHERE BLOCK_NUMBER = ? GROUP BY ROWID_OBJECT", 
        		blockTable);
            
        StringBuilder select = new StringBuilder();
        // The two %s slots are filled with the match table name below, and the inner query is
        // appended after the format string is built, so the block table name is never passed
        // through String.format.
        select.append("SELECT M.* FROM %s M WHERE AUTOMERGE_IND = 0 AND M.ROWID_OBJECT IN ( ").append(inner).append(" ) ");
    	// UNION, not UNION ALL, so a row whose source and target are both in the block is returned
    	// only once.
    	select.append("UNION ");
        select.append("SELECT M.* FROM %s M WHERE AUTOMERGE_IND = 0 AND M.ROWID_OBJECT_MATCHED IN ( ").append(inner).append(" ) ");
    	
        String matchTable = getMatchTableName();
        String sql = String.format(select.toString(), matchTable, matchTable);
        
		try {
			// blockNo is bound twice, once for each inner query in the UNION.
			matchRows = deala.typedQuery(null, MatchRow.class, sql, blockNo, blockNo);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		
        // Rows from typedQuery carry no table name, so it is set here before they can be copied or
        // queued for update or delete.
        for (MatchRow matchRow : matchRows)
        	matchRow.setTableName(matchTable);
        
        return matchRows;
    }

    private String getMatchTableName() {
    	return bo + TableType.MATCHED.getTableSuffix();
    }

    /**
     * Execute the match cleaning routine based on the MergeData object. This is 
     * used in normal server merge processing.
     * 
     * @param mergeData MergeData object.
     * @throws DataAccessException If something goes wrong with the database.
     */
    public void execute(MergeData mergeData) throws DataAccessException {
        
        // Extract the following from MergeData:
        // - Surviving rowidObject
        // - Merged rowidObjects
        // - Match rows
        
        BaseObjectRow survivingBO = mergeData.getTargetBaseObject().getTargetBaseObject();
        
        List<String> mergedRowids = new ArrayList<>();
        // Rowids are compared as strings with toString(), matching the String lists built in batch
        // mode.
        for (SourceBaseObjectMergeData sourceBaseObject : mergeData.getSourceBaseObjects())
            mergedRowids.add(sourceBaseObject.getBaseObjectRow().getRowidObject().toString());
        
        List<MatchRow> matchRows = mergeData.getMatchRows();
        
        // Create forward match records
        cleanMatchRecords(survivingBO, mergedRowids, matchRows, user, deala, false);
    }
    
    /**
     * Performs match cleaning.
     * 
     * Creates forward match records to update the rowidObject of the surviving record
     * and the relevant rowidObjectMatched.
     * 
     * If the source record is in the mergedRowids list 
     * and the target record is not the same as the surviving rowidObject 
     * and the target record is not in the mergedRowids list, create a forward match record. Create one 
     * only if it does not already exist.
     * If the target record is in the mergedRowids list
     * and the source record is not the same as the surviving rowidObject
     * and the source record is not in the mergedRowids list (meaning only the target record was merged out), create a forward match record. Create one
     * only if it does not already exist.
     * 
     * Outside batch mode, the ORIG_ROWID_OBJECT_MATCHED values pointing at merged rowids are set to null.
     * 
     * @param survivingBO Surviving BO after MergeData processing.
     * @param mergedRowids List of merged rowidObject.
     * @param matchRows List of match rows for processing.
     * @param user User performing this operation.
     * @param deala Data access used for the changes.
     * @param batchMode Whether called from postmerge match processing.
     * 
     * @throws DataAccessException If something goes wrong with the database.
     */
    private void cleanMatchRecords(BaseObjectRow survivingBO, List<String> mergedRowids, List<MatchRow> matchRows,
        String user, Deala deala, boolean batchMode) throws DataAccessException {
            
        createForwardMatchRows(matchRows, mergedRowids, survivingBO, user, deala, batchMode);
    
        // Batch mode neither deletes match rows nor clears ORIG_ROWID_OBJECT_MATCHED; both are
        // done only in normal merge processing.
        if (!batchMode)
        	updateOrigRowidObjectMatchedToNull(mergedRowids, deala);
   	
    }
    
    /**
     * This creates the forward match rows when BOs are merged. On return, matchRows holds
     * the kept and newly created match rows.
     * 
     * @throws DataAccessException 
     */
    private void createForwardMatchRows(List<MatchRow> matchRows, List<String> mergedRowids, BaseObjectRow survivingBO,
            String user, Deala deala, boolean batchMode) throws DataAccessException {
        
        // Prepare timestamps
        Timestamp now = new Timestamp(System.currentTimeMillis()); 
        
        List<MatchRow> matchRowsToKeep = new ArrayList<>();
        
        // Iterate through each match record. For each match record, create a new record 
        // that properly connects the RO with the surviving rowidObject, 
        // or the matched RO with the surviving rowidObject. 
        for (MatchRow matchRow : matchRows) {
            
            Object mrSourceRowid = matchRow.getRowidObject();
            Object mrTargetRowid = matchRow.getMatchedRowidObject();
            
            // Rowids in the match row are Objects, so a null rowid fails here with a
            // NullPointerException.
            boolean mergeRowidListContainsSourceRowid = mergedRowids.contains(mrSourceRowid.toString());
            boolean mergeRowidListContainsTargetRowid = mergedRowids.contains(mrTargetRowid.toString());
            // Compares with equals against the survivor's rowid Object, not through toString(), so
            // the two values must have the same type to match.
            boolean targetRowidSameAsSurvivingRowid = mrTargetRowid.equals(survivingBO.getRowidObject());
    
            // Only the source record was merged out
            if (mergeRowidListContainsSourceRowid && !targetRowidSameAsSurvivingRowid && !mergeRowidListContainsTargetRowid) {
            
                // Get rowidObject of Survivor with matched as this rowidObjectMatched.
                // If any exist, don't add the record - it will exist if:
                // 1) it was already found through processing, 
                // or 2) there is another matchRow that has the same rowidObjectMatched.
                boolean found = false;
                // Searches the full input list, including rows that will be deleted, so a survivor
                // row that already exists in the input prevents a duplicate.
                for (MatchRow tmpRow : matchRows) {
                    // Only need to find one.
                    if (tmpRow.getMatchedRowidObject().equals(mrTargetRowid) && 
                        tmpRow.getRowidObject().equals(survivingBO.getRowidObject())) {
                        found = true;
                        break;
                    }
                }
                
                if (!found) {
                    // Check the new match records we've created. Only need to find one.
                    for (MatchRow tmpRow : matchRowsToKeep) {
                        if (tmpRow.getMatchedRowidObject().equals(mrTargetRowid) && 
                            tmpRow.getRowidObject().equals(survivingBO.getRowidObject())) {
                            found = true;
                            break;
                        }
                    }
                }
                
                if (!found) {
                    // Create a record with the surviving rowidObject for the same rowidObjectMatched
                    MatchRow newRow = matchRow.copy();
        
                    newRow.setLastUpdateDate(now);
                    newRow.setUpdatedBy(user);
                    
                    newRow.setRowidObject(survivingBO.getRowidObject());
                    newRow.setOriginalMatchedRowidObject(matchRow.getRowidObject());
                    
                    // toUpdate queues the new row for writing and leaves the copied-from row
                    // unchanged.
                    deala.toUpdate(newRow);
                    matchRowsToKeep.add(newRow);
                } 
            }
            
            // Only the target record was merged out
            if (mergeRowidListContainsTargetRowid && !mrSourceRowid.equals(survivingBO.getRowidObject()) && !mergeRowidListContainsSourceRowid) {
        
                // Get rowidObjectMatched of Survivor with rowidObject as this rowidObject. 
                // If any exist, don't add the record - it will exist if:
                // 1) it was already found through processing, or 2) there is another matchRow that has the same rowidObject.
                boolean found = false;
                for (MatchRow tmpRow : matchRows) {
                    // Only need to find one.
                    if (tmpRow.getRowidObject().equals(mrSourceRowid) && 
                        tmpRow.getMatchedRowidObject().equals(survivingBO.getRowidObject())) {
                        found = true;
                        break;
                    }
                }
                
                if (!found) {
                    for (MatchRow tmpRow : matchRowsToKeep) {
                        // Only need to find one.
                        if (tmpRow.getRowidObject().equals(mrSourceRowid) && 
                            tmpRow.getMatchedRowidObject().equals(survivingBO.getRowidObject())) {
                            found = true;
                            break;
                        }
                    }
                }
            
                if (!found) {
                    // Create a record matching the same rowidObject to the surviving rowidObject
                    MatchRow newRow = matchRow.copy();
                    
                    newRow.setLastUpdateDate(now);
                    newRow.setUpdatedBy(user);
                    
                    newRow.setMatchedRowidObject(survivingBO.getRowidObject());
                    newRow.setOriginalMatchedRowidObject(matchRow.getMatchedRowidObject());
                    // The task link is cleared only when the matched side moves; the source-side
                    // copy above keeps it.
                    newRow.setRowidTask(null);
                    
                    deala.toUpdate(newRow);
                    matchRowsToKeep.add(newRow);
                }           
            }
            
            // Delete the match row, unless in batch mode. 
            if (mergeRowidListContainsTargetRowid || mergeRowidListContainsSourceRowid) {
            	if (!batchMode)
            		deala.toDelete(matchRow);
            } else {
            
                // Keep this match record, since neither source nor target was merged.
                matchRowsToKeep.add(matchRow);
            }
        }
        
        // The caller's list is replaced in place, so it must be mutable; in batch mode the next
        // group works from this result.
        matchRows.clear();
        matchRows.addAll(matchRowsToKeep);
    }

    /**
     * Overwrite the original_rowid_object_matched to null where any of these merged rowid are
     * found in that column
     * 
     * @param mergedRowids List of IDs that are processed
     * @param deala Data access used for the update
     */
    private void updateOrigRowidObjectMatchedToNull(List<String> mergedRowids, Deala deala) {
        
        String updateDML = "UPDATE %s SET ORIG_ROWID_OBJECT_MATCHED = NULL WHERE ORIG_ROWID_OBJECT_MATCHED = ?";
        updateDML = String.format(updateDML, getMatchTableName());
        
        // One UPDATE runs for each merged rowid; an empty list runs none.
        for (String rowidObject : mergedRowids)
            deala.toExecute(updateDML, rowidObject);
    }
}
