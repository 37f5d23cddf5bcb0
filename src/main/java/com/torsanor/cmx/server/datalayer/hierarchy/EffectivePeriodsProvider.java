package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.quanotro.sif.message.EffectivePeriod;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Prefetches effective periods from the database, so that
 * getEffectivePeriods() just takes in-memory data from the map.
 */
public class EffectivePeriodsProvider {
	private ConnectionData connectionData;
	// Workers, one per xref table, run by completeLoading()
	List<EffectivePeriodsForTableTask> workers = new LinkedList<EffectivePeriodsForTableTask>();
	
	/**
	 * Set only after every queued task has run; getEffectivePeriods refuses to answer before that.
	 */
	private boolean dataLoaded;
	
	/* map of maps: outer key is the base table name, inner key is the rowid,
	value is a list of effective periods
	*/
	private Map<String, Map<String, List<EffectivePeriod>>> data = new HashMap<String, Map<String, List<EffectivePeriod>>>();
	 
	public EffectivePeriodsProvider(ConnectionData connectionData){
		this.connectionData = connectionData;
	}
	
	/**
	 * Returns null when the rowid was not loaded, including for a table that was never queued.
	 */
	public List<EffectivePeriod> getEffectivePeriods(String tableName, String rowid)
			throws DataAccessException {
		if (!dataLoaded)
			throw new DataAccessException("Attempt to get Effective periods prior to completeLoading() done.");
		return getMapForTable(tableName).get(rowid);
	}
	
	/**
	 * Creates and stores an empty map on first access, so it never returns null.
	 */
	private Map<String, List<EffectivePeriod>> getMapForTable(String tableName) {
		Map<String, List<EffectivePeriod>> tableData = data.get(tableName);
		if (null == tableData) {
			tableData = new HashMap<String, List<EffectivePeriod>>();
			data.put(tableName, tableData);
		}
		return tableData;
	}
	
	/**
	 * Tasks run one after another on the calling thread; if one throws, later tasks do not run and
	 * dataLoaded stays false.
	 */
	public void completeLoading() throws DataAccessException {
		for (EffectivePeriodsForTableTask task : workers){
			// Strips "_XREF" so the periods are stored under the base table name, e.g.
			// "C_PARTY_XREF" becomes "C_PARTY". Every occurrence is removed, not just a suffix.
			Map<String, List<EffectivePeriod>> tableData = getMapForTable(task.getTableName().replace("_XREF", ""));
			task.execute(tableData);
		}
		dataLoaded = true;
	}
	
	/**
	 * Only queues the work; nothing is read from the database until completeLoading is called.
	 */
	public void load(DataLoadContext.OneTableContext tableContext) {
		EffectivePeriodsForTableTask task = 
			new EffectivePeriodsForTableTask(connectionData, getXrefTableName(tableContext), tableContext.getIdsAsArray());
		workers.add(task);
	}
	
	private String getXrefTableName(DataLoadContext.OneTableContext tableContext){
		String tableName = tableContext.getCurPackage().getParentTable().getPhysicalName();
		return tableName + "_XREF";
	}
}
