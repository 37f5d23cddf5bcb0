package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups row ids per table so they can be queried in batches of at most maxIdsPerQuery ids.
 */
public class DataLoadContext {

	
	public static class OneTableContext {

		private List<String> ids;
		private Map<String, ReposHmClass> idToType; 
		private ReposPackage curPackage;

		public OneTableContext(int capacity, ReposPackage curPackage) {
			ids = new ArrayList<>(capacity);
			// Initial map size is four fifths of capacity, e.g. 1000 -> 800.
			idToType = new HashMap<>(capacity*4/5);
			this.curPackage = curPackage;
		}
		
		
		private OneTableContext(List<String> ids, ReposPackage curPackage, Map<String, ReposHmClass> idToType) {
			super();
			this.ids = ids;
			this.idToType = idToType;
			this.curPackage = curPackage;
		}


		public List<String> getIds() {
			return ids;
		}
		public Map<String, ReposHmClass> getIdToType() {
			return idToType;
		}
		
		public String[] getIdsAsArray() {
			return ids.toArray(new String[ids.size()]);
		}
		
		public ReposPackage getCurPackage() {
			return curPackage;
		}
		
		/**
		 * Method splits lists of ids on smaller parts if the initial list is longer than 'idsLimit'; 
		 * All sub-lists are filled with values from the large list; number of values in a sub-list is <= 'idsLimit'.
		 * Returned (resulting) OneTableContext-s share Map (idToType) with the initial OneTableContext.
		 * If initial list is not longer than idsLimit, returned list consists of one OneTableContext - the original one. 
		 * NOTE: this method assumes that initial OneTableContext is not used any more, so no new ids can be added 
		 * NOTE: method does not make any checks - uses the 'idsLimit as is'.
		 * @param idsLimit max number of values in all returned resulting OneTableContext-s.
		 */
		public List<OneTableContext> adjustToLimit(int idsLimit) {
			int totalSize = ids.size();
			if(totalSize <= idsLimit) {
				return Collections.singletonList(this);
			}
			
			// Number of chunks rounded up, e.g. 25 ids with limit 10 -> 3.
			List<OneTableContext> result = new ArrayList<>((totalSize+idsLimit-1)/idsLimit);
			
			int start = 0;
			int end = start + idsLimit;
			do {
				// subList views share the original list, so changing ids afterwards breaks every
				// portion.
				List<String> portion = ids.subList(start, end);
				result.add(new OneTableContext(portion, curPackage, this.idToType));
				totalSize -= idsLimit;
				start += idsLimit;
				// Moves the end forward by the full limit or by whatever remains, e.g. 25 ids with
				// limit 10 give chunks 0-10, 10-20 and 20-25.
				end += totalSize < idsLimit ? totalSize : idsLimit;
			}while(totalSize > 0);
			
			return result;
		}
	}
	
	private int maxIdsPerQuery;
	
	// Map of Table Physical Names to table contexts
	private Map<String, OneTableContext> tableToIds = new HashMap<>();
	
	private List<OneTableContext> completed = new ArrayList<>();

	public DataLoadContext(int maxIdsPerQuery) {
		super();
		this.maxIdsPerQuery = maxIdsPerQuery;
	}
	
	public OneTableContext get(ReposPackage curPackage) {
		String tableName = curPackage.getPhysicalName();
		OneTableContext res = tableToIds.get(tableName);
		if (null == res) {
			res = new OneTableContext(maxIdsPerQuery, curPackage);
			tableToIds.put(tableName, res);
		}
		return res;
	}
	
	
	public Set<Map.Entry<String, OneTableContext>> getEntries() {
		return tableToIds.entrySet();
	}
	
	/** 
	 * Removes the current table context from the contexts map and moves it to the completed list;
	 * creates blank context, assigns it for the given table and returns it
	 */
	public OneTableContext resetTableContext(ReposPackage curPackage) {
		String tableName = curPackage.getPhysicalName();
		OneTableContext ctx = tableToIds.remove(tableName);
		// A table with no context yet adds null to the completed list.
		completed.add(ctx);
		return get(curPackage);
	}
	
	public boolean limitReached(OneTableContext tableCtx) {
		// Uses == rather than >=, so a context that has already gone past the limit never reports
		// it as reached.
		return tableCtx.getIds().size() == maxIdsPerQuery;
	}
}
