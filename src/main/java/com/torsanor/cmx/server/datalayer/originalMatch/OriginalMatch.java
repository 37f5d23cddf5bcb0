/*
 * Provides static lookups over match history for a named base object, choosing a query class by
 * mode. Methods that take isMerge and isLink test them in that order: merge selects the match
 * queries, link the link queries, and otherwise the hmrg, xref or data queries. Several entry
 * points accept either a plain xref row id or a "system:key" pair, telling them apart by whether
 * the string contains a colon. Methods open a fresh DataAccessManager per call rather than sharing
 * one, so a nested call such as getChainForRowIdXref's use of getRowIdForRowIdXref opens a second
 * one.
 */
package com.torsanor.cmx.server.datalayer.originalMatch;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.DataWithPaging;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetChildrenFromHmrg;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetChildrenFromLink;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetChildrenFromMatch;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetChildrenIndexFromHmrg;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetChildrenIndexFromLink;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetChildrenIndexFromMatch;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetParentFromHmrg;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetParentFromLink;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetParentFromMatch;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetRuleLink;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetRuleMatch;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetRuleXref;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetTrgRowidObjFromHmrgBySrcRowidObj;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaMatchChainData;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaMatchChainLink;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaMatchChainMerge;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaOrigRowIdByOrigRowIdXref;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaOrigRowIdByRowIdXref;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaRowIdByXrefRowId;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaSrcRowIdBySystemPkSrc;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaXrefByOrigRowId;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaXrefBySystemPkSrc;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.StringUtil;

import java.util.List;

public class OriginalMatch {
	/**
	 * The comparison is fully built inside the DataComparison constructor, so any load failure
	 * surfaces here as the thrown exception.
	 */
	public static DataComparison getDataComparison(
			ConnectionData connectionData,
			ReposPackage packageForBaseObject, String sourceRecordRowId,
			String targetRecordRowId, boolean isMerge, boolean isLink) throws Exception {

		return new DataComparison(connectionData, packageForBaseObject,
				sourceRecordRowId, targetRecordRowId, isMerge,isLink);
	}

	/**
	 * In merge and link mode the leaf row id goes straight into the chain query. In the remaining
	 * mode the leaf is first resolved through the xref table to its ROWID_OBJECT, and that value
	 * is passed to the chain query as the target alongside the leaf.
	 */
	public static QueryResult getChain(ConnectionData connectionData,
			String baseObject, String leafRowId, boolean isMerge,boolean isLink) throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(
				connectionData);
		QueryCriteria queryCriteria = null;
		if (isMerge) {
			queryCriteria = new QueryCriteriaMatchChainMerge(baseObject,
					leafRowId);
		}else if (isLink) {
			queryCriteria = new QueryCriteriaMatchChainLink(baseObject,
					leafRowId);
		} else {
			QueryCriteria rowIdCriteria = new QueryCriteriaRowIdByXrefRowId(
					baseObject, leafRowId);
			ObjectDataObject data = dataAccessManager.loadDataObject(
					DataObjectType.OBJECT, rowIdCriteria);
			String tgtRowId = (String) data.getColumnObject("ROWID_OBJECT");
			queryCriteria = new QueryCriteriaMatchChainData(baseObject,
					leafRowId, tgtRowId);
		}
		List chainRows = dataAccessManager.loadDataObjects(
				DataObjectType.OBJECT, queryCriteria);

		return new QueryResult(chainRows);
	}

	/**
	 * Resolves the leaf through getRowIdForRowIdXref, then finds the target row id. That uses the
	 * system and key lookup when the argument contains a colon and the plain xref lookup
	 * otherwise. The two ids then build the data chain.
	 */
	public static QueryResult getChainForRowIdXref(ConnectionData connectionData,
			String baseObject, String leafRowIdXref) throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(
				connectionData);
		
		// leafRowid:
		String leafRowId = getRowIdForRowIdXref(connectionData, baseObject, leafRowIdXref);

		// tgtRowId:
		ObjectDataObject data = leafRowIdXref.contains(":") ? null : dataAccessManager.loadDataObject(
				DataObjectType.OBJECT, new QueryCriteriaRowIdByXrefRowId(
						baseObject, leafRowIdXref));		
		// Throws a NullPointerException when no cross-reference row matches a plain leafRowIdXref.
		String tgtRowId = leafRowIdXref.contains(":")
				? getRowIdBySystemPkSrcFromXref(connectionData, baseObject, leafRowIdXref)
				: (String) data.getColumnObject("ROWID_OBJECT");
		
		// This is the same data-chain query that getChain uses in its non-merge, non-link mode,
		// here fed with ids resolved from either input form.
		List chainRows = dataAccessManager.loadDataObjects(
				DataObjectType.OBJECT, new QueryCriteriaMatchChainData(
						baseObject, leafRowId, tgtRowId));				

		return new QueryResult(chainRows);
	}


	/**
	 * Returns an empty string, not null, when nothing is found. A plain id is first looked up as
	 * an original xref row id, preferring TGT_ROWID_OBJECT and falling back to SRC_ROWID_OBJECT
	 * when the target is null. If that finds no row, the id is tried as an xref row id and its
	 * ROWID_OBJECT is returned.
	 */
	public static String getRowIdForRowIdXref(ConnectionData connectionData,
			String baseObject, String rowIdXref) throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(
				connectionData);
		String leafRowId = "";
		// передано значение rowid:
		if (!rowIdXref.contains(":")) {			
			ObjectDataObject data = dataAccessManager.loadDataObject(
					DataObjectType.OBJECT,
					new QueryCriteriaOrigRowIdByOrigRowIdXref(baseObject,
							rowIdXref));

			if (data != null) {
				leafRowId = (String) data.getColumnObject("TGT_ROWID_OBJECT");
				if (leafRowId == null) {
					leafRowId = (String) data
							.getColumnObject("SRC_ROWID_OBJECT");
				}
			} else {
				data = dataAccessManager.loadDataObject(DataObjectType.OBJECT,
						new QueryCriteriaRowIdByXrefRowId(baseObject,
								rowIdXref));
				if (data != null) {
					leafRowId = (String) data.getColumnObject("ROWID_OBJECT");
				}

			}

		} 
		// передано значение rowid_system - pkey_src:
		else {
			// String.split drops trailing empty strings, so "SYS:" gives one part and the method
			// returns an empty string, while "SYS:123:9" gives three parts and only the first two
			// are used. The first part goes through StringUtil.pad with width 14 and the second is
			// trimmed.
			String[] splited = rowIdXref.split(":");
			if (splited.length > 1) {
				ObjectDataObject data = dataAccessManager.loadDataObject(
						DataObjectType.OBJECT,
						new QueryCriteriaSrcRowIdBySystemPkSrc(baseObject,
								StringUtil.pad(splited[0], 14), splited[1].trim()));
				if (data != null) {
					leafRowId = (String) data.getColumnObject("ROWID_OBJECT");
				}
			}
		}
		return leafRowId;
	}

	/**
	 * Returns null when paging is null, so a caller must supply a Paging to get any rows. The
	 * total count is queried only when the Paging asks for it. The range is written into the query
	 * before the rows are loaded, so the load returns just the current page.
	 */
	public static DataWithPaging fetchData(ConnectionData connectionData,
			String baseObject, String parent,int firstElementIndex,int size,Paging paging, boolean isMerge, boolean isLink)
			throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(
				connectionData);
		QueryCriteria query=null;
		if (isMerge) {
			query = new QueryCriteriaGetChildrenFromMatch(
					baseObject, parent);
		} else if(isLink) {
			query = new QueryCriteriaGetChildrenFromLink(
					baseObject, parent);
		} else {
			query = new QueryCriteriaGetChildrenFromHmrg(
					baseObject, parent);
		}

		if (paging != null) {
			if (paging.isToGetTotalAvailableRecords()) {
				paging.setTotalRecordsAvailable(dataAccessManager.getRowCount(
						DataObjectType.OBJECT, query));
				
			}
			paging.setRangeInQueryCriteria(query);
			return new DataWithPaging(dataAccessManager.loadDataObjects(
					DataObjectType.OBJECT, query), paging);
		}

		return null;
	}

	/**
	 * Finds the position of element among parent's children from the ROW_NO column and subtracts
	 * one, so ROW_NO 1 gives index 0 and ROW_NO 3 gives index 2. Returns null when the query finds
	 * no row.
	 */
	public static Integer getElementIndex(ConnectionData connectionData,
			String baseObject,String parent,String element, boolean isMerge, boolean isLink) throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(
				connectionData);
		ObjectDataObject data=null;
		
		if (isMerge) {
			data = dataAccessManager.loadDataObject(
					DataObjectType.OBJECT,
					new QueryCriteriaGetChildrenIndexFromMatch(baseObject,parent,element));
		} else if(isLink) {
			data = dataAccessManager.loadDataObject(
					DataObjectType.OBJECT,
					new QueryCriteriaGetChildrenIndexFromLink(baseObject,parent,element));
		} else {
			data = dataAccessManager.loadDataObject(
					DataObjectType.OBJECT,
					new QueryCriteriaGetChildrenIndexFromHmrg(baseObject,parent,element));
		}
		
		if (data!=null){
			return DataLayerUtil.object2Int(data.getColumnObject("ROW_NO"))-1;
		}else {
			return null;
		}	
		
	}

	/**
	 * Counts the same child set that fetchData pages through for the same mode, so a level can be
	 * sized without loading its rows.
	 */
	public static int getLevelElementsCount(ConnectionData connectionData,
			String baseObject, String parent, boolean isMerge, boolean isLink)
			throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(
				connectionData);

		if (isMerge) {
			return dataAccessManager.getRowCount(DataObjectType.OBJECT,
					new QueryCriteriaGetChildrenFromMatch(baseObject,
							parent));
		} else if(isLink) {
			return dataAccessManager.getRowCount(DataObjectType.OBJECT,
					new QueryCriteriaGetChildrenFromLink(baseObject,
							parent));
		} else {
			return dataAccessManager.getRowCount(DataObjectType.OBJECT,
					new QueryCriteriaGetChildrenFromHmrg(baseObject,
							parent));
		}

	}

	/**
	 * In the hmrg mode, a row whose PARENT is null triggers a second query that looks up the
	 * target by the element as source. The PARENT of that second row is returned, or null if it
	 * finds nothing.
	 */
	public static String getParent(ConnectionData connectionData,
			String baseObject, String element, boolean isMerge, boolean isLink)
			throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(
				connectionData);
		ObjectDataObject data;
		if (isMerge) {
			data = dataAccessManager.loadDataObject(DataObjectType.OBJECT,
					new QueryCriteriaGetParentFromMatch(baseObject, element));
		} else if(isLink) {
			data = dataAccessManager.loadDataObject(DataObjectType.OBJECT,
					new QueryCriteriaGetParentFromLink(baseObject, element));
		} else {
			data = dataAccessManager.loadDataObject(DataObjectType.OBJECT,
					new QueryCriteriaGetParentFromHmrg(baseObject, element));
			
			// Попытка извлечь данные другим запросом, если parent пустой
			if (data != null) {
				if (data.getColumnObject("PARENT") == null) {
					data = dataAccessManager.loadDataObject(DataObjectType.OBJECT,
							new QueryCriteriaGetTrgRowidObjFromHmrgBySrcRowidObj(baseObject, element));
				}
			}
		}
		
		if (data!=null){
			return (String) data.getColumnObject("PARENT");
		}else {
			return null;
		}
		
	}

	/**
	 * Returns the row loaded by the mode's rule query as is; no rule columns are read here.
	 */
	public static ObjectDataObject getRuleInfo(ConnectionData connectionData,
			String baseObject, String leafRowId, boolean isMerge, boolean isLink)
			throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(
				connectionData);
		ObjectDataObject ruleInfo = null;
		
		if (isMerge) {
			ruleInfo = dataAccessManager.loadDataObject(DataObjectType.OBJECT,
					new QueryCriteriaGetRuleMatch(baseObject,
							leafRowId));
		} else if(isLink) {
			ruleInfo = dataAccessManager.loadDataObject(DataObjectType.OBJECT,
					new QueryCriteriaGetRuleLink(baseObject,
							leafRowId));
		} else {
			ruleInfo = dataAccessManager.loadDataObject(DataObjectType.OBJECT,
					new QueryCriteriaGetRuleXref(baseObject,
						leafRowId));
		}	 
		return ruleInfo;
	}

	/**
	 * Tries the xref lookup by original row id first and, only if that finds nothing, falls back
	 * to the hmrg parent query. The returned row may therefore carry either query's columns.
	 */
	public static ObjectDataObject getXRefForRowId(
			ConnectionData connectionData, String baseObject, String rowId)
			throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(
				connectionData);
		ObjectDataObject sourceRecord = dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaXrefByOrigRowId(baseObject, rowId));
		
		if (sourceRecord == null) {
			sourceRecord = dataAccessManager.loadDataObject(
					DataObjectType.OBJECT, new QueryCriteriaGetParentFromHmrg(
							baseObject, rowId));			
		}
		
		return sourceRecord;
	}

	public static ObjectDataObject getXRefForRowIdXref(
			ConnectionData connectionData, String baseObject, String rowIdXref)
			throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(
				connectionData);
		return dataAccessManager
				.loadDataObject(DataObjectType.OBJECT,
						new QueryCriteriaRowIdByXrefRowId(baseObject,
								rowIdXref));
	}
	
	/**
	 * Mirrors getRowIdForRowIdXref, except that for a plain id it reads ROWID_OBJECT directly,
	 * with no target-or-source preference. The colon form is handled the same way, and finding
	 * nothing gives an empty string.
	 */
	public static String getOrigRowIdForXref(ConnectionData connectionData,
			String baseObject, String rowIdXref) throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(
				connectionData);
		String leafRowId = "";
		// передан rowid_xref:
		if (!rowIdXref.contains(":")) {
			
			ObjectDataObject data = dataAccessManager.loadDataObject(
					DataObjectType.OBJECT,
					new QueryCriteriaOrigRowIdByRowIdXref(baseObject,
							rowIdXref));

			if (data != null) {
				leafRowId = (String) data.getColumnObject("ROWID_OBJECT");
			} else {
				data = dataAccessManager.loadDataObject(DataObjectType.OBJECT,
						new QueryCriteriaRowIdByXrefRowId(baseObject,
								rowIdXref));
				if (data != null) {
					leafRowId = (String) data.getColumnObject("ROWID_OBJECT");
				}

			}

		} else {
			String[] splited = rowIdXref.split(":");

			if (splited.length > 1) {
				ObjectDataObject data = dataAccessManager.loadDataObject(
						DataObjectType.OBJECT,
						new QueryCriteriaSrcRowIdBySystemPkSrc(baseObject,
								StringUtil.pad(splited[0], 14), splited[1].trim()));
				if (data != null) {
					leafRowId = (String) data.getColumnObject("ROWID_OBJECT");
				}
			}

		}
		return leafRowId;
	}
	
	/**
	 * Needs exactly two parts after splitting on the colon, so "SYS:123:9" or "SYS:" yields null
	 * without any query. Unlike the other colon handlers, the key part is not trimmed. Returns
	 * null when no xref row matches.
	 */
	public static String getRowIdBySystemPkSrcFromXref(ConnectionData connectionData,
			String baseObject, String systPKey) throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(
				connectionData);		
		ObjectDataObject data = null;
		
		String[] splited = systPKey.split(":");

		if (splited.length == 2) {
			data = dataAccessManager.loadDataObject(
					DataObjectType.OBJECT,
					new QueryCriteriaXrefBySystemPkSrc(baseObject,
							StringUtil.pad(splited[0], 14), splited[1]));
			
			if (data != null) {
				return (String) data.getColumnObject("ROWID_OBJECT");
			}
		}
		return null;
	}
}
