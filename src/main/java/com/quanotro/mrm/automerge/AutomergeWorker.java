package com.quanotro.mrm.automerge;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/*
 * The instance of this class is a single thread of execution.  The caller of this class has already 
 * setup the chunks to be written to the control table and calls this code with a reference to one.
 */

public class AutomergeWorker extends CmxmaBase {

	private static final Logger LOGGER = Logger
			.getLogger(AutomergeWorker.class);

	private static final int BATCH_INSERT_SIZE = MatchProperties
			.getAutomergeBatchInsertSize();

	private int threadId = -1;
	private final String tempControlTable;

	private void logTinfo(String string) {
		loginfo(threadId + " " + string);
	}

	public AutomergeWorker(ConnectionData aConnData, File aTempBaseFile,
			String aTempControlTable) throws SipException {
		super(aConnData, aTempBaseFile);

		this.tempControlTable = aTempControlTable;
		this.setJavaOnly(true);
		setDebugLogModuleName("MERGE", "AutomergeWorker");

	}

	/**
	 * threadId is only used as a prefix on log messages.
	 */
	public void execute(int threadId, AutomergeChunk amc, AtomicLong blockNo,
			int blockSize) throws SipException {

		executeJava(threadId, amc, blockNo, blockSize);

	}

	private void executeJava(int aThreadId, AutomergeChunk amc,
			AtomicLong blockNo, int blockSize) throws SipException {

		this.threadId = aThreadId;
		writeRecordsToControlTable(amc, blockNo, blockSize);
		// The worker closes itself once the chunk is written, so each instance can be executed
		// only once.
		close();
	}

	// Walks down the chunk getting each record to be written and writes a
	// target row and a source row for it. The block number and the group are
	// computed here since the chunk is unaware of those numbers.

	private void writeRecordsToControlTable(AutomergeChunk amc,
			AtomicLong blockNo, int blockSize) throws SipException {

		StringBuilder insert = new StringBuilder();
		insert.append("INSERT INTO ").append(tempControlTable).append(" ( ");
		insert.append("RECORD_INDEX, ");
		insert.append("ROWID_OBJECT, ");
		insert.append("SRC_ROWID_OBJECT, ");
		insert.append("ORIG_TGT_ROWID_OBJECT, ");
		insert.append("REVERSE_IND, ");
		insert.append("ROWID_MATCH_RULE, ");
		insert.append("BLOCK_NUMBER, ");
		insert.append("BLOCK_GROUP, ");
		insert.append("TARGET ");
		insert.append(") VALUES (?,?,?,?,?,?,?,?,?)");

		try (PreparedStatement ps = conn.prepareStatement(insert.toString())) {

			// Resets the chunk so the walk always starts from the first child in the chunk, even
			// if the chunk was walked before.
			amc.resetChunk();
			int currentInsertCount = 0;
			int totalInsertCount = 0;
			AutomergeChunkRecord amcr = null;
			int currentBlockNo = -1;
			int idx = 1;
			
			long startTime = System.currentTimeMillis();

			while ((amcr = amc.getNextRecord()) != null) {

				// start a new block when the current one is full
				if (currentInsertCount >= blockSize || totalInsertCount == 0) {
					currentBlockNo = (int) blockNo.incrementAndGet();
					currentInsertCount = 0;
				}
				
				currentInsertCount++;
				totalInsertCount++;

				// PreparedStatement setString and setInt starting from 1.
				// Invalid sql exceptions if you start at 0, the first column
				// specified in the INSERT.
				// field 1 should be a running record_index
				ps.setInt(1, idx++);
				ps.setString(2, amcr.getTgtRowidObject());
				ps.setString(3, amcr.getRowidObject());
				if (amcr.getOrigTgtRowidObject() == null) {
					ps.setNull(4, java.sql.Types.CHAR);
				} else {
					ps.setString(4, amcr.getOrigTgtRowidObject());
				}
				ps.setInt(5, amcr.getMatchReverseInd());
				ps.setString(6, amcr.getRowidMatchRule());
				ps.setInt(7, currentBlockNo);
				// BLOCK_GROUP is the chunk number minus 2. The first chunk is numbered 2 when
				// getNextChunk is given an initial chunk numbered 1, so groups then start at 0.
				ps.setInt(8, (amc.getChunkNumber() - 2));
				ps.setString(9, "Y");

				ps.addBatch();

				ps.setInt(1, idx++);
				ps.setString(2, amcr.getRowidObject());
				ps.setNull(3, java.sql.Types.CHAR);
				ps.setNull(4, java.sql.Types.CHAR);
				ps.setInt(5, 0);
				ps.setNull(6, java.sql.Types.CHAR);
				ps.setInt(7, currentBlockNo);
				ps.setInt(8, (amc.getChunkNumber() - 2));
				ps.setString(9, "N");

				ps.addBatch();

				// Flushes and commits the batch every BATCH_INSERT_SIZE increments of the counter,
				// which bounds how much memory the pending batch uses.
				if (totalInsertCount % BATCH_INSERT_SIZE == 0) {
					if (totalInsertCount > 0) {
						LOGGER.debug("Writing record " + totalInsertCount);
					}
					writeRecords(ps);
				}
			}

			// Sends whatever is left after the last full batch; with an empty chunk this sends an
			// empty batch and commits.
			ps.executeBatch();
			conn.commit();

			if (LOGGER.isDebugEnabled()) {
				long eTime = System.currentTimeMillis() - startTime;
				String message = "Inserted " + totalInsertCount + " records into table "
						+ tempControlTable + ", timer: " + eTime + "ms";
				if (LOGGER.isTraceEnabled()) {
					message += " table has " + getRecordCount(tempControlTable) + " records ";
				}
				logTinfo(message);
			}
		} catch (SQLException e) {
			LOGGER.error(e);
			throw new SipException("SIP-16279", e.getLocalizedMessage(), null, e);
		}
	}

	/**
	 * Each call executes the batch, commits it and clears it, so rows already written stay
	 * committed even if a later batch fails.
	 */
	private void writeRecords(PreparedStatement ps) throws SQLException {
		int testRC[];
		testRC = ps.executeBatch();
		for (int i = 0; i < testRC.length; i++) {
			// Failed entries are only logged; execution continues and the batch is still
			// committed.
			if (testRC[i] < 0 && testRC[i] != Statement.SUCCESS_NO_INFO
					&& testRC[i] == Statement.EXECUTE_FAILED) {
				logTinfo("Error on Multithread Automerge Insert " + i + " "
						+ testRC[i]);
			}
		}
		conn.commit();
		ps.clearBatch();
	}
}
