package com.torsanor.cmx.server.datalayer.cleanse;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.runtime.FunctionEvaluator;
import com.quanotro.mrm.util.threads.MatchThread;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.log4j.Logger;

/**
 * DataCleanserWorker takes batches of rows from the producer queue, runs the cleanse
 * mapping function on each of them and hands the cleansed rows to the cleanse writer
 * and the rejected rows to the reject writer.
 * @see DataCleanserHelper
 */
public class DataCleanserWorker extends MatchThread {

	/**
	 * Takes row batches from the producer queue, runs the mapping function on each row, or on the
	 * whole batch for multi-record mappings, and routes results to the cleanse or reject writer.
	 */
	private static final Logger log = Logger.getLogger(DataCleanserWorker.class);
	String jobControlItemPrimaryKey;
	private ConnectionData connectionData;

	private DataCleanser dataCleanser;
	private DataCleanserWriter rejectedDataWriter;
	private ArrayBlockingQueue<ArrayList<Map<String, Object>>> cleanseWorkerQueue;
	private DataCleanserWriter cleanseWriter;
	private FunctionEvaluator functionEvaluator;
	private Map functionLoggers;
	private File cleansingBaseFile;
	private int cleanedRowCount;
	private int rejectedRowCount = 0;
	private int errorCount = 0;

	private ExternalCleanser externalCleanser = null;
	private String lastRejectMessage = null;
	private final Map<String, Object> rowOfCleanedData;
	private Map<String, Object> context;
	private boolean isMultiRecordIDQCleanse;
	private int threadNumber;
	/**
	 * The run stops once more than this many errors have come with no successful evaluation in
	 * between.
	 */
	private static final int MAX_ERROR_COUNT = 1000;

	@SuppressWarnings("unused")
	private static final String SRC_ROWID = "SRC_ROWID";

	private class TooManyErrorsException extends Exception {

	}

	@SuppressWarnings({ "unused", "unchecked" })
	public DataCleanserWorker(ConnectionData connectionData, DataCleanser dataCleanser, File baseTempFile,
	        String stagingTableRowId, String tableObjectRowId, Map globalLibraries,
	        DataCleanserWriter aCleanseWriter, DataCleanserWriter aRejectedWriter,
	        DataCleanserProducer cleanseProducer, int aThreadNumber, String jobControlItemPrimaryKey)
	        throws CleanseException {

		threadNumber = aThreadNumber;
		this.setName("CleanseWorker" + threadNumber);

		// Each worker has its own copy of the connection data, which it hands to the cleanse
		// functions through the context.
		this.connectionData = connectionData.duplicate();
		this.dataCleanser = dataCleanser;
		rejectedDataWriter = aRejectedWriter;
		cleanseWorkerQueue = cleanseProducer.getQueue();
		cleanseWriter = aCleanseWriter;
		cleansingBaseFile = baseTempFile;
		this.jobControlItemPrimaryKey = jobControlItemPrimaryKey;
		// one evaluator instance per worker
		functionEvaluator = new FunctionEvaluator(connectionData, globalLibraries);

		// allocated once and reused for every row
		rowOfCleanedData = new HashMap<String, Object>();
		context = new HashMap<String, Object>();

		// check for batchAPI mapping
		checkForExternal();
	}

	private void checkForExternal() {

		Mapping mapping = dataCleanser.getMapping();
		Function mappingFunction = dataCleanser.getMappingFunction();
		// The batch API is chosen only when the mapping description holds the marker text; a null
		// description means a normal mapping.
		if (mapping.getDescription() == null || mapping.getDescription().indexOf("mrm.cleanse.batchAPI=true") == -1) {
			if (log.isDebugEnabled()) {

				log.debug("not batchAPI: " + mapping.getName() + " " + mapping.getDescription());
			}
		} else {

			externalCleanser = new ExternalCleanser(mapping.getName(), cleansingBaseFile, mappingFunction);

			if (log.isDebugEnabled()) {

				log.debug("using cleanse function with batchAPI: " + externalCleanser);
			}
		}
	}

	public Map getFunctionLoggers() {

		return functionLoggers;
	}

	public int getRejectedRowCount() {

		return rejectedRowCount;
	}

	public int getCleanedRowCount() {

		return cleanedRowCount;
	}

	public String getLastRejectMessage() {

		return lastRejectMessage;
	}

	@Override
	public String toString() {

		return "Cleansing processed:" + cleanedRowCount + " RejectCount:" + rejectedRowCount;
	}

	private String addCleanedRowToQueue(Map<String, Object> aRowOfCleanedData) throws InterruptedException {

		return cleanseWriter.addCleanedRowToQueue(aRowOfCleanedData, threadNumber);
	}

	private void addRejectedRowToQueue(String rejectMessage, Map<String, Object> rejectedRow)
	        throws InterruptedException {

		rejectedRow.put("ERROR_DESCRIPTION", rejectMessage);
		rejectedRow.put("ROWID_JOB", jobControlItemPrimaryKey);

		rejectedDataWriter.addRejectedRowToQueue(rejectedRow, threadNumber);
	}

	public void cleanseWorker(ArrayList<Map<String, Object>> rowData) throws SipException, TooManyErrorsException,
	        InterruptedException {

		try {

			cleanseDataByInternalNoThread(rowData);
		} catch (IOException e) {

			throw new CleanseException("SIP-11107", e.getLocalizedMessage(), null, e);
		}
	}

	private void cleanseDataByInternalNoThread(ArrayList<Map<String, Object>> rowData) throws IOException,
	        TooManyErrorsException, InterruptedException {

		// if MultiRecord format
		if (isMultiRecordIDQCleanse) {
			cleanRows(rowData);
			return;
		}

		// clean each of the rows and push onto the queue
		for (Map<String, Object> row : rowData) {
			cleanRow(row);
		}
	}

	@SuppressWarnings("unchecked")
	private void cleanRows(ArrayList<Map<String, Object>> rowsOfData) throws IOException, InterruptedException,
	        TooManyErrorsException {

		// The cleaned-row map is shared across calls, so it has to be cleared before every
		// evaluation.
		rowOfCleanedData.clear();

		Map<String, Object> allRows = new HashMap<String, Object>();
		// The whole batch is passed as one input under EVERYTHING, and the mapping returns its
		// rows under EVERYTHING_BACK.
		allRows.put("EVERYTHING", rowsOfData);

		String rejectMessage = cleanRow(allRows, rowOfCleanedData);

		if (rejectMessage != null) {

			// A failure of the whole batch rejects every input row and counts each as an error.
			rejectedRowCount += rowsOfData.size();
			errorCount += rowsOfData.size();

			for (Map<String, Object> row : rowsOfData) {

				addRejectedRowToQueue(rejectMessage, row);
			}

			lastRejectMessage = rejectMessage;
			if (errorCount > MAX_ERROR_COUNT) {

				throw new TooManyErrorsException();
			}
		} else {
			// this should be the only difference between a row mapping and this whole multi-record deal
			ArrayList<Map<String, Object>> rowsOfReturnData = (ArrayList<Map<String, Object>>) rowOfCleanedData
			        .get("EVERYTHING_BACK");

			Map<String, Object> inputRow;
			Map<String, Object> returnRow;

			// I need to iterate over each row because the SRC_ROWID has to be replaced
			for (int i = 0; i < rowsOfReturnData.size(); i++) {

				// Return rows are matched to input rows by position, so the mapping must return
				// them in input order; a longer return list makes get throw.
				inputRow = rowsOfData.get(i);
				returnRow = rowsOfReturnData.get(i);

				// check each row for a REJECT_MESSAGE
				rejectMessage = (String) returnRow.get("REJECT_MESSAGE");
				if (rejectMessage != null) {

					rejectedRowCount++;
					errorCount++;

					addRejectedRowToQueue(rejectMessage, inputRow);

					lastRejectMessage = rejectMessage;
					if (errorCount > MAX_ERROR_COUNT) {

						throw new TooManyErrorsException();
					}
				} else {
					// attach the SRC_ROWID to the end result
					Object srcRowId = inputRow.get("SRC_ROWID");
					returnRow.put("SRC_ROWID", srcRowId);

					if (log.isDebugEnabled()) {
						log.debug("Record Before Map :" + inputRow);
						log.debug("Record After Map :" + returnRow);
					}

					rejectMessage = addCleanedRowToQueue(returnRow);

					if (rejectMessage != null) {

						// A reject from the writer raises the reject count but not errorCount.
						rejectedRowCount++;

						addRejectedRowToQueue(rejectMessage, inputRow);

						lastRejectMessage = rejectMessage;
						if (errorCount > MAX_ERROR_COUNT) {

							throw new TooManyErrorsException();
						}
					} else {

						cleanedRowCount++;
					}
				}
			}

			// input rows without a matching return row are rejected
			for (int i = rowsOfReturnData.size(); i < rowsOfData.size(); i++) {

				rejectMessage = "No cleansed row was returned for this input row";
				rejectedRowCount++;
				errorCount++;

				addRejectedRowToQueue(rejectMessage, rowsOfData.get(i));

				lastRejectMessage = rejectMessage;
				if (errorCount > MAX_ERROR_COUNT) {

					throw new TooManyErrorsException();
				}
			}
		}
	}

	private void cleanRow(Map<String, Object> rowOfDataToClean) throws IOException, InterruptedException,
	        TooManyErrorsException {

		rowOfCleanedData.clear();

		String rejectMessage = cleanRow(rowOfDataToClean, rowOfCleanedData);

		// attach the SRC_ROWID to the end result
		Object srcRowId = rowOfDataToClean.get("SRC_ROWID");
		// SRC_ROWID is copied across whatever happens, because the mapping output doesn't carry
		// the source row id.
		rowOfCleanedData.put("SRC_ROWID", srcRowId);

		if (rejectMessage == null) {

			// The writer may still reject a row that evaluated cleanly, and then its message
			// becomes the reject message.
			rejectMessage = addCleanedRowToQueue(rowOfCleanedData);
		}

		if (rejectMessage != null) {

			rejectedRowCount++;

			addRejectedRowToQueue(rejectMessage, rowOfDataToClean);

			lastRejectMessage = rejectMessage;
			if (errorCount > MAX_ERROR_COUNT) {

				throw new TooManyErrorsException();
			}
		} else {

			cleanedRowCount++;
		}
	}

	private String cleanRow(Map<String, Object> rowOfDataToClean, Map<String, Object> aRowOfCleanedData) {

		Function mappingFunction = dataCleanser.getMappingFunction();

		// reset the context for this row
		initContext();

		try {
			// real run always uses mapping functions and mapping context
			// functional context contains stuff like connection data
			functionEvaluator.evaluate(mappingFunction, context, rowOfDataToClean, aRowOfCleanedData);

		} catch (CleanseException exc) {

			errorCount++;

			log.error("rowOfDataToClean: " + rowOfDataToClean, exc);
			return exc.getLocalizedMessage();

		} catch (Exception exc) {
			// a SipRuntimeException with SIP-11115 is returned as the reject message without
			// counting as an error; anything else is wrapped in a cleanse exception

			if (exc.getClass() == SipRuntimeException.class) {
				SipRuntimeException ex2 = (SipRuntimeException) exc;
				if ("SIP-11115".equals(ex2.getErrorCode())) {
					return ex2.getLocalizedMessage();
				}
			}

			errorCount++;

			CleanseException exc2 = new CleanseException("SIP-11071", exc.getLocalizedMessage(),
			        "rowOfDataToClean: " + rowOfDataToClean, exc);
			return exc2.getLocalizedMessage();
		}
		// A successful evaluation resets the error count, so the limit applies only to errors in a
		// row.
		errorCount = 0;
		return null;
	}

	/** Clears the context for the next row, keeping the functionLoggers.
	 */
	private void initContext() {

		// Function loggers are kept across rows, so their output builds up over the whole run.
		Map functionLoggers = (Map) context.get("functionLoggers");
		context.clear();
		context.put("functionLoggers", functionLoggers);

		context.put("loggingPath", cleansingBaseFile.getPath());

		// pass the connection info on to the functions
		context.put("connectionData", connectionData);
	}

	@Override
	public void realRun() throws InterruptedException, SipException {

		// keep around to display to the user
		functionLoggers = new HashMap();
		// Must come before the first initContext, which copies the loggers from the context.
		context.put("functionLoggers", functionLoggers);

		cleanedRowCount = 0;
		rejectedRowCount = 0;

		isMultiRecordIDQCleanse = DataCleanserHelper.isMultiRecordWSDLMapping(dataCleanser.getMappingFunction());

		while (true) {

			ArrayList<Map<String, Object>> rowData = cleanseWorkerQueue.take();
			// An empty batch is the producer's stop signal; the producer never sends empty data
			// batches.
			if (rowData.size() == 0) {

				break;
			}

			// clean each of the rows and push onto queue
			try {
				cleanseWorker(rowData);
			} catch (TooManyErrorsException e) {

				// Too many errors end this worker with an exception, without taking the rest of
				// the queue.
				throw new CleanseException("SIP-11108", null, null, e);

			}
		}
	}

}
