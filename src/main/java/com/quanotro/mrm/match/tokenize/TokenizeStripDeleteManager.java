package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.StripDeleteManager;
import com.quanotro.mrm.util.threads.MatchThread;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This code is need to clean up a table before the population thread begins to
 * populate it. The StripDeleteManager class supports the match strip job, and
 * the work is delegated to StripDeleteManager.
 * 
 * This class extends the MATCHThread.
 */
public class TokenizeStripDeleteManager extends MatchThread {

	private int currentState = 0;

	private ReposBaseObject baseObject; // the base object to work on
	private String actionTableX; // name of action table

	private boolean isFullTruncate; // full truncate flag
	private String stripTableName; // name of the strip table

	private int stripRatio; // strip ratio (if specified)
	
	private int stripDirtyRowCount; // dirty indicator limit (if specified)

	private StripDeleteManager stripManager; // Delegate for class
	
	private boolean isIndexRebuildRequired = false; // flag handling for rebuilding indexes - default to false
	
	private String rowidJobCtrl; // ROWID_JOB_CTRL of this strip job from BO_MERGE_CTRL

	protected static final Logger log = Logger.getLogger(TokenizeStripDeleteManager.class);

	/**
	 * creates the object, and sets the object's name
	 * 
	 * @param baseObject - the base object to work on
	 * @param actionTableX - name of the dirty action table
	 * @param isFullTruncate - truncate tables flag
	 * @param cd - connection data for the database connection
	 * @param stripTable - the strip  table
	 * @param stripRatio -the strip ratio if specified
	 * @param stripDirtyRowCount - the dirty indicator limit if specified 
	 * @param rowidJobCtrl - ROWID_JOB_CTRL of this strip job from BO_MERGE_CTRL
	 * @param javaOnly - passed on to the StripDeleteManager
	 */
	public TokenizeStripDeleteManager(ReposBaseObject baseObject,
			String actionTableX, boolean isFullTruncate, ConnectionData cd,
			String stripTable, int stripRatio, int stripDirtyRowCount, String rowidJobCtrl,  boolean javaOnly)
			throws SipException {
		this.baseObject = baseObject;
		this.actionTableX = actionTableX;
		this.isFullTruncate = isFullTruncate;
		this.stripTableName = stripTable;
		this.stripRatio = stripRatio;
		this.stripDirtyRowCount = stripDirtyRowCount;
		this.setName("TokenizeStripDeleteManager");
		this.rowidJobCtrl = rowidJobCtrl;
		
		stripManager = new StripDeleteManager(cd, baseObject, javaOnly);
		// The base object caller type is set right after construction, before any work is given to
		// the manager.
		stripManager.setCallerType('B');
		currentState = 1;
	}

	/** 
	 * @param stripRatio the strip ratio 
	 * @param rowsToStrip the dirty indicator limit
	 * @param baseObject to get strip table
	 * @param isTruncate truncate or non-truncate 
	 * 
	 * 
	 * @return  get the table name to load
	 * 
	 * @throws SipException
	 */
	public final String getTableToLoad(int stripRatio, int rowsToStrip, ReposBaseObject baseObject, boolean isTruncate)
		throws SipException {

		// Works on the given parameters, not on the values stored in the constructor.
		return stripManager.getTableToLoad(stripRatio, rowsToStrip, baseObject, isTruncate);
	}
	
	@Override
	public String toString() {
		switch (currentState) {
		case 0:
			return "Uninitialized";
		case 1:
			return "DB Connection established, ready to work";
		case 2:
			return "Executing SQL Statement to truncate STRP table";
		case 3:
			return "Executing SQL Statement to process STRP update";
		case 4:
			return "Commit completed, connection closed";
		case 5:
			return "Rollback due to failure, connection closed";
		case 6:
			return "Truncate complete, waiting for commit";
		case 7:
			return "process STRP update complete, waiting for commit";
		default:
			return "Unknown Status";
		}
	}
	
	/**
	 * @return true if index rebuild is required
	 */
	public final boolean isIndexRebuildRequired()
	{
		return isIndexRebuildRequired;
	}
	
	/**
	 *  
	 * @return true if CTAS used
	 */
	public final boolean useCTAS() {
		return stripManager.useCTAS();
	}

	/**
	 * commit chages done by the code
	 * 
	 * @throws SipException
	 *             on any proble during commit
	 */
	public void close() throws SipException {

		stripManager.close();
		log.debug("commit");
		currentState = 4;
	}

	/**
	 * roll back changes done by the code
	 * 
	 * @throws SipException
	 *             on any problem during rollback
	 */
	public void rollback() throws SipException {
		try {
			stripManager.rollback();
		} catch (SQLException e) {
			// The SQL cause is kept only as message text; the exception itself is not chained.
			throw new SipException("SIP-16185", e.getLocalizedMessage(), null,
					null);
		}
		log.debug("Failure somewhere rolling back dirty ind changes");
		currentState = 5;
	}

	/**
	 * This is the work for this thread, if isFullTruncate is true, just
	 * truncate the table. If it's false, create a update statement.
	 * 
	 * @throws SipException
	 */
	private void doWork() throws SipException {
		try {
			// A full truncate empties the strip table; otherwise processStripUpdate decides
			// whether indexes need rebuilding.
			if (isFullTruncate) {
				currentState = 2;
				stripManager.truncateTable(stripTableName, baseObject
						.getPhysicalName());
				currentState = 6;
			} else {
				currentState = 3;
				// isIndexRebuildRequired is set only on this branch, so it stays false after a
				// truncate.
				isIndexRebuildRequired = stripManager.processStripUpdate(baseObject,
						stripRatio, stripDirtyRowCount, stripTableName, actionTableX, rowidJobCtrl);
				currentState = 7;
			}
		} catch (SQLException e) {
			// As with rollback, only the message of the SQL failure is kept.
			throw new SipException("SIP-16186", e.getLocalizedMessage(), null,
					null);
		}
	}
	
	/**
	 * runs the Create Table As Select to recreate the strip table
	 * 
	 * @throws SipException
	 */
	public void useCTAStoRecreate() throws SipException, SQLException {
		// Uses the same stored ratio, dirty row limit, table and job control values as doWork's
		// update path.
		stripManager.useCTAStoRecreate(baseObject, stripRatio, stripDirtyRowCount, stripTableName, actionTableX, rowidJobCtrl);		
	}

	/**
	 * This method is no different from realRun
	 * 
	 * @throws SipException
	 */
	public void deleteStrip() throws SipException {
		doWork();
	}

	/**
	 * main function in this object
	 * 
	 * @throws SipException
	 * @throws InterruptedException
	 */
	@Override
	public void realRun() throws InterruptedException, SipException {
		doWork();
	}


	/**
	 *  check if should be using CTAS to purge strip table
	 *
	 * @param stripRatio the strip ratio 
	 * @param rowsToStrip the dirty indicator limit
	 * @param baseObjectIn 
	 * @param isTruncate 
	 * 
	 * @return true if ctas needs to be utilized for this load
	 * @throws SipException 
	 */
	public final boolean checkForCTAS(int stripRatio, int rowsToStrip, ReposBaseObject baseObjectIn, boolean isTruncate) throws SipException {
		return stripManager.checkForCTAS(stripRatio, rowsToStrip, baseObjectIn, isTruncate);
	}
	
}
