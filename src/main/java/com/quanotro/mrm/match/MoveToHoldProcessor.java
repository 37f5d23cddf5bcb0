/*
 * Collects SSA key ranges that worker threads put on a bounded queue and marks the matching base
 * object rows as on hold. realRun keeps taking nodes until it has one shutdown node per worker,
 * then calls doMoveToHold. doMoveToHold sorts the ranges, merges overlapping ones, and runs one
 * UPDATE per merged range. That UPDATE sets CONSOLIDATION_IND to 9 on rows whose strip SSA_KEY is
 * in the range and whose indicator is 4 or 3. When LockUtil reports batch interop, each UPDATE is
 * preceded by a row lock over the same filter. runStatus moves from 0 to 3 as the work proceeds,
 * and getStatusString and error_interrupt read it.
 */
package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StopWatch;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.quanotro.common.SipException;
import com.quanotro.mrm.util.LockUtil;
import com.quanotro.mrm.util.threads.MatchThread;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

public class MoveToHoldProcessor extends MatchThread {
	/**
	 * Holds both range nodes and shutdown markers. Its capacity is the thread count times the
	 * ranger queue length, so 4 threads with a length of 100 give room for 400 nodes.
	 */
	private BlockingQueue<HoldRangeNode> outq;
	
	/**
	 * Number of shutdown nodes realRun must receive before it stops gathering.
	 */
	private int numofthreads;
	
	private int total_received = 0;
	
	private int numberProcessed = 0;
	
	private int recordsMovedToHold = 0;
	
	/**
	 * 0 is startup, 1 is gathering, 2 is moving ranges to hold, and 3 is finishing.
	 */
	private int runStatus = 0;
	
	/**
	 * Becomes true on the first real range, which is also when holdRanges is allocated, so
	 * holdRanges stays null while this is false.
	 */
	private boolean recordsToMove = false;
	
	private ArrayList<HoldRangeNode> holdRanges;
	
	private String stripTableName;
	
	private String boTableName;
	
	private ConnectionData connectiondata;
	
	/**
	 * Set only by error_interrupt while in state 2. It stops the merge loop and skips the final
	 * UPDATE.
	 */
	private boolean shutdownRequested = false;
	
	private String rowidBo;
	
	private String rowidJobCtrl;
	
	protected static final Logger log = Logger.getLogger(MoveToHoldProcessor.class);

	/*
	 * Performance timers
	 */
	private final StopWatch waitTimer = new StopWatch();
	/**
	 * These accumulate only when perfInfo is on, so getPerfString reports zero otherwise.
	 */
	private long dequeueWaitTime;
	private long dbLockTime; // Time taken into acquire DB locks
	private long dbWriteTime;

	
	public MoveToHoldProcessor(String boTable, int threads, ConnectionData cd, String rowidBo, String rowidJobCtrl) throws SipException {
		setName("MoveToHoldProcessor");
		boTableName = boTable;
		// The strip table name is the base table name plus "_STRP", for example C_PARTY gives
		// C_PARTY_STRP.
		stripTableName = boTable+"_STRP";
		numofthreads = threads;
		connectiondata = cd;
		outq = new ArrayBlockingQueue<HoldRangeNode>(threads*
				MatchProperties.getRangerQueueLength());
		this.rowidBo = rowidBo;
		this.rowidJobCtrl = rowidJobCtrl;
	}
	
	/**
	 * Gets a queue which is used for communicating with Worker Threads
	 * 
	 * @return the queue where worker threads send ranges to be moved to hold.
	 */
	public BlockingQueue<HoldRangeNode> getQueue() {
		return this.outq;
	}

	protected String getStatusString()
	{
	    switch (runStatus)
	    {
	    case 0:
	        return "Startup";
	    case 1:
	        return "received "+total_received;
	    case 2:
	        return "Moving Ranges to Hold, processed " + numberProcessed + " records of "
	                + total_received;
	    case 3:
	        return "Job Finishing, received: "+total_received;
	    default :
	        return "Unknown state";
	    }
	}

    protected String getPerfString() {
        return String.format(
                "Db lock time: %s; db write time: %s; wait dequeue from workers: %s",
                StopWatch.timeToStringLong(dbLockTime), StopWatch.timeToStringLong(dbWriteTime),
                StopWatch.timeToStringLong(dequeueWaitTime));
    }

	
	/**
	 * Sum of the row counts returned by each executed UPDATE.
	 */
	public int getRecordsMovedToHold() {
		return recordsMovedToHold;
	}
	
	/**
	 * The flag is raised only during state 2. In the other states only the superclass handling
	 * runs.
	 */
	public void error_interrupt() {
		logInfo("In MoveToHoldProcess error_interput", rowidJobCtrl);
		if(runStatus == 2)
			shutdownRequested = true;
		super.error_interrupt();
	}
	
	/**
	 * 
	 * A record from WorkerThread is received and inserted in the global list
	 * 
	 * A shut down record is received from all the worker threads. so, N shutdown records are received. 
	 * 	
	 * Once shutdown is reached, call doMoveToHold, which sorts the global list containing all range
	 * records, merges overlapping ranges and updates the base object table for each resulting range.
	 */
	public void realRun() throws InterruptedException, SipException {

		logDebug("Start gathering ranges to move to Hold", rowidJobCtrl);
		int shutdowncount = 0;
		runStatus = 1;
		logDebug("Start waiting shutdown", rowidJobCtrl);
		StopWatch runTimer = null;
		if (perfInfo) {
			runTimer = new StopWatch();
		}
		
		// During gathering the flag is never set, because runStatus is 1, so the loop ends through
		// the break.
		while (!shutdownRequested) {
			if (perfInfo) {
				waitTimer.start();
			}
			// Blocks until a worker puts a node.
			HoldRangeNode temp = outq.take();
			if (perfInfo) {
				dequeueWaitTime += waitTimer.getLapTime();
			}
			// Shutdown markers are counted but never stored in holdRanges.
			if (temp.shutdown() == false) {
				if (recordsToMove == false) {
					recordsToMove = true;
					holdRanges	= new ArrayList<HoldRangeNode>(1000);
				}
				holdRanges.add(temp);
				++total_received;
			} else {
				//Track and wait until all worker threads complete
				++shutdowncount;
				if (log.isDebugEnabled()) {
					logDebug("got shutdown, number closed:" +shutdowncount, rowidJobCtrl);
				}
				// Exits only when the count equals the thread count. If fewer markers arrive, take
				// keeps blocking.
				if (shutdowncount == numofthreads) {
					break;
				}
			}
		}
		if (perfInfo) {
			logInfo("Completed waiting shutdown in " + runTimer.toStringLong(), rowidJobCtrl);
		}
		logDebug("Total shutdown", rowidJobCtrl);
		runStatus=2;
		
		//Move to Hold the ranges if any...
		if (recordsToMove) {
			// When no range was received, no connection is opened at all.
			doMoveToHold();
		}
		runStatus=3;
		
	}
	
	private void doMoveToHold() throws InterruptedException, SipException {

		logInfo("Start Move to Hold", rowidJobCtrl);
		StopWatch runTimer = null;
		if (perfInfo) {
			runTimer = new StopWatch();
		}
		// runs through the list of ranges and issues sql against each range
		PreparedStatement moveToHoldPS = null;
		Connection conn = null;
		String lockGroup ="";
		try {

			try {
				// Any failure while connecting is wrapped as SIP-16287.
				conn = BatchConnectionFactory.createConnection(connectiondata.getDatabaseId());
			} catch (Exception e) {
				// all connection errors are "no connect" at this level
                throw new SipException("SIP-16287", null, null, e);
			}

			String datecall;
			// Oracle uses sysdate and other database types use current_timestamp for
			// LAST_UPDATE_DATE.
			if (connectiondata.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
				datecall = "sysdate";
			} else {
				datecall = "current_timestamp";
			}
			
			// The two parameters are the inclusive from and to keys of one merged range. The
			// EXISTS subquery joins the strip table to the base table on ROWID_OBJECT.
			String tmp_stmt = "UPDATE /*+ ORDERED USE_NL (c, s) */"+boTableName+" c " +
					"set CONSOLIDATION_IND = 9, LAST_UPDATE_DATE = "+datecall+", UPDATED_BY = 'MATCH ANALYZER'" +
							"WHERE EXISTS (SELECT  /*+ ORDERED USE_NL (s, c2) */ c2.ROWID_OBJECT FROM " +
							stripTableName +" s ," + boTableName +" c2 " +
							"WHERE SSA_KEY BETWEEN ? AND ? " +"AND CONSOLIDATION_IND in (4,3) " +
							"and c2.ROWID_OBJECT = s.ROWID_OBJECT " +
							"and c2.ROWID_OBJECT = c.ROWID_OBJECT)";
		
			RowsLocker rowsLocker = new RowsLocker(conn,boTableName);
			rowsLocker.setHint("/*+ ORDERED USE_NL (c, s) */");
			// Uses the same conditions as the UPDATE, so the locked rows are the rows about to be
			// updated. It correlates through the table name because the locker has no alias c.
			String rowsFilter ="EXISTS (SELECT  /*+ ORDERED USE_NL (s, c2) */ c2.ROWID_OBJECT from " +
			stripTableName +" s ," + boTableName +" c2 where SSA_KEY BETWEEN ? AND ? " +
					" AND CONSOLIDATION_IND IN (4,3) and c2.ROWID_OBJECT = s.ROWID_OBJECT " +
					"and c2.ROWID_OBJECT = "+boTableName +".ROWID_OBJECT)";
			rowsLocker.setFilter(rowsFilter);
														
			if (log.isDebugEnabled())
				logDebug("The update statement is:'" + tmp_stmt + "'", rowidJobCtrl);
			
			moveToHoldPS = conn.prepareStatement(tmp_stmt);
			
			// Sort by from
			Collections.sort(holdRanges);
			Iterator<HoldRangeNode> rIt = holdRanges.iterator();
			
			String oldFrom = null;
			String oldTo = null;
			String newFrom = null;
			String newTo = null;
			int fromComp = 0;
			int toComp = 0;
			int CompOldFromNewTo = 0;
			boolean firstTime = true;
			while (rIt.hasNext() && !shutdownRequested) {
				HoldRangeNode hR = rIt.next();
				
				++numberProcessed;
				newFrom = hR.getFromKey();
				newTo = hR.getToKey();
				// The first range seeds the current range. It then compares equal to itself and
				// leaves through the duplicate branch.
				if (firstTime) {
					firstTime = false;
					oldFrom = newFrom;
					oldTo = newTo;
				}
				if(log.isDebugEnabled()){
					logDebug("Processing range from:"+newFrom+"to:"+newTo, rowidJobCtrl);
				}
				// Keys are compared as Strings. A new range whose from equals the current to
				// counts as overlapping and is merged. For example, with sorted ranges [A,C],
				// [B,E] and [F,G], [B,E] extends the current range to [A,E]. [F,G] then triggers
				// the write of [A,E] and becomes the current range.
				CompOldFromNewTo=oldTo.compareTo(newFrom);
				if(CompOldFromNewTo<0){
					// To of old < From of new means that record starts a new set of records for 
					// range
					
					if (LockUtil.getApiBatchIterop(connectiondata, conn)) {
						// The locker gets the same bounds as the UPDATE that follows.
						rowsLocker.setParameters(oldFrom, oldTo);						
						if (perfInfo) {
							waitTimer.start();
						}
						Object[] applyLock = LockUtil.applyLock(
								connectiondata, rowidBo, BooleanUtil.I_FALSE, "B", "MoveToHold", -1L, rowsLocker,rowidJobCtrl, BooleanUtil.I_TRUE);
						if (perfInfo) {
							dbLockTime += waitTimer.getLapTime();
						}
						// Each lock call replaces lockGroup, so earlier groups are not kept.
						lockGroup = (String)applyLock[0];
						
					}
					
					//first execute the accumulated range
					moveToHoldPS.setString(1, oldFrom);
					moveToHoldPS.setString(2, oldTo);
					if (log.isDebugEnabled()) {
						logDebug("Move to hold started for records between '" + oldFrom
								+ "' and '" + oldTo + "'", rowidJobCtrl);
					}
					
					if (perfInfo) {
						waitTimer.start();
					}

					// Only the accumulated range is written here. The new range becomes current
					// below.
					recordsMovedToHold += moveToHoldPS.executeUpdate();
					
					if (perfInfo) {
						dbWriteTime += waitTimer.getLapTime();
					}
					
					if (log.isDebugEnabled()) {
						logDebug("Move to hold completed for records between '" + oldFrom
								+ "' and '" + oldTo + "'", rowidJobCtrl);
					}
					
					//start new range
					oldFrom = newFrom;
					oldTo = newTo;
				}else{
					fromComp = oldFrom.compareTo(newFrom);
					toComp = oldTo.compareTo(newTo);
					if (fromComp == 0 && toComp == 0) {
						if (log.isDebugEnabled()) {
							logDebug("duplicate records removed from:" + newFrom + "to:"
									+ newTo, rowidJobCtrl);
						}
						// numberProcessed has already counted the skipped duplicate.
						continue;
					} else if (CompOldFromNewTo >= 0) {
						if (log.isDebugEnabled()) {
							logDebug("over lapping records from:" + newFrom
									+ "to:" + newTo, rowidJobCtrl);
						}
						// overlapping range: extend the current range if the new one ends later
						if (newTo.compareTo(oldTo) > 0) {
							if (log.isDebugEnabled()) {
								logDebug("moving to field:" + newFrom + "to:"+ newTo, rowidJobCtrl);
							}
							oldTo = newTo;
						}
					}
				}
			}
			// The loop only writes a range when a later range starts past it, so the last
			// accumulated range is written here.
			if (!firstTime && !shutdownRequested) {
				// firstTime is false only if at least one range was read. Without this write the
				// last merged range would never be updated.
				if (LockUtil.getApiBatchIterop(connectiondata, conn)) {
					rowsLocker.setParameters(oldFrom, oldTo);
					lockGroup = (String) LockUtil.applyLock(
							connectiondata, rowidBo, BooleanUtil.I_FALSE, "B", "MoveToHold", -1L, rowsLocker,rowidJobCtrl, BooleanUtil.I_TRUE)[0];
				}
				moveToHoldPS.setString(1, oldFrom);
				moveToHoldPS.setString(2, oldTo);
				recordsMovedToHold += moveToHoldPS.executeUpdate();
			}
			// Locks are released once, using the group from the last applyLock call.
			if (LockUtil.getApiBatchIterop(connectiondata, conn)) {
				LockUtil.removeLocks(connectiondata, lockGroup, BooleanUtil.I_TRUE);
			}

		} catch (ReposException e) {
			// Both catch blocks release locks and rethrow as SIP-16080.
			logError(" Timeout Exception in setRangeOnHold processing ", e, rowidJobCtrl);
			// A failure after locks were applied releases them too.
			if (LockUtil.getApiBatchIterop(connectiondata, conn)) {
				LockUtil.removeLocks(connectiondata, lockGroup, BooleanUtil.I_TRUE);
			}
			throw new SipException("SIP-16080", e.getLocalizedMessage(), null, e);
		} catch (SQLException e) {
			logError(" SQL Exception in setRangeOnHold processing ", e, rowidJobCtrl);
			if (LockUtil.getApiBatchIterop(connectiondata, conn)) {
				LockUtil.removeLocks(connectiondata, lockGroup, BooleanUtil.I_TRUE);
			}
			throw new SipException("SIP-16080", e.getLocalizedMessage(), null, e);
		}finally {
			try {
                if (moveToHoldPS != null) {
                	moveToHoldPS.close();
                }
            } catch (SQLException e) {
                logError("moveToHoldPS SQLException", e, rowidJobCtrl);
            }
			// Runs on success and on failure, after the statement is closed.
			closeConnection(conn, true);
		}
		// Skipped when an exception leaves the method.
		if (perfInfo) {
			logInfo("Completed Move to Hold in " + runTimer.toStringLong(), rowidJobCtrl);
		}

	}

}
