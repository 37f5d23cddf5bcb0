/*
 * Caches backfill task rows per database and per base-object table, so that lookups do not query
 * the database on every call. getInstance builds one holder per normalized database id, but only
 * for repositories reported as ZDT, and loads every task row up front through the default loader.
 * Reads go through getRequests, which serves a table's cached list while it is younger than
 * CACHE_TIME_MILLSEC and otherwise reloads just that table. A static read-write lock guards the
 * holder map, and each holder's own read-write lock guards its table map.
 */
package com.valmeto.mdm.backfill;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.jobcontrol.ReposZdtBackfillTaskRow;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

public class BackfillTaskRequestsHolder {
	/**
	 * Maximum age in milliseconds of a cached table entry. With 1000, an entry built at time 5000
	 * is reloaded by a read at 6000 or later. The field is static, so changing it affects every
	 * holder.
	 */
	public static long CACHE_TIME_MILLSEC = 1000L;

	private static final Logger LOGGER = Logger.getLogger(BackfillTaskRequestsHolder.class);

	/**
	 * One holder per database id, keyed by the trimmed, upper-cased id from
	 * BackfillTaskUtil.getKey.
	 */
	private static final Map<String, BackfillTaskRequestsHolder> instances = new HashMap<String, BackfillTaskRequestsHolder>();

	private static ReadWriteLock instancesLock = new ReentrantReadWriteLock();

	private ReadWriteLock instanceLock = new ReentrantReadWriteLock();

	/**
	 * Cached task lists keyed by the normalized rowid table, guarded by instanceLock.
	 */
	private Map<String, BoTasksHolder> requests = new HashMap<String, BoTasksHolder>();

	private final ConnectionData connectionData;

	/**
	 * Fixed snapshot of one table's tasks, stamped with its creation time so that mustBeUpdated
	 * can judge whether it is stale.
	 */
	private static class BoTasksHolder {
		private final long time = System.currentTimeMillis();
		private final List<ReposZdtBackfillTaskRow> requests;

		public BoTasksHolder(List<ReposZdtBackfillTaskRow> requests) {
			this.requests = requests;
		}

		public long getTime() {
			return time;
		}

		/**
		 * Returns a read-only view, or an empty list when the loader gave null, so a holder never
		 * hands out null.
		 */
		public List<ReposZdtBackfillTaskRow> getRequests() {
			List<ReposZdtBackfillTaskRow> answer = Collections.<ReposZdtBackfillTaskRow>emptyList();
			if(requests != null) {
				answer = Collections.unmodifiableList( requests );
			}
			return answer;
		}
	}

	ConnectionData getConnectionData() {
		return connectionData;
	}

	private BackfillTaskRequestsHolder(ConnectionData connectionData) {
		this.connectionData = connectionData;
	}

	/**
	 * Looks up under the read lock first. On a miss it connects and checks the repository without
	 * holding any lock, then checks again under the write lock so that two racing threads do not
	 * both build and load a holder. Returns null for non-ZDT repositories and caches nothing for
	 * them, so every such call repeats the check.
	 */
	public static BackfillTaskRequestsHolder getInstance(String databaseId) throws DataAccessException {
		String key = BackfillTaskUtil.getKey(databaseId);
		try {
			instancesLock.readLock().lock();
			BackfillTaskRequestsHolder instance = instances.get(key);
			if(instance != null) {
				return instance;
			}
		} finally {
			instancesLock.readLock().unlock();
		}
		ConnectionData connectionData = BackfillTaskUtil.getConnection(databaseId);
		// 2 stage - check MRM
		try {
			MrmRepository mrmRepository = MetaDataUtils.getMrmRepository(connectionData);
			if (!mrmRepository.isZdt()) {
				return null;
			}
		} catch (ReposException e) {
			throw new DataAccessException(e, e.getLocalizedMessage());
		}
		// 3 stage - create the instance
		try {
			instancesLock.writeLock().lock();
			BackfillTaskRequestsHolder instance = instances.get(key);
			if(instance != null) {
				return instance;
			}
			instance = new BackfillTaskRequestsHolder(connectionData);
			instance.init();
			instances.put(key, instance);
		} finally {
			instancesLock.writeLock().unlock();
		}
		return instances.get(key);
	}

	BackfillTaskRequestsLoader getDefaultLoader() {
		return new BackfillTaskRequestsLoaderImpl(getConnectionData());
	}

	private void init() throws DataAccessException {
		refreshAllRequests(getDefaultLoader());
	}

	/**
	 * Replaces the cached list of each table the loader returns with a fresh snapshot; entries for
	 * tables missing from the result are left as they were.
	 */
	void refreshAllRequests(BackfillTaskRequestsLoader loader) throws DataAccessException {
		try {
			instanceLock.writeLock().lock();
			Map<String, List<ReposZdtBackfillTaskRow>> bosRequests = loader.loadAll();
			for (Map.Entry<String, List<ReposZdtBackfillTaskRow>> entry : bosRequests.entrySet()) {
				String key = BackfillTaskUtil.getKey(entry.getKey());
				requests.put(key, new BoTasksHolder(entry.getValue()) );
			}
		} finally {
			instanceLock.writeLock().unlock();
		}
	}

	/**
	 * Tests staleness again under the write lock so that threads queued behind another refresh
	 * reuse its result instead of querying again, unless forceUpdate is set.
	 */
	private void refreshRequests(String rowidTableKey, boolean forceUpdate) throws DataAccessException {
		try {
			instanceLock.writeLock().lock();
			BoTasksHolder boTasksHolderExisted = requests.get( rowidTableKey );
			if(forceUpdate || mustBeUpdated(boTasksHolderExisted)) {
				List<ReposZdtBackfillTaskRow> boRequests = getRequestsFromDb( rowidTableKey );
				requests.put(rowidTableKey,new BoTasksHolder(boRequests));
			}
		} finally {
			instanceLock.writeLock().unlock();
		}
	}

	private List<ReposZdtBackfillTaskRow> getRequests(String rowidTable, boolean forceLoadFromDb) throws DataAccessException {
		String rowidTableKey = BackfillTaskUtil.getKey(rowidTable);
		BoTasksHolder boTasksHolder = null;
		try {
			instanceLock.readLock().lock();
			boTasksHolder = requests.get(rowidTableKey);
			if (forceLoadFromDb || mustBeUpdated(boTasksHolder)) {
				// A ReentrantReadWriteLock cannot upgrade a read lock to a write lock, so the read
				// lock is released before refreshRequests takes the write lock. It is taken again
				// in the finally block so that the outer unlock stays balanced even if the refresh
				// throws.
				instanceLock.readLock().unlock();
				try {
					refreshRequests(rowidTableKey, forceLoadFromDb);
				} finally {
					instanceLock.readLock().lock();
				}
			}
			// Reads the map again after the refresh, because the entry fetched earlier may be
			// stale or absent.
			boTasksHolder = requests.get(BackfillTaskUtil.getKey(rowidTable));
		} finally {
			instanceLock.readLock().unlock();
		}
		return boTasksHolder.getRequests();
	}

	/**
	 * Keeps the cached rows whose USAGE_TYPE the given usage type includes and returns them as a
	 * new list sorted by execution sequence. An UNKNOWN usage type is rejected with
	 * IllegalArgumentException.
	 */
	public List<ReposZdtBackfillTaskRow> getRequests(String rowidTable, boolean forceLoadFromDb, BackfillUsageType usageType) throws DataAccessException {
		if(BackfillUsageType.UNKNOWN.equals(usageType)) {
			throw new IllegalArgumentException( usageType.getTypeName() );
		}
		StringBuilder stringForDebug = null;
		if(LOGGER.isDebugEnabled()) {
			stringForDebug = new StringBuilder();
			stringForDebug.append("Select Backfill tasks for RowidTable ")
					.append(rowidTable).append(" with usage type : ").append(usageType.getTypeName());
			LOGGER.debug(stringForDebug.toString());
		}
		List<ReposZdtBackfillTaskRow> allRequests = getRequests(rowidTable, forceLoadFromDb);
		List<ReposZdtBackfillTaskRow> boRequests = new ArrayList<ReposZdtBackfillTaskRow>(allRequests.size());
		for (ReposZdtBackfillTaskRow row : allRequests) {
			// The stored usage type is trimmed and upper-cased before lookup, so values that
			// differ only in case or padding still match.
			if(usageType.isInclude(BackfillUsageType.getByTypeName(row.getUsageType().trim().toUpperCase()))) {
				boRequests.add(row);
				if(LOGGER.isDebugEnabled()) {
					stringForDebug.delete(0, stringForDebug.length());
					stringForDebug.append("Task added : [").append(row.toString())
							.append(']');
					LOGGER.debug(stringForDebug.toString());
				}
			} else if(LOGGER.isDebugEnabled()) {
				stringForDebug.delete(0, stringForDebug.length());
				stringForDebug.append("Task skipped : [").append(row.toString())
						.append(']');
				LOGGER.debug(stringForDebug.toString());
			}
		}
		Collections.sort(boRequests, BackfillTaskUtil.getComparatorExecutionSeq());
		return boRequests;
	}

	private boolean mustBeUpdated(BoTasksHolder boTasksHolder) {
		return boTasksHolder == null || (System.currentTimeMillis() - boTasksHolder.getTime()) >= CACHE_TIME_MILLSEC;
	}

	/**
	 * Bypasses the cache: queries one table through a new default loader and sorts the rows by
	 * execution sequence.
	 */
	public List<ReposZdtBackfillTaskRow> getRequestsFromDb(String rowidTable) throws DataAccessException {
		List<ReposZdtBackfillTaskRow> boRequests = getDefaultLoader().loadForTable(rowidTable);
		Collections.sort(boRequests, BackfillTaskUtil.getComparatorExecutionSeq());
		return boRequests;
	}

	/**
	 * Uses the cache and ignores usage type, so a task of any usage type counts.
	 */
	public boolean hasRequests(String rowidTable) throws DataAccessException {
		return !getRequests(rowidTable, false).isEmpty();
	}

	/**
	 * Runs the read-path processor on this table's cached tasks for the given usage type and
	 * returns its result.
	 */
	public boolean processRequests(String rowidTable, BackfillInput input, BackfillUsageType usageType) throws DataAccessException {
		// 1. try to load all requests from in-memory list
		List<ReposZdtBackfillTaskRow> boRequests = getRequests(rowidTable, false, usageType);
		// 3. process requests
		MrmRepository mrmRepository = null;
		try {
			mrmRepository = MetaDataUtils.getMrmRepository(connectionData);
		} catch (ReposException e) {
			throw new DataAccessException(e,e.getLocalizedMessage());
		}
		BackfillTasksProcessorForReadApi processor = new BackfillTasksProcessorForReadApi(mrmRepository, input, connectionData, boRequests);
		return processor.execute();
	}

	/**
	 * Drops the holder, so the next getInstance for this database builds a new one and reloads all
	 * tasks.
	 */
	static void delete(String databaseId) {
		try {
			instancesLock.writeLock().lock();
			instances.remove( BackfillTaskUtil.getKey( databaseId ) );
		} finally {
			instancesLock.writeLock().unlock();
		}
	}
}
