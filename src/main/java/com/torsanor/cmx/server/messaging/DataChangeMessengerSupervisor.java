package com.torsanor.cmx.server.messaging;

import com.torsanor.cmx.server.AdminSifBeanHelper;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.util.AppProperties;
import com.quanotro.common.db.DBUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Supervisor form of the hub server: it keeps each reachable ORS's workers synchronized with
 * unique ids, then hands out pending data change events to workers with spare capacity. It is a
 * singleton, and its public entry points are synchronized so that workerMap and nextWorkerId are
 * only changed under the instance lock.
 */
public class DataChangeMessengerSupervisor extends DataChangeMessengerHubServer {

	private static final Logger LOG = Logger.getLogger(DataChangeMessengerSupervisor.class);
	
	/**
	 * Maps "databaseId~workerRowid" to the worker id assigned to that worker. The key prefix is
	 * what lets the per-ORS loops pick out their own entries.
	 */
	protected Map<String, Integer> workerMap = new HashMap<String, Integer>();
	/**
	 * Worker ids lie in the range minWorkerId to maxWorkerId. The SQL uses the same bounds to read
	 * SENT_STATE_ID values as worker assignments, so a SENT_STATE_ID inside this range means the
	 * event is assigned to that worker.
	 */
	protected static Integer minWorkerId = 
		AppProperties.getInstance().getIntProperty("mq.data.change.min.worker.id", 1000);
	protected static Integer maxWorkerId = 
		AppProperties.getInstance().getIntProperty("mq.data.change.max.worker.id", 10000);
	/**
	 * This is created during static initialization after minWorkerId and maxWorkerId, so the
	 * instance initializer below sees their configured values. Moving this line above them would
	 * leave nextWorkerId null.
	 */
	private static DataChangeMessengerSupervisor dataChangeMessengerSupervisor = new DataChangeMessengerSupervisor();
	
	protected Integer nextWorkerId = minWorkerId;
	protected int timeoutSeconds = AppProperties.getInstance().getIntProperty("mq.data.change.timeout.seconds", 120);
	protected Integer workGroupSize = 
		AppProperties.getInstance().getIntProperty("mq.data.change.event.batch.size", 500);
	
	private DataChangeMessengerSupervisor() {
		this.adminSifBean = AdminSifBeanHelper.sifBean;
	}
	
	protected static DataChangeMessengerSupervisor getDataChangeMessengerSupervisorInstance() {
		return dataChangeMessengerSupervisor;
	}
	
	/**
	 * Fetches data changes and assigns them to the workers of each ORS.
	 * When no worker has capacity, the events are processed here.
	 */
	@Override
	protected synchronized void sendDataChanges() 
			throws ReposException {
		//initialize cache
		messageQueueCache = ReposUtil.convertReposObjectListToMap(ReposMessageQueue.getMessageQueuesWithServers());
		queueRuleCache = new HashMap<>();
		tableCache = new HashMap<>();
		systemCache = new HashMap<>();
		
		// Caps how many events are processed locally when no worker has capacity.
		int maxEventCount = AppProperties.getInstance().getIntProperty("max.data.change.events.per.poll", 100);
		
		List<String[]> eventList;
		Connection connection;
		
		Iterator<ReposDatabase> databasesIterator = ReposDatabase.getAllDatabases().values().iterator();
		while (databasesIterator.hasNext()) {
			ReposDatabase database = databasesIterator.next();
			
			try {
				if (!database.isMasterDatabase() && database.canConnectToDatabase()) {
					
					// Workers must be pinged and given ids before capacity is read, because
					// getAvailableWorkers also counts workerMap entries that have no rows yet.
					synchronizeWorkers(database);
					
					ConnectionData connectionData = database.getConnection();
					
					if(LOG.isDebugEnabled()) {
						LOG.debug("Supervisor: Processing events for ORS="+database.getDatabaseId()+"...");
					}
					
					systemCache.put(
							((ConnectionDataDetails) connectionData).getConnectedDatabaseInfo().getPrimaryKey(),
							ReposSystem.getAllSystems(connectionData));
					
					connection = null;
					try {
						
						//reassign events that timed out for any reasons
						reassignEvents(connectionData, 
								messageQueueStatus.getMessageReceiveBatchSize());
						
						// Fetch available worker threads
						HashMap<Integer, Integer> availWorkers = getAvailableWorkers(connectionData);
						
						if (availWorkers.isEmpty()) { // no worker has capacity, process the events here
							workerEventProcess(connectionData, maxEventCount, null);
							
							// The inner finally has nothing pending here, so continue simply moves
							// on to the next ORS.
							continue;
						}
						
						// Example: 3 workers with a group size of 500 fetch at most 1500 events.
						// Each worker's actual spare capacity is enforced later in
						// assignEventsToWorkers.
						int maxAssignmentCount = availWorkers.size() * workGroupSize;
						try {
							// Get the database connection
							connection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
							// Fetch the rows to be published
							eventList = getUniqueEvents(connection, maxAssignmentCount);
						} finally {
							((AbstractConnectionData) connectionData).endDatabaseConnection(connection);									
						}
						
						if(eventList.size() > 0) {
							
							//dynamically assigns unique events to workers threads
							int processedEventCount = assignEventsToWorkers(connectionData, availWorkers, eventList);
							
							if(LOG.isDebugEnabled()) {
								LOG.debug("Supervisor: Assigned "+processedEventCount+" events for ORS="+database.getDisplayName());
							}
						}
					} catch (SQLException e) {
						LOG.error("Database exception retrieving the events", e);
					}
				}
			} catch (Exception t) {
				LOG.error("Error while trying to send changes for ORS '" + database.getDisplayName() + "'", t);
			}
		}
	}
	
	@Override
	public synchronized void stopMonitoring() {
		super.stopMonitoring();
		workerMap.clear();
	}

	//calls to all workers in the ORS and sends them ids
	private void synchronizeWorkers(ReposDatabase database) throws ReposException{
		
		ConnectionData connectionData = database.getConnection();
		
		String key = null;
		ArrayList<ReposCleanseMatchServer> workerToReassign = new ArrayList<ReposCleanseMatchServer>();
		ArrayList<String> existingWorkerKeys = new ArrayList<String>();
		String workerInfo = null;
		
		// Workers are visited in rowid order, so ids are handed out in a stable sequence across
		// polls.
		for (ReposCleanseMatchServer worker : getSortedWorkers(connectionData).values()) {
			key = getWorkerKey(database.getDatabaseId(), worker.getPrimaryKey());
			workerInfo = getWorkerInfo(worker) + ", key=" + key;
			
			// workers in this ORS: so that we don't remove them.
			LOG.debug("Worker "+workerInfo+" found in ORS.");
			// The key is recorded before the offline or ping checks. That way an unreachable
			// worker is dropped from workerMap now, but its key does not count as stale in the
			// cleanup pass at the end.
			existingWorkerKeys.add(key);
			
			if (worker.isOffline()) {
				LOG.info("Worker "+workerInfo+" is offline.  Removing from workerMap.");
				workerMap.remove(key);
				
				continue;
			}
			
			try {
				String pingResult = callPingWorker(worker);
				if (!pingResult.equals("OK")) {
					LOG.error("Unable to ping worker "+workerInfo);
					throw new ReposException("Ping unsuccessful.");
				} 
				
				LOG.debug("Worker "+workerInfo+" successfully pinged.");
				
			} catch (ReposException e) {
				LOG.error("Error connecting to worker "+workerInfo+". Removing from workerMap");
				workerMap.remove(key);

				continue;
			}
			
			Integer workerId = workerMap.get(key);
			
			try {
				if (workerId == null) {
					LOG.debug("WorkerId not found in workerMap for worker "+workerInfo+". Initializing worker...");
					
					LOG.debug("Synchronizing castor on worker...");
					String result = callReloadCastor(worker);
					LOG.debug("Synchronize castor result="+result);
					if (result != null && result.contains("QUANOTRO_ERROR")) {
						throw new Exception("Unable to load castor: "+result);
					}
					
					workerId = getNextWorkerId();
				}
				
				Integer resultId = null;
				LOG.debug("Assigning id="+workerId+" to worker "+workerInfo);
				
				//will set overrideId to false
				resultId = callAssignId(worker, database.getDatabaseId(), workerId, false);
					
				LOG.debug("AssignIdResult="+resultId);
				
				if (workerId.equals(resultId)) {
					LOG.debug("WorkerId synchronized for worker "+workerInfo);
					workerMap.put(key, resultId);
					
				} else if (workerMap.containsValue(resultId)) {
					//id belongs to another worker in supervisor's cache
					LOG.debug("WorkerId "+resultId+" is already being used. Worker will be assigned new id.");
					// Conflicting workers are deferred until all known workers have been
					// processed, so the forced reassignment picks an id that is free across the
					// whole map.
					workerToReassign.add(worker);
					
				} else {	
					LOG.debug("Updating workerMap. id="+resultId+", worker="+workerInfo);
					workerMap.put(key, resultId);
					
				}
				
				//always synchronizing castor on a known worker
				LOG.debug("Synchronizing castor.");
				String result = callReloadCastor(worker);
				LOG.debug("Synchronize castor result="+result);
				if (result != null && result.contains("QUANOTRO_ERROR")) {
					throw new Exception("Unable to load castor: "+result);
				}
			} catch (Exception e) {
				LOG.error("Error synchronizing worker.", e);
			}
			
		}
		
		for (ReposCleanseMatchServer worker : workerToReassign) {
			key = getWorkerKey(database.getDatabaseId(), worker.getPrimaryKey());
			workerInfo = getWorkerInfo(worker) + ", key=" + key;
			
			Integer newWorkerId = getNextWorkerId();
			
			LOG.debug("Assigning new id="+newWorkerId+" to worker "+workerInfo);
			// Override is set to true to force the new id, and workerMap records the id that was
			// sent.
			Integer resultId = callAssignId(worker, database.getDatabaseId(), newWorkerId, true);
			
			LOG.debug("Updating workerMap. new id="+resultId+", worker="+workerInfo);
			workerMap.put(key, newWorkerId);
		}
		
		//remove workers that are not in this ORS
		Iterator<String> workerKeyIterator = workerMap.keySet().iterator();
		while (workerKeyIterator.hasNext()) {
			String workerKey = workerKeyIterator.next();
			if (!workerKey.startsWith(database.getDatabaseId()+"~")) {
				//this is key belonging to another database
				continue;
			}
			
			if (!existingWorkerKeys.contains(workerKey)) {
				// a worker key stored in the supervisior cache, does not exist
				// for this database's worker (server) daemon record list - remove
				LOG.debug("Worker key="+workerKey+" not found in ORS.  Removing from workerMap.");
				workerKeyIterator.remove();
			}
		}
		
	}
	
	/**
	 * Finds the available workers and returns how much "capacity" each worker has
	 * 
	 * @return Map with workerId as key and available capacity as value 
	 * @throws DataAccessException
	 * @throws SQLException
	 */
	private HashMap<Integer, Integer> getAvailableWorkers(ConnectionData connectionData) throws DataAccessException, SQLException {
		
		PreparedStatement statement = null;
		ResultSet rsEvent = null;
		Connection connection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
		try {
			try {
				String sql = "SELECT SENT_STATE_ID, COUNT(SENT_STATE_ID)" +
						" FROM C_REPOS_MQ_DATA_CHANGE" +
						" WHERE SENT_STATE_ID >= " + minWorkerId +
						" AND SENT_STATE_ID <= " + maxWorkerId +
						" GROUP BY SENT_STATE_ID";
					
				if(LOG.isDebugEnabled()) {
					LOG.debug("SQL for fetching current load per worker -> " + sql);
				}
					
				statement = connection.prepareStatement(sql);					
					
				rsEvent = statement.executeQuery();
				
				HashMap<Integer, Integer> availWorkerMap = new HashMap<Integer, Integer>();
				HashMap<Integer, Integer> unavailWorkerMap = new HashMap<Integer, Integer>();
				int availableLoad = 0;
				while (rsEvent.next()) {
					// Capacity is workGroupSize minus the rows currently held. Example: with a
					// group size of 500 and 480 rows held, capacity is 20; at 500 or more rows the
					// worker is unavailable.
					availableLoad = workGroupSize - rsEvent.getInt(2);
					if (availableLoad > 0 && workerMap.containsValue(rsEvent.getInt(1))) {
						availWorkerMap.put(rsEvent.getInt(1), availableLoad);
					} else {
						unavailWorkerMap.put(rsEvent.getInt(1), availableLoad);
					}
				}
				
				//compensate for workers in the workerMap that don't have any rows in DB
				for (Map.Entry<String, Integer> workerEntry : workerMap.entrySet()) {
					//add available workers only from this ORS
					if (workerEntry.getKey().startsWith(connectionData.getDatabaseId()+"~")) {
						
						if (!unavailWorkerMap.containsKey(workerEntry.getValue())
								&& !availWorkerMap.containsKey(workerEntry.getValue())) {
							//worker in master, but not in DB
							availWorkerMap.put(workerEntry.getValue(), workGroupSize);
						}
					}
				}
				
				return availWorkerMap;
				
			} catch (Exception e) {
				LOG.error("Failed to get available workers map: "+e);
				// Every failure, including a non-SQL one, is rethrown as SQLException so that the
				// caller's SQLException handler logs it.
				throw new SQLException(e.toString());
			}
		} finally {
			DBUtil.closeQuietly(connection, statement, rsEvent);
		}
	}
	
	/**
	 * Finds events that have already been assigned to workers
	 * that have timed out and reassigns them to other workers.
	 * 
	 * @param maxEvents maximum number of assigned events to check
	 * @throws ReposException
	 * @throws DataAccessException
	 * @throws SQLException
	 */
	private void reassignEvents(ConnectionData connectionData, int maxEvents) 
		throws ReposException, DataAccessException, SQLException {
		
		List<String[]> list = new ArrayList<String[]>();
		Date lud = null;
		long currentTime = new Date().getTime();
		HashSet<Integer> slowWorkers = new HashSet<Integer>();
		
		PreparedStatement statement = null;
		ResultSet rsEvent = null;
		Connection connection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
		String sql = "SELECT * FROM (SELECT DISTINCT rowid_job, rowid_object, rowid_mq_rule, change_type, rowid_mq_data_change, SENT_STATE_ID, LAST_UPDATE_DATE" +
				" FROM C_REPOS_MQ_DATA_CHANGE" +
				" WHERE SENT_STATE_ID >= " + minWorkerId +
				" AND SENT_STATE_ID <= " + maxWorkerId +
				" ORDER BY LAST_UPDATE_DATE)" +
				" WHERE ROWNUM <= "+maxEvents;
		
		try {
				
			if(LOG.isDebugEnabled()) {
				LOG.debug("SQL for fetching timed out mq data -> " + sql);
			}
				
			statement = connection.prepareStatement(sql);					
				
			rsEvent = statement.executeQuery();
			
			// Rows are ordered oldest first. The first row still within the timeout stops the
			// scan, because every later row is newer.
			for (int i = 0; i < maxEvents; i++) {
				if (!rsEvent.next()) {
					break;
				}
				
				lud = rsEvent.getTimestamp(7);
				if ((currentTime - lud.getTime()) <= (this.timeoutSeconds * 1000)) {
					break;
				}
				
				// Any worker that held a timed out event is excluded from receiving the reassigned
				// events in this pass.
				slowWorkers.add(rsEvent.getInt(6));
				// The event gets five fields, so event[4] carries the current worker id as its
				// sent state. Fresh events with fewer fields fall back to "0, 3" in
				// assignEventsToWorkers.
				list.add(new String[] { rsEvent.getString(1), rsEvent.getString(2), 
						rsEvent.getString(3), rsEvent.getString(4), rsEvent.getString(6) });
			}
		
		} catch (Exception e) {
			LOG.error("Error finding timed out records. sql="+sql, e);
		} finally {
			DBUtil.closeQuietly(connection, statement, rsEvent);
		}
		
		// Capacity is only queried when there is something to reassign.
		if (list.isEmpty()) {
			return;
		}
		
		//Since these timed out, don't resend them to the same worker
		HashMap<Integer, Integer> availWorkers = new HashMap<Integer, Integer>();
		for (Map.Entry<Integer, Integer> workerEntry : getAvailableWorkers(connectionData).entrySet()) {
			if (!slowWorkers.contains(workerEntry.getKey())) {
				 availWorkers.put(workerEntry.getKey(), workerEntry.getValue());
			}
		}
		
		assignEventsToWorkers(connectionData, availWorkers, list);
	}
	
	public void reloadCastor(String databaseId) throws ReposException {
		
		ReposDatabase database = ReposDatabase.getDatabaseById(databaseId);
		
		try {
			
			if (!database.isMasterDatabase() && database.canConnectToDatabase()) {
				
				ConnectionData connectionData = database.getConnection();
				
				for (Object cleanseDaemon : ReposCleanseMatchServer.getCleanseDaemons(connectionData)) {
					callReloadCastor((ReposCleanseMatchServer)cleanseDaemon);
				}
			}
		} catch (Exception t) {
			LOG.error("Error while trying to reload castor for ORS '" + database.getDisplayName() + "'", t);
		}
	}
	
	/**
	 * Loops through the events that have been fetched from the database
	 * and assigns up to <code>workGroupSize</code> unique events to each
	 * worker.
	 * 
	 * @param availWorkers Map of available workers to assign events to
	 * @param eventList List of events to be assigned
	 * @return  number of events assigned
	 * @throws ReposException
	 */
	private int assignEventsToWorkers(ConnectionData connectionData, HashMap<Integer, Integer> availWorkers,
			List<String[]> eventList) 
		throws ReposException, DataAccessException {
		
		if (availWorkers.isEmpty()) {
			return 0;
		}
		
		int processedEventCount = 0;
		
		// Loop through the map
		Object[] availableWorkerArray = availWorkers.entrySet().toArray();
		boolean processed;
		int workerIndex = 0;
		int eventIndex = 0;
		String sentStateId = null;
		// Events are filled worker by worker. When a worker's capacity reaches zero, the index
		// moves to the next worker and eventIndex-- cancels the loop increment, so the same event
		// is retried there. The loop ends when either the workers or the events run out.
		for (; workerIndex < availableWorkerArray.length && eventIndex < eventList.size(); eventIndex++) {
			@SuppressWarnings("unchecked")
			Map.Entry<Integer, Integer> workerEntry = (Map.Entry<Integer, Integer>) availableWorkerArray[workerIndex];
			
			if (workerEntry.getValue() > 0) {
				
				// Get the publish row
				String[] event = eventList.get(eventIndex);
				
				//events without a sent state id get the initial state
				if (event.length < 5) {
					sentStateId = "0, 3";						
				} else {
					sentStateId = event[4];
				}
				
				processed = processEvent(connectionData, sentStateId, event[0], event[1], event[2], event[3], workerEntry.getKey());
				if(processed) {
					processedEventCount++;
				}
				
				//update availWorkers so that it is ready to be used next time
				workerEntry.setValue(workerEntry.getValue()-1);
			} else {
				// No remaining capacity for this worker. Advance to the next worker.
				workerIndex++;
				eventIndex--;
			}
		}
		
		return processedEventCount;
	}
	
	private String getWorkerInfo(ReposCleanseMatchServer worker) {
		
		return worker.getConnectionPrefix() + 
			worker.getServerName() + ":" +
			worker.getServerPort() + 
			", rowid=" + worker.getPrimaryKey();
	}
	
	private String getWorkerKey(String databaseId, String workerPkey) {
		return databaseId + "~" + workerPkey; 
	}
	
	/*
	 * Sorts the workers by rowid
	 */
	@SuppressWarnings("unchecked")
	private TreeMap<String, ReposCleanseMatchServer> getSortedWorkers(ConnectionData connectionData) 
		throws ReposException {
		List<ReposCleanseMatchServer> cleanseWorkers = ReposCleanseMatchServer.getCleanseDaemons(connectionData);
		TreeMap<String, ReposCleanseMatchServer> workerTree = new TreeMap<String, ReposCleanseMatchServer>();
		for (ReposCleanseMatchServer worker : cleanseWorkers) {
			workerTree.put(worker.getPrimaryKey(), worker);
		}
		
		return workerTree;
	}
	
	private Integer getNextWorkerId() {
		// Skips ids already held in workerMap and wraps back to minWorkerId on reaching
		// maxWorkerId, so maxWorkerId itself is never handed out. If every id in the range is
		// taken, this loop does not end.
		if (nextWorkerId >= maxWorkerId) {
			nextWorkerId = minWorkerId;
		}
		while (workerMap.containsValue(nextWorkerId)) {
			nextWorkerId++;
			if (nextWorkerId >= maxWorkerId) {
				nextWorkerId = minWorkerId;
			}
		}
		
		// Moves past the id being returned, so the next call begins searching after it.
		nextWorkerId++;
		return nextWorkerId - 1;
	}
	
	private String callPingWorker(ReposCleanseMatchServer worker) throws ReposException {
		String requestMsg = "<QUANOTRO_CLEANSE_REQUEST><TYPE>PING</TYPE></QUANOTRO_CLEANSE_REQUEST>";
		return callCleanse(worker, requestMsg);
	}
	
	/**
	 * Sends an ASSIGN_WORKER_ID request to the worker.
	 * 
	 * @param worker worker to call
	 * @param databaseId id of the ORS
	 * @param id worker id to assign
	 * @param overrideId sent as OVERRIDE_ID_FLAG (Y/N)
	 * @return the id returned by the worker
	 * @throws ReposException
	 */
	public Integer callAssignId(ReposCleanseMatchServer worker, String databaseId, 
			Integer id, boolean overrideId) 
		throws ReposException {
		
		String overrideIdFlag = "N";
		if (overrideId) {
			overrideIdFlag = "Y";
		}
		
		String requestMsg = "<QUANOTRO_CLEANSE_REQUEST><TYPE>ASSIGN_WORKER_ID</TYPE>"+
			"<PARAMS><DATABASE_ID>" + databaseId + "</DATABASE_ID>" +
			"<WORKER_ROWID>" + worker.getPrimaryKey() + "</WORKER_ROWID>" +
			"<WORKER_ID>" + id + "</WORKER_ID>" +
			"<OVERRIDE_ID_FLAG>" + overrideIdFlag + "</OVERRIDE_ID_FLAG></PARAMS></QUANOTRO_CLEANSE_REQUEST>";
		
		String response = callCleanse(worker, requestMsg);
		
		Integer responseId = null;
		// A null response or one containing QUANOTRO_ERROR is a failure. Otherwise the whole first
		// line must parse as an integer.
		if (response == null || response.contains("QUANOTRO_ERROR")) {
			throw new ReposException("Error calling ASSIGN_WORKER_ID: "+response);
		} else {
			try {
				responseId = Integer.parseInt(response);
			} catch (Exception e) {
				throw new ReposException(e, "Error parsing id from ASSIGN_WORKER_ID response.");
			}
		}
		
		return responseId;
	}
	
	private String callReloadCastor(ReposCleanseMatchServer worker) throws ReposException {
		String requestMsg = "<QUANOTRO_CLEANSE_REQUEST><TYPE>RELOAD_CASTOR</TYPE></QUANOTRO_CLEANSE_REQUEST>";
		return callCleanse(worker, requestMsg);
	}
	
	private String callCleanse(ReposCleanseMatchServer cms, String requestMsg) 
		throws ReposException {
		
		String result = "";
		try {
			String cleanseUrl = cms.getConnectionPrefix() + cms.getServerName() + ":"
            + cms.getServerPort() + "/cleanse/";

			URL url = new URL(cleanseUrl);
			
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// The value is the request's character count. It equals the byte count only for
			// single-byte encodings.
			conn.setRequestProperty("CONTENT_LENGTH", ""+requestMsg.length());
			
			OutputStreamWriter osw = null;
			BufferedReader br = null;
			try {
				osw = new OutputStreamWriter(conn.getOutputStream());
				osw.write(requestMsg);
				osw.flush();
				
				br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				// Only the first line of the response is read. A worker that returns no body
				// yields null.
				result = br.readLine();
			} finally {
				if (osw != null) {
					try {
						osw.close();
					} catch (IOException e) {}
				}
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {}
				}
			}
			
			return result;
		} catch (Exception e) {
			// Every failure, including a bad URL or an I/O error, is reported as ReposException
			// with only the message kept.
			throw new ReposException(e.getMessage());
		}
	}
}
