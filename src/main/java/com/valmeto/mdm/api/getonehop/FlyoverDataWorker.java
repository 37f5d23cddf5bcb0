/*
 * Takes FlyoverData items from the controller's queue on a background thread and turns each into
 * DDL and batched inserts. All of this happens in one database transaction, started at the
 * beginning of call and committed in finally. The loop stops on the tail marker and fails with
 * IllegalStateException if no item arrives within ten minutes. After a table is created and
 * filled, the item is registered with BVTCacheUtil.
 */
package com.valmeto.mdm.api.getonehop;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.sif.server.mrm.BVTCacheUtil;
import com.quanotro.sif.server.mrm.SearchQueryBvtUtil;

import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Creates temporary tables by recieved flyover data
 */
public class FlyoverDataWorker implements Callable<Boolean> {
	private static final Logger LOG = Logger.getLogger(FlyoverDataWorker.class);

	private final BlockingQueue<FlyoverData> flyoverDataQueue;
	private final AbstractConnectionData connData;

	/**
	 * Worker reads flyover data from the queue and processes it in a single DB transaction.
	 */
	public FlyoverDataWorker(BlockingQueue<FlyoverData> dataQueue, ConnectionData connectionData) {
		if (LOG.isTraceEnabled()) {
			LOG.trace("Initializing flyover data worker with connection data: " + connectionData.toString());
		}
		this.flyoverDataQueue = dataQueue;
		this.connData = (AbstractConnectionData)connectionData;
		// DB transactions are switched on here, before call starts its single transaction.
		this.connData.setUseDBTx(true);
	}

	@Override
	public Boolean call() throws Exception {
		LOG.trace("Starting flyover data worker thread");
		boolean result = true;
		FlyoverData tempData;
		try {
			connData.startSingleTransaction();
			Deala deala = new Deala(this.connData.getDatabaseConnection());
			
			while (true) {
				tempData = flyoverDataQueue.poll(FlyoverController.TEMP_DATA_QUEUE_TIMEOUT_MINUTES,
						TimeUnit.MINUTES);

				// A null from poll means the ten-minute wait ran out.
				if (tempData == null) {
					throw new IllegalStateException("Timeout occured during waiting temporary data");
				}
				if (tempData.isTail()) {
					LOG.trace("End-of-data is recieved from queue");
					break;
				}
				else {
					
					LOG.trace("Flyover data is recieved from queue");

					// An item without table SQL is logged and skipped, even when it is marked
					// view-only.
					if (tempData.getTableSql() != null) {
						if (tempData.isCreateViewOnly()) {
							LOG.info("data Object in cache hence only create view on top");
							if (tempData.getViewName() != null) {
								LOG.trace(tempData.getViewSql());
								SearchQueryBvtUtil.createTable(connData, tempData.getViewName(), tempData.getViewSql());
							}
						}
						else {
							LOG.trace(tempData.getTableSql());
							SearchQueryBvtUtil.createTable(connData, tempData.getTableName(), tempData.getTableSql());

							if (tempData.getViewName() != null) {
								LOG.trace(tempData.getViewSql());
								SearchQueryBvtUtil.createTable(connData, tempData.getViewName(), tempData.getViewSql());
							}
							
							if (tempData.getInsertSql() != null) {
								// Timestamps are bound with a calendar in the JVM default time
								// zone.
								Calendar theCalendar = GregorianCalendar.getInstance(TimeZone.getDefault());
								LOG.trace(tempData.getInsertSql());
								PreparedStatement pstmtBatch = deala.getConnection().prepareStatement(tempData.getInsertSql());
				
								try {
									for (Map<Integer, Object> value : tempData.getValues()) {
										for (Map.Entry<Integer, Object> entry : value.entrySet()) {
											LOG.trace(entry.getValue());
											// Non-null Timestamps use that calendar; every other
											// value, null included, goes through setObject.
											if (entry.getValue() != null) {
												if (entry.getValue() instanceof Timestamp) {
													pstmtBatch.setTimestamp(entry.getKey(), (Timestamp) entry.getValue(), theCalendar);
													continue;
												}
											}
											
											pstmtBatch.setObject(entry.getKey(), entry.getValue());
										}
										// Each map adds one batch entry, and executeBatch sends
										// them all in a single call.
										pstmtBatch.addBatch();
									}
									int[] results = pstmtBatch.executeBatch();
					
									if (LOG.isTraceEnabled()) {
										int length = results != null ? results.length : 0;
										LOG.trace("Number of rows processed within batch: " + length);
									}
								} finally {
									pstmtBatch.close();
								}
							}
							
							// This runs even when the item has no insert SQL.
							BVTCacheUtil.putFlyOverDataInCache(tempData.getRowidTable(), tempData.getRowidKeys(),
									tempData.getEffectIvateDate(), tempData.getHistoryDate(), connData, tempData);
						}
					} else {
						LOG.error("Empty statement for creating temporary table " + tempData.getTableName());
					}
				}
			}
			LOG.trace("Flyover data worker finished");
		} catch (RuntimeException e){
			LOG.error("", e);
			throw e;
		} finally {
			// The commit runs in finally, so work done before a failure is still committed.
			connData.getDatabaseConnection().commit();
			connData.endSingleTransaction();
		}

		// This is always true when call returns normally; failures leave as exceptions.
		return result;
	}
}
