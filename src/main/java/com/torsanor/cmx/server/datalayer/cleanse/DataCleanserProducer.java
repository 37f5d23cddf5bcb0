package com.torsanor.cmx.server.datalayer.cleanse;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.util.OutputFile;
import com.quanotro.mrm.util.threads.MatchThread;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.log4j.Logger;

/**
 * <p>
 * DataCleanserProducer is the reader thread: it reads data from the delta table of interest
 * into a queue. As data is added to the queue it is released to the consumers implemented in
 * {@link DataCleanserWorker}. At the end one empty array per worker is injected to signal
 * all the worker threads to quit.
 *
 */
public class DataCleanserProducer extends MatchThread {

	/**
	 * Reader thread feeding batches of row maps to the workers through a bounded queue, followed
	 * by one empty list per worker as the stop signal.
	 */
	private static final Logger LOG = Logger.getLogger(DataCleanserProducer.class);

	private ConnectionData connectionData;
	private ArrayBlockingQueue<ArrayList<Map<String, Object>>> to_cleanse_worker_que;
	private String deltaTableName;
	private ExternalCleanser externalCleanser;
	private int totalRowCountProcessed;
	private int numberOfWorkers;
	private int numberOfColumnsToRead;
	private DateFormat dateFormat = null;
	private File cleansingBaseFile;
	private String[] inputColumnNames;
	private DataCleanser.ColumnType[] inputColumnTypes;
	private int clSeqStart;
	private int clSeqEnd;

	public DataCleanserProducer( ConnectionData connectionData, ExternalCleanser externalCleanser, String deltaTableName,
	                      File aCleansingBaseFile, int numberOfWorkers, int numberOfColumnsToRead,
	                      DateFormat aDateFormat, String[] inputColumnNames, DataCleanser.ColumnType[] inputColumnTypes,
	                      int clSeqStart, int clSeqEnd, int threadNoOfProducer ) {
		this.connectionData = connectionData;
		this.externalCleanser = externalCleanser;
		this.deltaTableName = deltaTableName;
		cleansingBaseFile = aCleansingBaseFile;

		// make the queue at least as large as the number of workers
		to_cleanse_worker_que = new ArrayBlockingQueue<ArrayList<Map<String, Object>>>(numberOfWorkers * 2);
		this.numberOfWorkers = numberOfWorkers;
		this.setName("CleanseProducer"+threadNoOfProducer);
		cleansingBaseFile = aCleansingBaseFile;
		this.numberOfColumnsToRead = numberOfColumnsToRead;
		dateFormat = aDateFormat;
		this.inputColumnNames = inputColumnNames;
		this.inputColumnTypes = inputColumnTypes;
		this.clSeqStart = clSeqStart;
		this.clSeqEnd = clSeqEnd;
	}

	public ArrayBlockingQueue<ArrayList<Map<String, Object>>> getQueue() {

		return to_cleanse_worker_que;
	}

	public int getRowCountExported() {

		return totalRowCountProcessed;
	}

	@Override
	public String toString() {

		return "Passed " + totalRowCountProcessed + " Records to be cleansed";
	}

	@Override
	public void realRun() throws InterruptedException, SipException {

		String externalCleanserSql = null;
		if (externalCleanser != null) {
			externalCleanserSql = externalCleanser.getExternalSql(connectionData);
		}

		// first read the data from the delta table
		// the boolean is true only when the generated delta table sql is used,
		// because only that sql has bind variables
		boolean hasBindVariables = false;
		SelectStatementBuilder selectStatement = connectionData.createSelectStatementBuilder();
		if (externalCleanserSql == null) {
			// do the normal thing -- read the delta landing table
			String select = "SELECT * FROM %s WHERE CL_SEQ BETWEEN ? AND ?";
			select = String.format(select, deltaTableName);
			selectStatement.setSqlStatement(select);

			// set bind variables
			hasBindVariables = true;
		} else {

			selectStatement.setSqlStatement(externalCleanserSql);
		}

		Connection connection = null;
		OutputFile fileWithDataToClean = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			connection = BatchConnectionFactory.createConnection(connectionData.getDatabaseId(), true);

			int blockSize = MatchProperties.getNumberOfRecsBatch();
			AppProperties props = AppProperties.getInstance();
			boolean writeToDebugFile = props.getBooleanProperty("cleanse.writeData", false);

			// allocate the prepared statement
			stmt = connection.prepareStatement(selectStatement.getSqlStatement());
			stmt.setFetchSize(MatchProperties.getDBfetchSize());

			if (LOG.isInfoEnabled()) {

				LOG.info("SQL for Cleanse Producer to process is " + selectStatement.getSqlStatement());
			}

			// max records read in one iteration
			int increment = MatchProperties.getDBfetchSize();
			int start = 0;
			// One below clSeqStart, so the first window starts exactly at clSeqStart; for example
			// clSeqStart 1, fetch size 500 and clSeqEnd 1200 give windows 1-500, 501-1000 and
			// 1001-1200.
			int end = clSeqStart - 1;
			boolean lastIteration = false;
			StringBuilder dataForCleanse;
			while (!lastIteration) {
				if (hasBindVariables) {
					start = end + 1;
					end += increment;
					// The last window is clipped to clSeqEnd, so the end bound is inclusive and
					// rows past clSeqEnd are never read.
					if (end >= clSeqEnd) {
						end = clSeqEnd;
						lastIteration = true;
					}
					stmt.setInt(1, start);
					stmt.setInt(2, end);
				} else {
					// External SQL has no bind variables, so it runs once and every row it returns
					// is read.
					lastIteration = true;
				}

				rs = stmt.executeQuery();

				dataForCleanse = null; // build up a string
				int columnCapacity = numberOfColumnsToRead;

				// A window with no rows puts nothing on the queue, and reading moves on to the
				// next window.
				if (rs.next()) {
					if (writeToDebugFile && fileWithDataToClean == null) {
						fileWithDataToClean = new OutputFile(cleansingBaseFile.getPath() + "-datatoclean.txt");
					}
					// assumes that cleansed rows will be roughly the same size as the blockSize
					ArrayList<Map<String, Object>> rowsToWorker = new ArrayList<Map<String, Object>>(blockSize);
					Object data;
					do {
						Map<String, Object> rowOfDataToClean = new HashMap<String, Object>(columnCapacity);

						if (writeToDebugFile) {
							dataForCleanse = new StringBuilder();
						}
						for (int i = 0; i < columnCapacity; i++) {
							data = null;
							switch (inputColumnTypes[i]) {
							case FLOAT:
								// need to check for a null
								data = rs.getDouble(i + 1);
								// getDouble returns 0 for SQL NULL, so a zero is checked against
								// getObject to tell a real 0 from a null.
								if (((Double) data) == 0f) {
									Object rawValue = rs.getObject(i + 1);
									if (rawValue == null) {
										data = null;
									}
								}

								// use the big decimal when it has a large scale and more than 16 characters,
								// or more than 7 integer digits, as the double can be inexact
								Object bigDecimalValue = rs.getBigDecimal(i + 1);
								if (bigDecimalValue != null) {
									BigDecimal bd = (BigDecimal) bigDecimalValue;
									// Keeps the BigDecimal when a double may lose digits: a scale
									// of 6 or more with a text longer than 16 characters, or more
									// than 7 integer digits (for example 12345678.5).
									if (bd.scale() >= 6 && bigDecimalValue.toString().length() > 16
									        || bd.precision() - bd.scale() > 7) {
										data = bigDecimalValue;
									}
								}
								break;
							case INTEGER:
								data = rs.getLong(i + 1);
								if (((Long) data) == 0L) {
									Object rawValue = rs.getObject(i + 1);
									if (rawValue == null) {
										data = null;
									}
								}
								break;
							case DATE:
								data = rs.getTimestamp(i + 1);
								try {
									if (data != null) {
										// The timestamp is turned into text and parsed with the
										// configured format, so the stored value is whatever
										// dateFormat yields, and a parse failure leaves the column
										// null.
										data = dateFormat.parseObject(data.toString());
									}
								} catch (ParseException exc) {
									LOG.warn("date parse exception, input was " + data);
									// ** well, if we couldn't parse it then don't write it to the file at all and flag it
									data = null;
								}
								break;
							default:
								data = rs.getString(i + 1);
								break;
							}
							// Keys are the configured input column names taken in select order, so
							// inputColumnNames and inputColumnTypes must line up with the first
							// numberOfColumnsToRead columns.
							rowOfDataToClean.put(inputColumnNames[i], data);

							// only set up to write to debug file
							if (writeToDebugFile) {
								if (data != null) {
									// ** handle the dates!
									if (data instanceof Timestamp || data instanceof Date) {
										dataForCleanse.append(dateFormat.format((Date) data));
									} else {
										if (data instanceof String) {
											dataForCleanse.append(data);
										} else {
											dataForCleanse.append(data.toString());
										}
									}
								}
								// The tilde is written even for a null value, so every debug line
								// has one field per column.
								dataForCleanse.append('~');

							}
						} // end for each column

						if (writeToDebugFile) {
							fileWithDataToClean.writeToOutfile(dataForCleanse.toString());
						}

						rowsToWorker.add(rowOfDataToClean);

						// Full batches go out as soon as they reach blockSize; put blocks while
						// the queue is full, which throttles reading to the workers' pace.
						if (rowsToWorker.size() == blockSize) {

							// add the rows of data to process to the worker queue
							to_cleanse_worker_que.put(rowsToWorker);
							// create a new array for the next batch
							rowsToWorker = new ArrayList<Map<String, Object>>(blockSize);
						}
						totalRowCountProcessed += 1;
					} while (rs.next());

					rs.close();
					// The partial last batch of each window is sent too; it is never empty, so it
					// can't be taken for a stop signal.
					if (rowsToWorker.size() > 0) {
						to_cleanse_worker_que.put(rowsToWorker);
					}
				}
			} // loop until last iteration

			if (fileWithDataToClean != null) {
				fileWithDataToClean.closeOutfile();
			}

		} catch (SQLException e) {
			// SQL and data access errors are recorded on the thread instead of thrown, and the
			// finally block still sends the stop signals.
			setFailureFlag(true, e);
			e.printStackTrace();
		} catch (DataAccessException e) {
			setFailureFlag(true, e);
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				LOG.error(e);
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
				LOG.error(e);
			}
			if (connection != null) {
				try {
					((AbstractConnectionData) connectionData).endDatabaseConnection(connection);
				} catch (SQLException e) {
					// If closing the connection throws, the SipException leaves before the stop
					// signals are put, and the workers wait on take with nothing to end them.
					throw new SipException("SIP-11118", e.getLocalizedMessage(), null, e);
				}
			}
			// in the end put an empty list on the queue for each worker to wake up and die
			for (int i = 0; i < numberOfWorkers; i++) {
				to_cleanse_worker_que.put(new ArrayList<Map<String, Object>>(1));
			}
		}
	}

}
