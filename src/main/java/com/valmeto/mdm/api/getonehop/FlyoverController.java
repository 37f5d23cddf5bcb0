/*
 * Links a producer with one background FlyoverDataWorker that builds temporary tables. initBVT
 * submits the worker to a single-thread executor. sendFlyoverData pushes items into a bounded
 * queue and counts their rows. finalizeBVT enqueues the tail marker and waits for the worker to
 * end, and close cancels it and shuts the executor down. Apart from this, the class records every
 * table-to-temp-table mapping it hands out, so deleteTempTables can pass them to
 * SearchQueryBvtUtil for removal in one transaction.
 */
package com.valmeto.mdm.api.getonehop;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.server.mrm.SearchQueryBvtUtil;
import com.quanotro.sql.beans.Table;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Works with flyover data queue and manages working thread
 */
public class FlyoverController {
	private static final Logger LOG = Logger.getLogger(FlyoverController.class);

	public static final int TEMP_DATA_QUEUE_SIZE = 100;
	public static final long TEMP_DATA_QUEUE_TIMEOUT_MINUTES = 10;

	private final ConnectionData connData;
	/**
	 * With 100 slots, a producer that runs ahead of the worker blocks in sendFlyoverData until
	 * space frees or the timeout ends.
	 */
	private final BlockingQueue<FlyoverData> flyoverDataQueue = new ArrayBlockingQueue<>(TEMP_DATA_QUEUE_SIZE);

	/**
	 * One thread means at most one worker runs, and each initBVT resubmits the same worker
	 * instance.
	 */
	private final ExecutorService flyoverDataThreadExecutor = Executors.newSingleThreadExecutor();
	private final FlyoverDataWorker flyoverDataWorker;
	private final List<Map<Table, String>> tempTableMappings = new ArrayList<>();

	private Future<Boolean> flyoverTask;

	private Map<Table, String> activeTempTableMapping; // last used mapping of "table to temp-table"
	/**
	 * Number of rows passed into queue
	 */
	private int preparedRowsNumber;

	public FlyoverController(ConnectionData connectionData) {
		if (LOG.isTraceEnabled()) {
			LOG.trace("Initializing flyover controller with connection data: " + connectionData.toString());
		}
		this.connData = connectionData;
		this.flyoverDataWorker = new FlyoverDataWorker(flyoverDataQueue, SearchQueryBvtUtil.getJDBCConnection(connectionData));
	}

	public void setPreparedRowsNumber(int rowsNumber) {
		preparedRowsNumber = rowsNumber;
	}

	public int getPreparedRowsNumber() {
		return preparedRowsNumber;
	}

	public void initBVT() {
		// A new run may start only once the previous task is done; otherwise SIP-01008 is thrown.
		if (flyoverTask != null && !flyoverTask.isDone()) {
			throw new SipRuntimeException("SIP-01008", "Can not initiate flyover BVT because it is active", (Object)null);
		}

		LOG.trace("Starting flyover data worker thread");
		flyoverTask = flyoverDataThreadExecutor.submit(flyoverDataWorker);
	}

	public void sendFlyoverData(FlyoverData flyover) {
		try {
			if (LOG.isTraceEnabled()) {
				LOG.trace(String.format("Sending flyover data into queue: [%s]", flyover));
			}
			// offer waits up to 10 minutes for a free slot. A false result becomes SIP-14522, and
			// the row count is left unchanged.
			boolean result = flyoverDataQueue.offer(flyover, TEMP_DATA_QUEUE_TIMEOUT_MINUTES, TimeUnit.MINUTES);
			if (!result) {
				throw new SipRuntimeException("SIP-14522", "Waiting timeout exceeded during flyover data sending", (Object)null);
			}
			// This counts bind rows, not queue items; a tail item adds the size of its empty list,
			// which is 0.
			preparedRowsNumber += flyover.getValues().size();
		} catch (InterruptedException e) {
			throw new SipRuntimeException("SIP-14522", null, null, e);
		}
	}

	public void finalizeBVT() {
		if (flyoverTask != null) {
			LOG.trace("Stopping flyover data worker thread");
			try {
				// The tail goes through sendFlyoverData, so it can also time out. Then get waits
				// up to 10 minutes, and any failure, including one thrown by the worker, is
				// wrapped in SIP-14522. Without an earlier initBVT nothing happens.
				sendFlyoverData(FlyoverData.tailData());
				flyoverTask.get(TEMP_DATA_QUEUE_TIMEOUT_MINUTES, TimeUnit.MINUTES);
				LOG.trace("Flyover data worker stopped");
			} catch (Exception e) {
				throw new SipRuntimeException("SIP-14522", "Error during flyover BVT finalization", null, e);
			}
		}
	}

	public void close() {
		LOG.trace("Closing flyover controller");

		if (flyoverTask != null && !flyoverTask.isDone()) {
			// The task is cancelled with interruption, and shutdownNow leaves the executor unable
			// to accept another initBVT.
			flyoverTask.cancel(true);
		}
		flyoverDataThreadExecutor.shutdownNow();
	}

	public ConnectionData getConnectionData() {
		return this.connData;
	}
	
	/**
	 * Set explicit mapping of "table to temp-table". 
	 * Mapping will be kept in list, for following deletion.
	 */
	public void setTempTableMapping(Map<Table, String> tempTableMapping) {
		LOG.trace("Explicit temp table mapping");
		activeTempTableMapping = tempTableMapping;
		// Every mapping set here is appended, so setting the same map twice lists it twice.
		tempTableMappings.add(tempTableMapping);
	}

	/**
	 * Clean current mapping and put new empty mapping into the list for following removing 
	 */
	public void newTempTableMapping() {
		LOG.trace("Reset temp table mapping");
		setTempTableMapping(new HashMap<Table, String>());
	}

	/**
	 * Returns active mapping (if it exits), or creates new one
	 * @return mapping
	 */
	public Map<Table, String> getTempTableMapping() {
		// The first call creates and registers an empty mapping.
		if (activeTempTableMapping == null) {
			newTempTableMapping();
		}
		return activeTempTableMapping;
	}

	/**
	 * Moves all temporary tables from the list to cleanable pool
	 * Maybe called several times. Only new temporary tables will be moved to pool
	 */
	public void deleteTempTables() {
		LOG.trace("Move temp tables to be deleted");
		AbstractConnectionData jdbcConnData = SearchQueryBvtUtil.getJDBCConnection(connData);
		try {
			// All mappings are handled in one transaction. The list is cleared only if every
			// delete succeeds, so after a DataAccessException the same mappings are tried again on
			// the next call.
			jdbcConnData.startSingleTransaction();
			for (Map<Table, String> mapping : tempTableMappings) {
				SearchQueryBvtUtil.deleteAllTempTables(mapping, jdbcConnData);
			}
			tempTableMappings.clear();
		} catch (DataAccessException e) {
			LOG.error("Temp tables cleanup error", e);
		} finally {
			try {
				// The commit runs in finally, so it happens on the error path too.
				jdbcConnData.getDatabaseConnection().commit();
				jdbcConnData.endSingleTransaction();
			} catch (DataAccessException | SQLException e) {
				LOG.error("Transaction closing error", e);
			}
		}
	}

}
