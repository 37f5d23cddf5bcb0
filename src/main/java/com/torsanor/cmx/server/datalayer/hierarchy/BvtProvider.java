/*
 * Runs BuildBvtTask requests on a fixed thread pool and keeps their results by table name and then
 * by rowid. Calls must follow one order: startLoading creates the pool, addRequest submits one
 * task per request, completeLoading shuts the pool down, waits and reports any task failure, and
 * only then does getBvt return data. Tasks for the same table write into one shared concurrent
 * map.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.EffectivePeriod;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class BvtProvider {
	/**
	 * Size of the pool created by startLoading, and so the most tasks that run at the same time.
	 */
	public static final int MAX_THREADS = 2;


	private ExecutorService executorService;

	/**
	 * One request: a package, whose parent table picks the base table, and a map from rowid to
	 * effective periods. A rowid with an empty or missing period list gets periods derived by the
	 * task.
	 */
	public static class Data {
		private ReposPackage objPackage;
		// Map<ROWID, List<EffectivePeriod>>
		private Map<String, List<EffectivePeriod>> boData = new HashMap<>();

		public Data(ReposPackage objPackage) {
			super();
			this.objPackage = objPackage;
		}

		public Map<String, List<EffectivePeriod>> getBoData() {
			return boData;
		}
	}

	private List<Future<Map<String, BuildBvtTask.BoBvtSet>>> bvtRequests = new LinkedList<> ();
	/**
	 * The outer map is read and changed only by getMapForTable on the calling thread. The inner
	 * per-table maps are concurrent because pool threads put into them.
	 */
	private Map<String, Map<String, BuildBvtTask.BoBvtSet>> data = new HashMap<>();
	private ConnectionData conData;
	private MrmRepository mrmRepository;
	private boolean dataLoaded;
	
	public BvtProvider(ConnectionData conData, MrmRepository mrmRepository) {
		super();
		this.conData = conData;
		this.mrmRepository = mrmRepository;
	}

	/**
	 * Creates the table's map on first use, so getBvt for a table that was never requested returns
	 * null instead of failing.
	 */
	private Map<String, BuildBvtTask.BoBvtSet> getMapForTable(String tableName) {
		Map<String, BuildBvtTask.BoBvtSet> tableData = data.get(tableName);
		if (null == tableData) {
			tableData = new ConcurrentHashMap<>();
			data.put(tableName, tableData);
		}
		return tableData;
	}

	
	/**
	 * startLoading must come first, because the executor is null until then. After completeLoading
	 * has shut the pool down, the executor rejects new submissions.
	 */
	public void addRequest(Data request) {
		MrmTable boTable = getMrmTable(request.objPackage);
		BuildBvtTask task = new BuildBvtTask(mrmRepository, boTable, request.getBoData(), conData);
		Map<String, BuildBvtTask.BoBvtSet> mapForTable = getMapForTable(boTable.getName());
		task.setResult(mapForTable);
		Future<Map<String, BuildBvtTask.BoBvtSet>> taskResult = executorService.submit(task);
		bvtRequests.add(taskResult);

	}

	public void completeLoading() throws DataAccessException {
		executorService.shutdown();
		try {
			executorService.awaitTermination(10, TimeUnit.MINUTES);
			// Futures are checked in the order they were submitted, and the first failed task is
			// rethrown as a DataAccessException, leaving dataLoaded false.
			for (Future<Map<String, BuildBvtTask.BoBvtSet>> taskResult : bvtRequests) {
				try {
					taskResult.get();
				} catch (ExecutionException e) {
					throw new DataAccessException(e, "Error calculating BVT");
				}
			}
		} catch (InterruptedException e) {
			throw new DataAccessException(e, "BVT Calculation failed to complete in 10 minutes");
		}
		dataLoaded = true;
	}

	private MrmTable getMrmTable(ReposPackage objPackage) {
		return mrmRepository.findTableByName(objPackage.getParentTable().getPhysicalName());
	}

	public void startLoading() {
		executorService = Executors.newFixedThreadPool(MAX_THREADS);
	}

	/**
	 * Returns null when no BVT was computed for the rowid, for example when the rowid was not
	 * found in the table.
	 */
	public BuildBvtTask.BoBvtSet getBvt(String tableName, String rowid) throws DataAccessException {
		if (!dataLoaded)
			throw new DataAccessException ("Attempt to get BVT prior to completeLoading() done.");
		
		return getMapForTable(tableName).get(rowid);
	}

}
