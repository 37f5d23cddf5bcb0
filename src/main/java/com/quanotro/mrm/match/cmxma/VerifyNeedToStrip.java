/*
 * Decides whether the match tokens of a base object must be regenerated and, when they must, runs
 * StripBase on the right set of rows. execute reads the table's strip incomplete indicator: a
 * value of 1 sends the whole base object to StripBase as a truncate insert, and any other value
 * calls createTempActionTable to gather the distinct dirty rowids so StripBase updates only those.
 * Results go back to the caller through one-element arrays. Any non-zero return code rolls back
 * the shared inherited connection in the finally block.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;

public class VerifyNeedToStrip extends CmxmaBase
{

	/**
	 * Defaults to true; while it is true and the database version row has API batch interop set,
	 * only the collected rowids are deleted from the _DRTY table instead of truncating it.
	 */
	private Boolean overrideTruncate = AppProperties.getInstance().getBooleanProperty("com.quanotro.mrm.match.cmxma.VerifyNeedToStrip.overrideTruncate", true);

	
	/**
	 * Uses the caller's connection; the javaOnly flag is later passed on to StripBase through
	 * isJavaOnly.
	 */
	public VerifyNeedToStrip(ConnectionData dbConnect,Connection conn,File tempBaseFile, String serverURL,int serverThreadCount,boolean javaOnly) throws SipException
	{
		super(dbConnect,conn,tempBaseFile,serverURL,serverThreadCount);
		super.setJavaOnly(javaOnly);
		setDebugLogModuleName("GENERATE_MATCH_TOKENS", "VerifyNeedToStrip");
	}
	//Used when no connection object is supplied by the caller.
	public VerifyNeedToStrip(ConnectionData dbConnect,File tempBaseFile, String serverURL,int serverThreadCount, boolean javaOnly) throws SipException
	{
		super(dbConnect,tempBaseFile,serverURL,serverThreadCount);
		super.setJavaOnly(javaOnly);
		setDebugLogModuleName("GENERATE_MATCH_TOKENS", "VerifyNeedToStrip");
	}   

	/**
	 * On return, outReturnCode holds 0 on success, a non-zero SQL vendor error code, or -99;
	 * outStripCount is filled by StripBase.
	 */
	public void execute(
			String inBoName,
			String inRowidTable,
			String inUsername,
			String inRowidJobCtrl,
			int[] outStripCount,
			String[] outErrorMsg,
			int[] outReturnCode)
	{
		int returnCode;
		rowidJobCtrl = inRowidJobCtrl;
		logInfo("************** Start of verify_need_to_strip **************", inRowidJobCtrl);
		try {
			// Both rowids are right-padded to 14 characters before they are bound and passed on;
			// createTempActionTable trims the job rowid again.
			String rowidJob = StringUtils.rightPad(inRowidJobCtrl, 14);
			String rowidTable = StringUtils.rightPad(inRowidTable, 14);
			String sql;
			// get the value of the strip incomplete ind

			sql = "SELECT STRIP_INCOMPLETE_IND FROM C_REPOS_TABLE WHERE ROWID_TABLE = ?";
			logInfo(sql, inRowidJobCtrl);
			int stripIncompleteInd;
			try (PreparedStatement ps = conn.prepareStatement(sql)) {
			    ps.setString(1, rowidTable);
			    try (ResultSet rs = ps.executeQuery()) {
			        // If no C_REPOS_TABLE row matches, getInt fails with an SQLException, which is
			        // handled by the SQLException catch and ends in a rollback.
			        rs.next();
			        stripIncompleteInd = rs.getInt(1);
			    }
			}

			logInfo(inBoName + " table's strip incomplete indicator is " + stripIncompleteInd, inRowidJobCtrl);
			int actionType;
			String actionTable;
			int actionCount;
			boolean toStrip;
			boolean dropTempObjects;
			if (stripIncompleteInd == 1) {
				// The whole table needs tokenizing, so strip base is
				// called with a truncate insert on the base object itself.
				logInfo("Tokenizing the entire " + inBoName, inRowidJobCtrl);
				actionType = cmxma_STRIP_TRUNCATE_INSERT;
				actionTable = inBoName;
				actionCount = 0;
				toStrip = true;
			} else {
				// We need to check if there are dirty records that need to be
				// tokenized.
				// If need generate tokens then pick only the dirty records
				// and strip_base will do an update of existing match token records.
				logInfo("Checking for dirty records on " + inBoName, inRowidJobCtrl);
				actionType = cmxma_STRIP_UPDATE;
				// The first two characters of the base object name are dropped, so for example
				// C_PARTY gives the prefix followed by PARTY.
				actionTable = TEMP_STRIP_ACTION_TABLE_PREFIX + inBoName.substring(2);
				actionCount = createTempActionTable(inBoName, rowidJob, rowidTable, actionTable);
				// StripBase runs only when at least one dirty rowid was collected; a count of 0
				// skips straight to success.
				toStrip = actionCount > 0;
			}
			if (toStrip) {
				// Only the temporary action table created here is dropped
				// after strip base; in the truncate insert case the action
				// table is the base object itself and is kept.
				dropTempObjects = actionTable.equals(TEMP_STRIP_ACTION_TABLE_PREFIX + inBoName.substring(2));

				int[] stripBaseResult = new int[1];
				String[] stripBaseErrorMsg = new String[1];
				logInfo("Verify need to strip is about to call strip base for table " + inBoName, inRowidJobCtrl);

				StripBase stripBase = null;
				try {
					stripBase =
						new StripBase(
							dbConnect,
							conn,
							tempBaseFile,
							serverURL,
							serverThreadCount,
							isJavaOnly());
					stripBase.setCallerType(getCallerType());
					stripBase.execute(
						inBoName,
						actionTable,
						actionType,
						actionCount,
						inUsername,
						rowidJob,
						true,
						outStripCount,
						stripBaseErrorMsg,
						stripBaseResult);
				} finally {
					// close runs in finally so the StripBase instance is released even when its
					// execute throws.
					if (stripBase != null) {
						stripBase.close();
					}
				}
				logInfo("Strip base return code is " + stripBaseResult[0] + " - Strip Count is " + outStripCount[0], inRowidJobCtrl);

				// A negative StripBase result becomes SIP-16092 carrying the code and message; the
				// SipException catch then sets -99, and the temporary table is not dropped on that
				// path.
				if (stripBaseResult[0] < 0) {
					throw new SipException("SIP-16092", new String[]{String.valueOf(stripBaseResult[0]), stripBaseErrorMsg[0]}, null , null);
				}
				logInfo("Done with strip base on table " + inBoName, inRowidJobCtrl);
				if (dropTempObjects) {
					drop_table(actionTable);
				}
			}
			// Reached only after every step above has completed without an exception.
			returnCode = 0;
			outReturnCode[0] = returnCode;
			outErrorMsg[0] = "verify_need_to_strip completed successfully.";

		}
		catch (SQLException sx)
		{
			log.error("SQLException During VerifyNeedToStrip.",sx);
			// The vendor error code is used when it is non-zero; otherwise -99 marks the failure.
			outReturnCode[0] = sx.getErrorCode() != 0 ? sx.getErrorCode() : -99;
			outErrorMsg[0] = "SQLException During VerifyNeedToStrip :" + sx.getLocalizedMessage();
		}
		catch (SipException sx)
		{
			log.error("SipException During VerifyNeedToStrip.",sx);
			outReturnCode[0] = -99;
			outErrorMsg[0] = "SipException During VerifyNeedToStrip :" + sx.getLocalizedMessage();
		}
		catch (Exception sx)
		{
			log.error("Exception During VerifyNeedToStrip.",sx);
			outReturnCode[0] = -99;
			outErrorMsg[0] = "Exception During VerifyNeedToStrip :" + sx.toString();
		}
		catch (Error sx)
		{
			log.error("Error During VerifyNeedToStrip.",sx);
			outReturnCode[0] = -99;
			outErrorMsg[0] = "Error During VerifyNeedToStrip :" + sx.toString();
		}
		finally
		{
			// Each catch sets a non-zero code, so the rollback runs only on failure paths.
			if(outReturnCode[0] != 0)
			{
				try	{ conn.rollback(); } 
				catch (SQLException f)
				{
					log.error("Could Not Perform Rollback :" + f);
				}
			}

			logInfo("VerifyNeedToStrip Result: " + outReturnCode[0] + " Message: " + outErrorMsg[0], inRowidJobCtrl);
			logInfo("************** End of verify_need_to_strip **************", inRowidJobCtrl);

		}
	}


	/**
	 * Rebuilds the action table from the _DRTY table and returns how many distinct dirty rowids it
	 * holds; the table exists afterwards only when that count is above 0.
	 */
	private int createTempActionTable(String inBoName, String rowidJob, String rowidTable, String actionTable) throws SQLException, SipException   {
		ReposBaseObject baseObject;
		int dirtyCount;
		rowidJobCtrl = rowidJob.trim();
		// Removes any action table left by an earlier run before it is recreated.
		drop_table(actionTable);
		baseObject = getBaseObject(rowidTable);

		String tempSpace = baseObject.getTempSpaceName();
		String dataSpace = baseObject.getDataSpaceName();
		String indexSpace = baseObject.getIndexSpaceName();
		int parallelDegree = baseObject.getParallelDegree();


		String dirtyTable = inBoName + "_DRTY";

		String sql;
		// GROUP BY makes each dirty rowid appear once, so an object that was changed twice is
		// stripped once.
		sql = "SELECT ROWID_OBJECT FROM " + dirtyTable + " GROUP BY ROWID_OBJECT ";
		// On SQL Server the base object's parallel degree is applied as a query hint.
		if (isMSSQL) {
			sql += String.format(" OPTION (MAXDOP %d)", baseObject.getParallelDegree() );
		}

		// On DB2 no temporary tablespace is passed; elsewhere the base object's temp tablespace is
		// used.
		dirtyCount = createTemporaryTable(actionTable, isDb2 ? null : getTempTableSpace(inBoName), 
			createTableExtras(false, tempSpace, dataSpace, parallelDegree),
			sql);
	
		DataAccessManager dataAccessManager = new DataAccessManager(dbConnect);
		ReposDatabaseVersionDataObject databaseVersionDataObject = dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);

		// After the rowids are copied, they are cleared from the _DRTY table so a later run does
		// not pick them up again.
		if (dirtyCount > 0) {
			/*
			 * With API batch interop enabled, only the collected rows are deleted
			 * from the _DRTY table instead of truncating it.
			 * */
			if (overrideTruncate && BooleanUtil.isTrue(databaseVersionDataObject.getApiBatchInteropInd())) {
				StringBuilder dml = new StringBuilder();
				dml.append("DELETE").append(" ");
				dml.append("FROM").append(" ").append(dirtyTable).append(" ");
				dml.append("WHERE").append(" ");
				dml.append("ROWID_OBJECT").append(" ");
				dml.append("IN").append(" ");
				dml.append("(");
					dml.append("SELECT").append(" ");
					dml.append("ROWID_OBJECT").append(" ");
					dml.append("FROM").append(" ").append(actionTable);
				dml.append(")");
				sql = dml.toString();
				logInfo(sql, rowidJob);
				stmt.execute(sql);		
				// Commits the delete as soon as it has run.
				conn.commit();
			} else {
				deala.truncateTable(dirtyTable);
			}
			// When rows exist, the action table is set to no parallel, indexed on ROWID_OBJECT and
			// analyzed before StripBase reads it.
			alterTableToNoparallel(actionTable, parallelDegree);
			String actionTableIndex = actionTable + "_I";
			createIndex(actionTable, actionTableIndex, "ROWID_OBJECT", indexSpace, parallelDegree);
			alterIndexToNoparallel(actionTableIndex, parallelDegree);
			analyzeTable(actionTable, 2);
		} else {
			// An empty action table is dropped, so execute gets 0 and never calls StripBase.
			drop_table(actionTable);
		}

		// Commits the work on both branches before the count is returned.
		conn.commit();
		logInfo("There are " + dirtyCount + " records to be stripped for " + inBoName, rowidJob);
		return dirtyCount;
	}

}
