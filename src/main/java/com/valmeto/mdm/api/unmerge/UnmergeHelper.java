/*
 * Static helpers for unmerge. processUnmerge drives one unmerge through UnmergeCore and can turn
 * the resulting workspace into reindex items with loadItems. Other helpers build user-exit
 * managers, flatten nested unmerge responses into post-unmerge responses, and support batch
 * unmerge by loading base objects by block and extending an input with batch values. The three
 * flags are read from AppProperties once, when the class loads, and default to false.
 */
package com.valmeto.mdm.api.unmerge;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.UserExitConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.userexit.ReposCustomLibrary;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.sss.ReIndexItem;
import com.valmeto.mdm.sss.ReIndexItemBuilder;
import com.valmeto.mdm.sss.ReIndexValue;
import com.valmeto.mdm.userexit.PostUnmergeResponse;
import com.valmeto.mdm.userexit.PostUnmergeUserExit;
import com.valmeto.mdm.userexit.PreUnmergeUserExit;
import com.valmeto.mdm.userexit.UnmergeKey;
import com.valmeto.mdm.userexit.UserExitInitException;
import com.valmeto.mdm.userexit.UserExitManager;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.UnmergeResponse;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class UnmergeHelper {
	private static final Logger LOGGER = Logger
			.getLogger(UnmergeHelper.class);

	private static final boolean DB_POST_UNMERGE_UE = AppProperties
			.getInstance().getBooleanProperty(
					"cmx.server.dbuserexit.PostUnmergeUserExit", false);

	private static final boolean DB_PRE_UNMERGE_UE = AppProperties
			.getInstance().getBooleanProperty(
					"cmx.server.dbuserexit.PreUnmergeUserExit", false);

	public static final boolean CACHE_BLOCK = AppProperties
			.getInstance()
			.getBooleanProperty("cmx.server.batch.unmerge.CacheBlock",
					false);

	private UnmergeHelper() {
	}

	public static boolean isDbPostUnmergeUserExit() {
		return DB_POST_UNMERGE_UE;
	}

	public static boolean isDbPreUnmergeUserExit() {
		return DB_PRE_UNMERGE_UE;
	}


    /**
     * The core calls run in a fixed sequence: set operation time and input, initConfig,
     * loadWorkspace, process, then fillResponse on the same workspace. A null items list skips
     * reindex collection. ReposException and SQLException are logged and rethrown as
     * DataAccessException with code SIP-22271. A DataAccessException thrown inside passes through
     * unchanged.
     */
    public static UnmergeResponse processUnmerge(MrmRepository repos,
            Map<String, TreeBo> aLoadedBos,
            DealaStorage dealaStorage,
            Deala deala, UnmergeInput unmergeInput, Timestamp aOperationTimestamp,
            List<ReIndexItem> items)
            throws DataAccessException {

	    try
        {
            UnmergeCore unmergeCore = new UnmergeCore(repos, aLoadedBos,
                    dealaStorage, deala, false);
            unmergeCore.setOperationTime(aOperationTimestamp);
            unmergeCore.setInput(unmergeInput);
    
            unmergeCore.initConfig(repos, true, unmergeInput.isExplodeNode());
    
            UnmergeWorkspace ws = unmergeCore.loadWorkspace(true);
            unmergeCore.process(ws);
    
            UnmergeResponse unmergeResponse = new UnmergeResponse();
            unmergeCore.fillResponse(ws, unmergeResponse);
            if(items!=null){
            	loadItems(ws, items);
            }
            return unmergeResponse;
    
        } catch (ReposException | SQLException x) {
            LOGGER.error(x.getLocalizedMessage(), x);
            throw new DataAccessException("SIP-22271", x.getMessage(), null, x);
        }
    }

    /**
     * Fixed set of four error codes, filled once by the static block below. It is only read
     * afterwards, through isExceptionAllowedToBeSkipped.
     */
    private static Set<String> exceptionsAllowedToBeSkipped = new HashSet<String>(2);
    
    static {
    	exceptionsAllowedToBeSkipped.add("SIP-22251");
    	exceptionsAllowedToBeSkipped.add("SIP-22257");
    	exceptionsAllowedToBeSkipped.add("SIP-22270");
    	exceptionsAllowedToBeSkipped.add("SIP-22272");
    }
    
    /**
     * Plain membership test: any code outside the four listed, including null, gives false.
     */
    public static boolean isExceptionAllowedToBeSkipped(String errorCode){
    	return exceptionsAllowedToBeSkipped.contains(errorCode);
    }

	/**
	 * UnmergeKeyImpl compares on both values, so adding the same system rowid and source key twice
	 * leaves one entry in the set.
	 */
	public static void addUnmergeKey(Set<UnmergeKey> unmergeKeys, String rowidSystem, 
			String pkeySourceObject) {
		unmergeKeys.add(new UnmergeKeyImpl(rowidSystem, pkeySourceObject));
	}

	
	/**
	 * Initializes the custom library for the database only when the class loader map has no entry
	 * for its database id, so later calls reuse it. A new manager is created on every call.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked"})
	public static UserExitManager<PreUnmergeUserExit> initPreUnmergeJavaUserExit(Deala deala) throws SQLException, ReposException, UserExitInitException {
		UserExitManager<PreUnmergeUserExit> userExitManagerPreUnmerge = null;
		if (ReposCustomLibrary.getUEClassLoaderMap().get(deala.getDatabaseId()) == null) {
			ConnectionData conn = new UserExitConnectionData(deala.getConnection(), deala.getDatabaseId());
			ReposCustomLibrary.initialize(conn);
		}

		if (userExitManagerPreUnmerge == null) {
			userExitManagerPreUnmerge = new UserExitManager<PreUnmergeUserExit>(deala.getDatabaseId(),
					PreUnmergeUserExit.class);
		}

		return userExitManagerPreUnmerge;
	}
	
	/**
	 * Same steps as initPreUnmergeJavaUserExit, but the manager is typed for PostUnmergeUserExit.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked"})
	public static UserExitManager<PostUnmergeUserExit> initPostUnmergeJavaUserExit(Deala deala) throws SQLException, ReposException, UserExitInitException {
	    
		UserExitManager<PostUnmergeUserExit> userExitManagerPostUnmerge = null;
		if (ReposCustomLibrary.getUEClassLoaderMap().get(deala.getDatabaseId()) == null) {
			ConnectionData conn = new UserExitConnectionData(deala.getConnection(), deala.getDatabaseId());
			ReposCustomLibrary.initialize(conn);
		}

		if (userExitManagerPostUnmerge == null) {
			userExitManagerPostUnmerge = new UserExitManager<PostUnmergeUserExit>(deala.getDatabaseId(),
					PostUnmergeUserExit.class);
		}

		return userExitManagerPostUnmerge;
	}

	/**
	 * A null list gives an empty set. Each response contributes itself and all its nested unmerged
	 * children.
	 */
	public static Set<PostUnmergeResponse> getPostUnmergeReponsesFromUnmergeResponses(List<UnmergeResponse> results) {
		Set<PostUnmergeResponse> reponses = new HashSet<PostUnmergeResponse>();
		if (results != null) {
			for (UnmergeResponse reponse : results)
				addPostUnmergeReponse(reponses, reponse);
		}
		return reponses;
	}

	/**
	 * Recurses depth-first into getUnmergedChildren. A response without a record key is still
	 * added, with an empty rowid. A null response adds nothing.
	 */
	public static void addPostUnmergeReponse(Set<PostUnmergeResponse> reponses, UnmergeResponse result) {
		if (result == null)
			return;
		RecordKey recordKey = result.getRecordKey();
		reponses.add(new PostUnmergeResponseImpl(recordKey != null ? recordKey.getRowid() : "", result
				.getTableBoName()));
		for (UnmergeResponse reponse : result.getUnmergedChildren()) {
			addPostUnmergeReponse(reponses, reponse);
		}
	}

	public static StreamDeala getStreamDealaForBatchUnmerge(Connection conn, MrmRepository repos) throws SQLException {
		return new StreamDeala(conn, repos);
	}

	/**
	 * Appends to the caller's list in this order: existing BO, original BO flagged deleted, new BO
	 * trees, affected child BOs, then every cascade workspace recursively. Example: an existing
	 * BO, its original and two new trees give four items before any children. The original is
	 * added only when the existing BO produced an item.
	 */
	public static void loadItems(UnmergeWorkspace ws, List<ReIndexItem> items){
		
		ReIndexItem item = getItem(ws.getExistedBoTree());
		ReIndexItem itemToDelete = null;
		
		Set<String> newIds = new HashSet<String>();
		
		if(item!=null){
			newIds.add(item.getCoPath().get(0).getCoElementId());
			itemToDelete = getItem(ws.getOriginalBO(), true);
			items.add(item);
			if(itemToDelete!=null){
				items.add(itemToDelete);
			}
		}
		
		for(TreeBo treeBo: ws.getNewBosTrees()){
			item = getItem(treeBo);
			newIds.add(item.getCoPath().get(0).getCoElementId());
			items.add(item);
		}
		
		// Affected child rows that yield no item are skipped rather than added as null.
		for(AffectedChild child: ws.getChildrenToUpdateMap().values()){
			for(BaseObjectRow bo: child.getAffecteBos()){
				item = getItem(bo, false);
				if(item==null){
					continue;
				}
				items.add(item);
			}
		}
		
		for(UnmergeCascade uc: ws.getChildrenToUnmergeList()){
			
			for(UnmergeWorkspace cascadeWs: uc.getCascadeWorkspaces()){
				loadItems(cascadeWs, items);
			}
		}
		
		
	}

	private static ReIndexItem getItem(TreeBo treeBo) {
		if(treeBo!=null){
			return getItem(treeBo.getBo(), false);
		}
		return null;
	}
	
	/**
	 * Builds the item from the row's table name, its object rowid as text and every field value.
	 */
	private static ReIndexItem getItem(BaseObjectRow bo, boolean deleted) {
		if(bo!=null)
		return ReIndexItemBuilder.createItem(bo.getTableName(), bo.getRowidObject().toString(), getValues(bo), deleted);
		return null;
		
	}

	/**
	 * Each field name becomes one value with a null second argument. A field value that is not
	 * Serializable makes the cast throw ClassCastException.
	 */
	private static List<ReIndexValue> getValues(BaseObjectRow bo) {
		ArrayList<ReIndexValue> values = new ArrayList<ReIndexValue>();
		
		for(String column: bo.getFieldNames()){
			values.add(new ReIndexValue(column, null, (Serializable) bo.get(column)));
		}
		
		return values;
	}

	/**
	 * Locks the base object rows whose ROWID_OBJECT matches the driving table's rows for the given
	 * block. The driving-table rowid is cast to CHAR(14) for the comparison. Callers must handle a
	 * null result.
	 */
	public static List<BaseObjectRow> findBaseObjectsByBlock(DealaStorage storage, Deala deala, String table, String drivingTable, long block) throws SQLException {
		try {
			return deala.queryForUpdate(storage, BaseObjectRow.class, table, "ROWID_OBJECT IN (SELECT CAST(ROWID_OBJECT AS CHAR(14)) FROM " + drivingTable + " D WHERE D.BLOCK=?) ", block);
		} catch (SipRuntimeException e) {
			LOGGER.warn(e); // a block that fails to load is skipped
			return null;
		}
	}
	
	public static BaseObjectRow getBoFromCache(DealaStorage storage, String table, String rowId) {
		return StreamDeala.getBoFromCache(storage, table, rowId);
	}
	
	/**
	 * Mutates and returns the same instance. Batch unmerge thus reuses one input object per row.
	 */
	public static UnmergeInput extendUnmergeInputForBatchUnmerge(UnmergeInput unmergeInput, String rowId, Set<Long> rowIdXrefsToUnmere) {
		unmergeInput.setExistedBoRowId(rowId);
		unmergeInput.setRowIdXrefsToUnmere(rowIdXrefsToUnmere);
		return unmergeInput;
	}

	/**
	 * True as soon as any row is an explode node. An empty list gives false.
	 */
	public static boolean isExplodeNode(List<Row> xrefRows) {
		for(Row row : xrefRows) {
			if(isExplodeNode(row)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The row must have an EXPLODE_NODE_IND column and any non-zero value in it, such as 1,
	 * counts.
	 */
	public static boolean isExplodeNode(Row xrefRow) {
		return xrefRow.getFieldNames().contains("EXPLODE_NODE_IND") 
				&& (xrefRow.getInteger("EXPLODE_NODE_IND", 0) != 0);
	}
}
