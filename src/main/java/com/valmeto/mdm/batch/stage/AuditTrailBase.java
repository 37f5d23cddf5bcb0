/*
 * Copies each staging table's current load into its raw table, after first trimming raw and reject
 * rows that fall outside the retention setting. processAuditTrailData drives the work. It asks
 * getRowidJobsToRemove, chosen by the subclass, for jobs. Each strategy starts from getRowidJobs,
 * a ranked, newest-first list of this table's jobs built by getJobsToProcess and narrowed by
 * getSqlFiltered to jobs that still hold raw or reject rows. deleteOutdatedJobs then removes rows
 * of jobs missing from C_REPOS_JOB_CONTROL and rows of the chosen jobs, and addRawData inserts the
 * current load. The raw and reject table names are read once in the constructor and shared by all
 * the SQL builders.
 */
package com.valmeto.mdm.batch.stage;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.RawDataRetentionUnit;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.RangeFunctionColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.db.DBUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AuditTrailBase implements AuditTrail {
	private static final Logger LOGGER = Logger.getLogger(AuditTrailBase.class);

	public static final String ROWID_JOB = "ROWID_JOB";
	public static final String C_REPOS_JOB_CONTROL = "C_REPOS_JOB_CONTROL";
	public static final String ROWID_TABLE = "ROWID_TABLE";
	public static final String RUN_STATUS = "RUN_STATUS";
	public static final String ROWID = "ROWID";
	public static final String SRC_ROWID = "SRC_ROWID";
	public static final String PKEY_SRC_OBJECT = "PKEY_SRC_OBJECT";
	public static final String VERSION_SEQ = "VERSION_SEQ";
	public static final String START_RUN_DATE = "START_RUN_DATE";
	public static final String CLEANED_JOB = "CLEANED_JOB";
	public static final String INNER_QUERY = "innerQuery";
	public static final String JOB_NUMBER = "JOB_NUMBER";
	public static final String ONLINE_IND = "ONLINE_IND";

	private ReposLandingTable landingTable;
	protected ReposStagingTable stagingTable;
	private ConnectionData connectionData;
	/**
	 * Connection used for queries, inserts and deletes; the work-table drop uses a separate
	 * connection opened in processAuditTrailData.
	 */
	private Connection connection;
	private String jobRowId;
	private String cleanseTableName;

	private String jobsToProcess;
	private String rawTableName;
	private String rejTableName;

	private enum TablesToClean {
		RAW, REJ
	}

	/**
	 * One job row from getRowidJobs: its job id, its ROW_NUMBER rank (1 is the newest start run
	 * date) and its start time; every caller shown passes false for the cleaned flag.
	 */
	protected static class ComplitedJob {
		private String rowidJob;
		private int numberOfJob;
		private boolean isCleaned;
		private Timestamp startRunDate;

		public ComplitedJob(String RowidJob, int NumberOfJob, boolean IsCleaned, Timestamp StartRunDate) {
			rowidJob = RowidJob;
			numberOfJob = NumberOfJob;
			isCleaned = IsCleaned;
			startRunDate = StartRunDate;
		}

		public String getRowidJob() {
			return rowidJob;
		}

		public int getNumberOfJob() {
			return numberOfJob;
		}

		public boolean isCleaned() {
			return isCleaned;
		}

		public Timestamp getStartRunDate() {
			return startRunDate;
		}
	}

	/**
	 * The staging table's relationship lookup runs during construction; a ReposException there is
	 * only logged as a warning, so the object is still built.
	 */
	protected AuditTrailBase(ReposLandingTable LandingTable, ReposStagingTable StagingTable, String aJobRowId, String aCleanseTableName,
			ConnectionData aConnectionData, Connection aConnection) throws DataAccessException {
		this.landingTable = LandingTable;
		this.stagingTable = StagingTable;
		this.connectionData = aConnectionData;
		this.connection = aConnection;
		this.jobRowId = aJobRowId;
		this.cleanseTableName = aCleanseTableName;

		// Name of the work table dropped after deletions: the staging physical name minus its
		// first two characters, so C_PARTY gives T$AT1_PARTY; a name shorter than two characters
		// throws StringIndexOutOfBoundsException.
		this.jobsToProcess = "T$AT1_" + stagingTable.getPhysicalName().substring(2);
		this.rawTableName = stagingTable.getRawTable().getPhysicalName();
		this.rejTableName = stagingTable.getRejectTable().getPhysicalName();

		LOGGER.info(toString());

		// populate table relationship
		try {
			stagingTable.populateTableRelationships(aConnectionData);
		} catch (ReposException e) {
			LOGGER.warn(e);
		}
	}

	/**
	 * Picks the retention strategy from the staging table's unit: NONE returns null, so callers
	 * must check for it; LOADS keeps a number of loads; any other unit keeps loads by age.
	 */
	public static AuditTrail getAuditTrailImpl(ReposLandingTable LandingTable, ReposStagingTable StagingTable, String aJobRowId,
			String aCleanseTableName, ConnectionData aConnectionData, Connection aConnection) throws DataAccessException {
		if (StagingTable.getRawDataRetentionUnit() == RawDataRetentionUnit.NONE) {
			return null;
		} else if (StagingTable.getRawDataRetentionUnit() == RawDataRetentionUnit.LOADS) {
			return new AuditTrailOnJobCounts(LandingTable, StagingTable, aJobRowId, aCleanseTableName,
					aConnectionData, aConnection);
		} else {
			return new AuditTrailOnJobsTime(LandingTable, StagingTable, aJobRowId, aCleanseTableName,
					aConnectionData, aConnection);
		}
	}

	/**
	 * Builds SELECT ROWID_JOB, START_RUN_DATE and ROW_NUMBER() OVER (ORDER BY START_RUN_DATE DESC)
	 * AS JOB_NUMBER over this table's jobs with RUN_STATUS 0 or 1, then wraps the query as alias
	 * A. The rank is computed in the inner query, before the raw/reject filter, so a job without
	 * rows still uses up a rank: with jobs ranked 1, 2 and 3 where job 2 has no rows left, the
	 * result holds ranks 1 and 3.
	 */
	private SelectStatementBuilder getJobsToProcess() {
		SelectStatementBuilder jobsToProcessBuilder = connectionData.createSelectStatementBuilder();

		Table jobControl = new Table(C_REPOS_JOB_CONTROL, "A");

		Column rowidJob = new SimpleColumn(jobControl.getAlias(), ROWID_JOB);
		Column startRunDate = new SimpleColumn(jobControl.getAlias(), START_RUN_DATE);

		LinkedHashMap<Column, RangeFunctionColumn.SortOrder> orderByStartRunDate = new LinkedHashMap<Column, RangeFunctionColumn.SortOrder>();
		orderByStartRunDate.put(startRunDate, RangeFunctionColumn.SortOrder.DESC);

		// A null partition column numbers all selected jobs as one group, newest first.
		Column jobNumber = new RangeFunctionColumn(RangeFunctionColumn.RangeFunctions.ROW_NUMBER, (Column) null, orderByStartRunDate);

		jobNumber.setAlias(JOB_NUMBER);
		jobsToProcessBuilder.addToSelectList(rowidJob);
		jobsToProcessBuilder.addToSelectList(startRunDate);
		jobsToProcessBuilder.addToSelectList(jobNumber);

		jobsToProcessBuilder.addToFromList(jobControl);
		WhereClause where = jobsToProcessBuilder.getWhereClause();

		where.addStringComparison(new SimpleColumn(jobControl.getAlias(), ROWID_TABLE), ComparisonOperator.EQUALS,
				stagingTable.getPrimaryKey());
		where.addLogicalOperator(LogicalOperator.AND);
		where.addInComparison(new SimpleColumn(jobControl.getAlias(), RUN_STATUS), new int[] { 0, 1 });

		return getSqlFiltered(jobsToProcessBuilder, "A");
	}

	/**
	 * Correlated subquery SELECT 0 FROM tableName B WHERE outer ROWID_JOB = B.ROWID_JOB; it is
	 * used only inside EXISTS, so the selected value does not matter.
	 */
	private SelectStatementBuilder getSubQueryFilter(String tableName, Column rowidJob) {
		SelectStatementBuilder subQuery = connectionData.createSelectStatementBuilder();
		Table filterTable = new Table(tableName, "B");

		Column subQueryRowidJob = new SimpleColumn(filterTable.getAlias(), ROWID_JOB);

		subQuery.addToSelectList(new LiteralColumn("0"));
		subQuery.addToFromList(filterTable);
		WhereClause whereRaw = subQuery.getWhereClause();
		whereRaw.addColumnComparison(rowidJob, ComparisonOperator.EQUALS, subQueryRowidJob);
		return subQuery;
	}

	/**
	 * Wraps inSql as a derived table under the given alias and keeps a job when it EXISTS in the
	 * raw table OR in the reject table.
	 */
	private SelectStatementBuilder getSqlFiltered(SelectStatementBuilder inSql, String alias) {
		SelectStatementBuilder sqlFilteredByRawAndRej = connectionData.createSelectStatementBuilder();
		sqlFilteredByRawAndRej.addToFromList(inSql, alias);

		Column rowidJob = new SimpleColumn(alias, ROWID_JOB);

		// keep only jobs that still have rows in the raw or reject table
		WhereClause where = sqlFilteredByRawAndRej.getWhereClause();
		SelectStatementBuilder rawSubQuery = getSubQueryFilter(rawTableName, rowidJob);
		SelectStatementBuilder rejSubQuery = getSubQueryFilter(rejTableName, rowidJob);
		where.addExists(rawSubQuery);
		where.addLogicalOperator(LogicalOperator.OR);
		where.addExists(rejSubQuery);

		return sqlFilteredByRawAndRej;
	}

	/**
	 * Inserts the current load into the raw table with an INSERT ... SELECT from landing L
	 * inner-joined to cleanse C on C.SRC_ROWID. Each select item is added together with its target
	 * column, so the two lists stay in the same order.
	 */
	private int addRawData() throws DataAccessException {
		SqlBuilderFactory factory = SqlBuilderFactory.createInstance(connectionData.getDatabaseType());

		InsertStatementBuilder insertRaw = factory.createInsertStatementBuilder();
		insertRaw.setTableToInsertInto(stagingTable.getRawTable().getPhysicalName());

		SelectStatementBuilder rawSelect = connectionData.createSelectStatementBuilder();

		Table landingTableRep = new Table(landingTable.getPhysicalName(), "L");
		Table cleanseTableRep = new Table(cleanseTableName, "C");

		SimpleColumn landingRowid = null;
		// On Oracle the landing side of the join is the ROWID pseudo-column; on other databases it
		// is the landing table's SRC_ROWID column.
		if (DatabaseType.ORACLE.isSameDatabase(connectionData.getDatabaseType())) {
			landingRowid = new SimpleColumn(landingTableRep.getAlias(), "ROWID");
		} else {
			landingRowid = new SimpleColumn(landingTableRep.getAlias(), "SRC_ROWID");
		}
		rawSelect.addJoin(new Join(JoinType.INNER, landingTableRep, cleanseTableRep, landingRowid, new SimpleColumn(
				cleanseTableRep.getAlias(), "SRC_ROWID")));

		// Every inserted row is stamped with this run's job id as a literal value.
		rawSelect.addToSelectList(new LiteralColumn(jobRowId, ROWID_JOB));
		insertRaw.addToColumnList(ROWID_JOB);

		rawSelect.addToSelectList(new SimpleColumn(cleanseTableRep.getAlias(), PKEY_SRC_OBJECT));
		insertRaw.addToColumnList(PKEY_SRC_OBJECT);

		rawSelect.addToSelectList(new SimpleColumn(cleanseTableRep.getAlias(), VERSION_SEQ));
		insertRaw.addToColumnList(VERSION_SEQ);

		// Landing columns are copied by their own names, so the raw table needs a column with the
		// same name for each one; SRC_ROWID is skipped.
		for (ReposColumn column : landingTable.getColumns()) {
			String columnName = column.getPhysicalName();
			if (!SRC_ROWID.equals(columnName)) {
				rawSelect.addToSelectList(new SimpleColumn(landingTableRep.getAlias(), columnName));
				insertRaw.addToColumnList(columnName);
			}
		}
		insertRaw.setSelectStatementForInsert(rawSelect);

		int insertedRows = BatchStageUtils.executeUpdate(connection, insertRaw.getSqlStatement(), false, true);

		LOGGER.info(insertedRows + " rows were inserted into " + stagingTable.getRawTable().getPhysicalName());
		return insertedRows;
	}

	/**
	 * Runs the filtered job query and maps START_RUN_DATE to its job, in the order the rows are
	 * read; when two jobs share a start time, only the one read later is kept.
	 */
	protected LinkedHashMap<Timestamp, ComplitedJob> getRowidJobs() throws DataAccessException {
		LinkedHashMap<Timestamp, ComplitedJob> rowidJobs = new LinkedHashMap<Timestamp, ComplitedJob>();

		String countsSql = getJobsToProcess().getSqlStatement();
		LOGGER.info("SQL to pick up Jobs to delete - " + countsSql);

		Statement statement = null;
		ResultSet rs = null;
		try {
			LOGGER.debug(countsSql);
			statement = connection.createStatement();
			rs = statement.executeQuery(countsSql);

			while (rs.next()) {
				Timestamp startRunDate = rs.getTimestamp(START_RUN_DATE);
				rowidJobs.put(
						startRunDate,
						new ComplitedJob(rs.getString(ROWID_JOB), rs.getInt(JOB_NUMBER), false, startRunDate));
			}
		} catch (SQLException e) {
			// A SQL failure is rethrown with the query text and the driver message; the finally
			// block closes the result set and statement either way.
			String[] errs = { countsSql, e.getLocalizedMessage() };
			throw new DataAccessException("SIP-16165", errs, null, null);
		} finally {
			DBUtil.closeQuietly(rs);
			DBUtil.closeQuietly(statement);
		}
		return rowidJobs;
	}

	private String getTableToDeleteName(TablesToClean tableToCleanType) {
		return tableToCleanType == TablesToClean.RAW ? rawTableName : rejTableName;
	}

	/**
	 * Builds DELETE FROM table WHERE NOT EXISTS (SELECT 1 FROM C_REPOS_JOB_CONTROL WHERE
	 * table.ROWID_JOB = C_REPOS_JOB_CONTROL.ROWID_JOB), which removes rows whose job no longer
	 * exists in job control; for the raw table it also requires ONLINE_IND = 0, so online rows
	 * stay.
	 */
	private DeleteStatementBuilder getDeleteJobsCleanedFromHistoryBuilder(TablesToClean tableToCleanType)
			throws DataAccessException {

		String tableToDeleteFrom = getTableToDeleteName(tableToCleanType);
		SqlBuilderFactory factory = SqlBuilderFactory.createInstance(connectionData.getDatabaseType());
		DeleteStatementBuilder deleteStatement = factory.createDeleteStatementBuilder();

		SimpleColumn rowidJob = new SimpleColumn(tableToDeleteFrom, AuditTrailBase.ROWID_JOB);
		SimpleColumn rowidJobRaw = new SimpleColumn(AuditTrailBase.C_REPOS_JOB_CONTROL, AuditTrailBase.ROWID_JOB);

		deleteStatement.setTableToDeleteFrom(tableToDeleteFrom);

		SelectStatementBuilder jobsCleanedFromHistory = connectionData.createSelectStatementBuilder();
		jobsCleanedFromHistory.addToSelectList(new LiteralColumn(1));
		jobsCleanedFromHistory.addToFromList(AuditTrailBase.C_REPOS_JOB_CONTROL);
		WhereClause jobsWhere = jobsCleanedFromHistory.getWhereClause();
		jobsWhere.addNumericComparison(rowidJob, ComparisonOperator.EQUALS, rowidJobRaw);

		WhereClause where = deleteStatement.getWhereClause();

		if (tableToCleanType == TablesToClean.RAW) {// only non-online rows of the raw table
			where.addNumericComparison(new SimpleColumn(AuditTrailBase.ONLINE_IND), ComparisonOperator.EQUALS, 0);
			where.addLogicalOperator(LogicalOperator.AND);
		}
		where.addNotExists(jobsCleanedFromHistory);
		return deleteStatement;
	}

	private int deleteJobsCleanedFromHistory(TablesToClean tableToCleanType) throws DataAccessException {
		DeleteStatementBuilder deleteStatement = getDeleteJobsCleanedFromHistoryBuilder(tableToCleanType);

		deleteStatement.setTableToDeleteFrom(getTableToDeleteName(tableToCleanType));

		int deletedRows = 0;
		deletedRows = BatchStageUtils.executeUpdate(connection, deleteStatement.getSqlStatement(), true, true);
		return deletedRows;
	}

	/**
	 * Runs the cleanup on the raw table and then the reject table and returns the sum, e.g. 5 raw
	 * rows and 2 reject rows give 7.
	 */
	private int deleteJobsCleanedFromHistory() throws DataAccessException {
		int deletedFromRaw = deleteJobsCleanedFromHistory(TablesToClean.RAW);
		int deletedFromRej = deleteJobsCleanedFromHistory(TablesToClean.REJ);

		LOGGER.info("Jobs cleaned from history : " + deletedFromRaw + " rows were deleted from " + rawTableName + ", "
				+ deletedFromRej + " rows were deleted from " + rejTableName);

		return (deletedFromRaw + deletedFromRej);
	}

	/**
	 * Removes raw and reject rows of the given jobs after the job-control cleanup; the returned
	 * total counts only these two deletes, not the cleanup's. The finally block drops the work
	 * table on the DDL connection even when a delete fails.
	 */
	private int deleteOutdatedJobs(Connection connectionForDdl, List<String> jobsToRemove) throws DataAccessException {
		int deletedFromRaw = 0;
		int deletedFromRej = 0;
		try {
			deleteJobsCleanedFromHistory();

			SqlBuilderFactory factory = SqlBuilderFactory.createInstance(connectionData.getDatabaseType());

			DeleteStatementBuilder deleteRaw = factory.createDeleteStatementBuilder();
			deleteRaw.setTableToDeleteFrom(rawTableName);

			// An empty list issues no delete, because an IN list needs at least one value.
			if (jobsToRemove.size() > 0) {
				WhereClause where = deleteRaw.getWhereClause();
				where.addInComparison(ROWID_JOB, jobsToRemove.toArray(new String[jobsToRemove.size()]));

				deletedFromRaw = BatchStageUtils.executeUpdate(connection, deleteRaw.getSqlStatement(), false, true);
				// The same builder is reused with only the target table changed, so the reject
				// delete carries the same IN list of job ids.
				deleteRaw.setTableToDeleteFrom(rejTableName);
				deletedFromRej = BatchStageUtils.executeUpdate(connection, deleteRaw.getSqlStatement(), false, true);

				LOGGER.info("Outdated jobs : " + deletedFromRaw + " rows were deleted from " + rawTableName + ", "
						+ deletedFromRej + " rows were deleted from " + rejTableName);
			} else {
				LOGGER.info("Outdated jobs : Nothing to delete!");
			}
		} finally {
			BatchStageUtils.dropTable(connectionForDdl, jobsToProcess);
		}
		return deletedFromRaw + deletedFromRej;
	}

	/**
	 * Returns the id of every job that getRowidJobs lists, in the map's order, with no retention
	 * limit applied.
	 */
	protected List<String> getRowidJobsToRemove() throws DataAccessException {
		LinkedHashMap<Timestamp, ComplitedJob> rowidJobs = getRowidJobs();

		List<String> rowidJobsToRemove = new ArrayList<String>();

		for (ComplitedJob job : rowidJobs.values()) {
			rowidJobsToRemove.add(job.getRowidJob());
		}
		return rowidJobsToRemove;
	}

	/**
	 * Processes meta data on audit trail data.
	 *
	 * @return the number of rows inserted into the raw table
	 * @throws DataAccessException if the audit trail data cannot be processed
	 */
	@Override
	public int processAuditTrailData() throws DataAccessException {
		// The DDL connection comes from connectionData rather than from the constructor, and
		// try-with-resources closes it; an SQLException from it is wrapped in a
		// DataAccessException. Removal runs before addRawData, so the job list is read before this
		// run's raw rows exist.
		try (Connection connectionForDdl = connectionData.getDatabaseConnection()) {
			deleteOutdatedJobs(connectionForDdl, getRowidJobsToRemove());
		} catch (SQLException e) {
			throw new DataAccessException(e, "Error deleting outdated job.");
		}

		return addRawData();
	}

	@Override
	public String toString() {
		// LOADS is printed by name and other units by their unit name, followed by the retention
		// length.
		return "Audit Trail settings [Raw Retention time unit name ="
				+ (stagingTable.getRawDataRetentionUnit() == RawDataRetentionUnit.LOADS ? "LOADS" : stagingTable
						.getRawDataRetentionUnit().getUnitName()) + " time unit length ="
				+ stagingTable.getRawDataRetentionLength() + "]";
	}

}
