/*
 * Runs one batch cleanse of a landing table into a staging table. The constructor loads the table
 * object, mapping, landing, staging and reject tables and the cleanse function from the
 * repository. cleanData then moves a job-control record through start, delta maintenance,
 * cleansing, loading, count verification and completion or failure. The delta rows are split by
 * CL_SEQ range among producer threads, each worker thread draws from one producer, and two writer
 * threads send cleaned and rejected rows either over JDBC or to text files that a database file
 * loader imports afterwards. When the delta is large and several servers exist, the work is
 * distributed, and each remote slice runs through cleanDataDist, which reports its totals in the
 * parameter map.
 */
package com.torsanor.cmx.server.datalayer.cleanse;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobMetricDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaJobRowId;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaQueryTable;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.cleanse.distributed.DistCleanse;
import com.torsanor.cmx.server.datalayer.cleanse.distributed.DistCleanseParams;
import com.torsanor.cmx.server.datalayer.cleanse.fileloader.DbFileLoader;
import com.torsanor.cmx.server.datalayer.cleanse.fileloader.FileLoaderHelper;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposRejectTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.interact.InteractUtil;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.torsanor.util.AppProperties;
import com.torsanor.util.DateUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.valmeto.mdm.batch.stage.DeltaMaintenanceImpl;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.batchserver.ThreadDataHolder;
import com.valmeto.mdm.jdbc.authentication.CredentialProvider;
import com.valmeto.mdm.util.DatabaseConstraintUtils;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseLibrary;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.util.threads.ThreadMonitor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DataCleanser
{
	private static final Logger LOGGER = Logger.getLogger(DataCleanser.class);
	/**
	 * Separate logger for timing lines: each entry is a tag such as cleansetotal, the elapsed
	 * milliseconds, the mapping name and sometimes a row count.
	 */
	private static final Logger perfLog = Logger
			.getLogger("quanotro.performance.cleanse");

	private static final String SRC_ROWID = "SRC_ROWID";

	/**
	 * Repository ROWID of the staging table; it is used to find the mapping, is stamped on a new
	 * job-control row and is passed to every worker and distributed slice.
	 */
	private String stagingTableRowId;
	private String tableObjectRowId;
	private Map<String, CleanseLibrary> globalLibraries;
	private String jobGroupControlRowId;
	private String jobGroupItemRowId;
	private ReposTableObject tableObject;
	private ConnectionData connectionData;

	private String deltaTableName;
	private String cleanseTableName;

	/**
	 * Row count of the delta table, set by startDeltaMaintenance; performCleanse divides it among
	 * servers and uses it as the last CL_SEQ for a local run.
	 */
	int countOfDeltaRecs = 0;

	private Mapping mapping;
	private Function mappingFunction;
	private ReposLandingTable landingTable;
	private ReposStagingTable stagingTable;
	private ReposRejectTable rejectTable;

	private ReposJobControlDataObject jobControlItem;
	/**
	 * ROWID of the job-control row. If it is given at construction, the existing row is loaded;
	 * otherwise indicateJobStarting creates a row and stores its key here. Reject-row counts and
	 * workers key on this value.
	 */
	private String jobControlItemName = null;

	/**
	 * Base temp-file path; working files are named from it by adding suffixes such as -cleaned.txt
	 * and -rejected.txt.
	 */
	private File cleansingBaseFile;

	/**
	 * Column names and cleanse types of the rows read from the delta table or external SQL, filled
	 * by setColumns and kept as parallel arrays of equal length.
	 */
	private String[] inputColumnNames;
	private ColumnType[] inputColumnTypes;

	public static enum ColumnType {
		STRING, INTEGER, FLOAT, DATE
	};

	/**
	 * Column list for reject rows, built by setColumns: ERROR_DESCRIPTION and ROWID_JOB first,
	 * then the input columns other than CL_SEQ.
	 */
	private String[] rejectColumns = null;

	/**
	 * Staging-table column names, lengths and types, kept as parallel arrays in repository column
	 * order and filled once by the constructor.
	 */
	private String[] outputColumnNames;
	private int[] outputColumnLengths;
	private DataType[] outputColumnTypes;

	private File fileWithCleanData;
	private File fileWithRejectedData;

	private File cleanDataFormattingFile;
	private File rejectedDataFormattingFile;

	private DbFileLoader cleanedDataFileLoader = null;
	private DbFileLoader rejectedDataFileLoader = null;

	/**
	 * Counters filled by the cleanse run or by the distributed totals; verifyStagedData compares
	 * them with each other and with the table counts.
	 */
	private int totalRowCountExported;
	private int totalRowCountProcessed;
	private int cleanedRowCount;
	private int rejectedRowCount = 0;
	private int countInStaging;
	private int countInReject;

	/**
	 * Cleared only when the property cmx.server.datalayer.cleanse.working_files is KEEP, which
	 * leaves the loader working files on disk.
	 */
	private boolean deleteWorkingFiles = true;

	/**
	 * Non-null only when the mapping description carries the batchAPI marker; it then supplies the
	 * source SQL and the loader formatting files.
	 */
	private ExternalCleanser externalCleanser = null;
	private final String mappingName;
	private final DataAccessManager dataAccessManager;
	private boolean isOracle = false;
	private boolean isDb2 = false;
	/**
	 * When true, rows go to the database through DataCleanserJdbcWriter and no text files or file
	 * loaders are used.
	 */
	private boolean useJdbcLoader = false;
	private int minRecForMultithreading;

	private String serverURL;
	/**
	 * Shared by all instances and set through setCleanseURL; it prefixes every status message
	 * written to the job-control row.
	 */
	private static String cleanseURL;

	/**
	 * Upper bound on cleanse threads for this server, kept between 1 and 100 by the constructor.
	 */
	private int threadCount = 1;

	private DeltaMaintenanceImpl deltaMaintenance;

	private MrmRepository mrmRepository;

	public static String getCleanseURL()
	{
		return cleanseURL;
	}

	public static void setCleanseURL(String theURL)
	{
		// A "/null:" host part is replaced by the local host name.
		int ind = theURL.indexOf("/null:");
		if (ind == -1)
		{
			cleanseURL = theURL;
		}
		else
		{
			try
			{
				String hostName = InetAddress.getLocalHost().getHostName();
				cleanseURL = (theURL.substring(0, ind - 1) + "/" + hostName + theURL
						.substring(ind + 5));
			}
			catch (Exception ex)
			{
				cleanseURL = "Error while getting hostname";
			}
		}
		LOGGER.debug("Setting cleanse URL: " + cleanseURL);
	}

	/**
	 * Loads everything the cleanse needs before any data moves. Any repository or cleanse error
	 * first records a failed job-control row through registerFailedJob and is then rethrown, with
	 * a ReposException wrapped as SIP-11077.
	 */
	public DataCleanser(ConnectionData connectionData, String stagingTableRowId,
			String tableObjectRowId, Map<String, CleanseLibrary> globalLibraries,
			String jobGroupControlRowId, String jobGroupItemRowId, String serverURL,
			int serverThreadCount, String rowidJobControl) throws CleanseException
	{
		this.jobControlItemName = rowidJobControl;

		this.cleansingBaseFile = InteractUtil.getBaseTempFile(connectionData);
		this.stagingTableRowId = stagingTableRowId;
		this.tableObjectRowId = tableObjectRowId;
		this.globalLibraries = globalLibraries;
		this.jobGroupControlRowId = jobGroupControlRowId;
		this.jobGroupItemRowId = jobGroupItemRowId;

		// Three conditions each force the JDBC loader: the property, a registered credential
		// provider for the database, or SQL Server. Any one of them is enough and none of them
		// turns it off again.
		this.useJdbcLoader = AppProperties.getInstance().getBooleanProperty(
				"cmx.server.java_jdbc_loader",
				false);
		if (CredentialProvider.Provider.hasProvider(connectionData.getDatabaseId()))
		{
			this.useJdbcLoader = true;
		}
		if (DatabaseType.SQLSERVER.isSameDatabase(connectionData.getDatabaseType()))
		{
			this.useJdbcLoader = true;
		}
		this.minRecForMultithreading = AppProperties.getInstance()
				.getIntProperty(
						"com.torsanor.cmx.server.datalayer.cleanse.DataCleanser.min_rec_for_multithreading",
						1000);
		this.serverURL = serverURL;
		String cleanseWorkingFilesProperty = AppProperties.getInstance()
				.getProperty("cmx.server.datalayer.cleanse.working_files");
		if ((cleanseWorkingFilesProperty != null) && "KEEP".equals(cleanseWorkingFilesProperty))
		{
			this.deleteWorkingFiles = false;
		}

		this.isOracle = connectionData.getDatabaseType().isSameDatabase(
				DatabaseType.ORACLE);
		this.isDb2 = connectionData.getDatabaseType().isSameDatabase(
				DatabaseType.DB2);

		this.threadCount = serverThreadCount;

		// Out-of-range values fall back to a single thread, for example 0 or 150 becomes 1, rather
		// than failing the job.
		if ((this.threadCount < 1) || (this.threadCount > 100))
		{
			LOGGER.info("Problem Cleanse number of threads: '" + this.threadCount
					+ "' <1 or >100 setting to 1");
			this.threadCount = 1;
		}

		LOGGER.info("Setting thread count to " + this.threadCount);

		try
		{
			// The instance keeps a duplicate of the connection data for its own use, while the
			// repository lookups below still use the caller's object.
			this.connectionData = connectionData.duplicate();
			this.mrmRepository = MetaDataUtils.getMrmRepository(this.connectionData);
			this.dataAccessManager = new DataAccessManager(connectionData);

			// Load up the table object.
			Map<String, ReposTableObject> tableObjects = ReposUtil
					.convertReposObjectListToMap(ReposTableObject
							.getPublicTableObjects(connectionData));
			// The ROWID is trimmed before lookup, so stray padding around it does not cause a
			// SIP-11072 failure.
			tableObject = tableObjects.get(tableObjectRowId.trim());
			if (tableObject == null)
			{
				throw new CleanseException("SIP-11072", tableObjectRowId.trim(),
						"There is no table object with ROWID "
								+ tableObjectRowId.trim(),
						null);
			}

			// Load up the mapping and function used for cleansing.
			MappingAdapter mappingAdapter = new MappingAdapter();
			mapping = mappingAdapter.getMappingForStagingTable(connectionData,
					stagingTableRowId);

			if (mapping == null)
			{
				throw new CleanseException("SIP-11073", stagingTableRowId,
						"Couldn't find mapping for staging table '" + stagingTableRowId
								+ "'",
						null);
			}

			mappingName = mapping.getName();

			landingTable = (ReposLandingTable) ReposTable.getTableByRowId(connectionData,
						mapping.getSourceTableRowid());
			if (landingTable == null)
			{
				throw new CleanseException(
						"SIP-11074",
						new Object[] {
								mapping.getSourceTableRowid(),
								mapping.getName() },
						"Couldn't find landing table '"
								+ mapping.getSourceTableRowid()
								+ "' for mapping '"
								+ mapping.getName()
								+ "'",
						null);
			}

			stagingTable = (ReposStagingTable) ReposTable
					.getTableByRowId(connectionData,
							mapping.getTargetTableRowid());
			if (stagingTable == null)
			{
				throw new CleanseException(
						"SIP-11075",
						new Object[] { mapping.getSourceTableRowid(),
								mapping.getName() },
						"Couldn't find staging table '"
								+ mapping.getSourceTableRowid()
								+ "' for mapping '"
								+ mapping.getName()
								+ "'",
						null);
			}

			// The reject table is loaded together with the landing and staging tables so that
			// their columns are available later for getColumnByPhysicalName lookups.
			rejectTable = stagingTable
					.getRejectTable(connectionData);

			List<ReposTable> list = new ArrayList<>();
			list.add(landingTable);
			list.add(stagingTable);
			list.add(rejectTable);
			ReposTable.loadColumnsIntoTables(list, connectionData);

			mappingFunction = mrmRepository.findCleanseFunctionById(mapping
					.getFunctionRowid()).getFunction();
			if (mappingFunction == null)
			{
				throw new CleanseException("SIP-11076", new Object[] {
						mapping.getFunctionRowid(), mapping.getName() },
						"Couldn't find mapping function '"
								+ mapping.getFunctionRowid()
								+ "' for mapping '"
								+ mapping.getName()
								+ "'",
						null);
			}

			List<ReposColumn> columns = stagingTable.getColumns();
			this.outputColumnNames = new String[columns.size()];
			this.outputColumnTypes = new DataType[columns.size()];
			this.outputColumnLengths = new int[columns.size()];
			// Each index refers to the same staging column in all three arrays; the file and JDBC
			// writers receive them together and rely on that alignment.
			for (int i = 0; i < this.outputColumnNames.length; i++)
			{
				ReposColumn column = columns.get(i);
				this.outputColumnNames[i] = column.getPhysicalName();
				this.outputColumnTypes[i] = column.getDataType();
				this.outputColumnLengths[i] = column.getDataLength();
			}
			checkForExternal();
		}
		catch (ReposException e) {
			registerFailedJob(e.getLocalizedMessage());
			throw new CleanseException("SIP-11077", e.getMessage(),
					"Error when loading mappings", e);
		}
		catch (CleanseException e) {
			registerFailedJob(e.getLocalizedMessage());
			throw e;
		}
	}

	/**
	 * Creates or loads the job-control row and marks it failed. Any exception from this
	 * bookkeeping is only logged, so the constructor still throws the original error to its
	 * caller.
	 */
	private void registerFailedJob(String statusMessage)
	{
		try
		{
			indicateJobStarting();
			indicateJobFailed(statusMessage);
		}
		catch (Exception e)
		{
			LOGGER.error(e);
		}
	}

	private void checkForExternal()
	{
		// The external batch cleanser is chosen only when the description contains
		// mrm.cleanse.batchAPI=true; a null description means the normal in-process path.
		if ((this.mapping.getDescription() != null) && (this.mapping.getDescription().indexOf("mrm.cleanse.batchAPI=true") != -1))
		{
			this.externalCleanser = new ExternalCleanser(this.mapping.getName(),
					this.cleansingBaseFile, this.mappingFunction);
			LOGGER.debug("using cleanse function with batchAPI: " + this.externalCleanser);
		}
		else
			LOGGER.debug("not batchAPI: " + this.mapping.getName() + " " + this.mapping.getDescription());
	}

	/**
	 * The string is built only when debug logging is on, and every line is tagged with the table
	 * object key so that concurrent cleanses can be told apart.
	 */
	private void logDebug(String logMessage)
	{
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(logMessage + " (table=" + this.tableObject.getPrimaryKey() + ")");
		}
	}

	@Override
	public String toString()
	{
		return super.toString() + " (table=" + (this.tableObject == null ? null : this.tableObject.getPrimaryKey()) + ")";
	}

	ReposStagingTable getStagingTable()
	{
		return stagingTable;
	}

	Mapping getMapping()
	{
		return mapping;
	}

	Function getMappingFunction()
	{
		return mappingFunction;
	}

	/**
	 * Builds a new formatter on each call, so each writer and producer gets its own instance
	 * rather than sharing one. DB2 adds milliseconds; Oracle and all other databases use whole
	 * seconds.
	 */
	private SimpleDateFormat getDateFormatter() {
		if (this.isOracle) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		if (this.isDb2) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Reads only the result-set metadata of the source query, either the external SQL or SELECT *
	 * on the delta table, to learn the input column names. It then assigns a cleanse type to each
	 * column and builds the reject column list. It must run after startDeltaMaintenance has set
	 * deltaTableName.
	 */
	private void setColumns()
			throws DataAccessException {
		long startTime = System.currentTimeMillis();
		String sql = null;
		if (this.externalCleanser != null) {
			sql = this.externalCleanser.getExternalSql(this.connectionData);
		}
		SelectStatementBuilder selectStatement = this.connectionData
				.createSelectStatementBuilder();
		if (sql == null) {
			selectStatement.addToFromList(this.deltaTableName);
			selectStatement.addToSelectList(new SimpleColumn("*"));
		} else {
			selectStatement.setSqlStatement(sql);
		}

		try
		{
			Connection connection = this.connectionData.getDatabaseConnection();Throwable connectionError = null;
			try {
				Statement stmt = connection.createStatement();Throwable statementError = null;
				try {
					// A fetch size of 1 keeps the driver from pulling rows in bulk, since only the
					// metadata is read.
					stmt.setFetchSize(1);

					// Each resource is closed in reverse order of opening; if a close fails while
					// another error is already in flight, the close failure is attached to that
					// error as suppressed.
					ResultSet rs = stmt.executeQuery(selectStatement.getSqlStatement());Throwable resultSetError = null;
					try {
						ResultSetMetaData metadata = rs.getMetaData();

						int colCount = metadata.getColumnCount();
						this.inputColumnNames = new String[colCount];
						for (int i = 1; i <= colCount; i++) {
							this.inputColumnNames[(i - 1)] = metadata
									.getColumnName(i);
						}
					}
					catch (Throwable readError)
					{
						resultSetError = readError;throw readError;
					} finally {
						if (rs != null)
							if (resultSetError != null) try { rs.close(); } catch (Throwable rsCloseError) { resultSetError.addSuppressed(rsCloseError); } else
								rs.close();
					}
				}
				catch (Throwable queryError)
				{
					statementError = queryError;throw queryError;
				} finally {
					if (stmt != null)
						if (statementError != null) try { stmt.close(); } catch (Throwable stmtCloseError) { statementError.addSuppressed(stmtCloseError); } else
							stmt.close();
				}
			}
			catch (Throwable statementFailure)
			{
				connectionError = statementFailure;throw statementFailure;
			} finally {
				if (connection != null)
					if (connectionError != null) try { connection.close(); } catch (Throwable connectionCloseError) { connectionError.addSuppressed(connectionCloseError); } else
						connection.close(); 
			}
		} catch (SQLException e) {
			LOGGER.error("Error getting column names.", e);
			throw new DataAccessException(e, "Error getting column names.");
		}

		this.inputColumnTypes = new DataCleanser.ColumnType[this.inputColumnNames.length];

		// Sized for the two leading columns plus every input column but one, so it fills exactly
		// when the input contains one CL_SEQ column. For example, inputs CL_SEQ, A, B give
		// ERROR_DESCRIPTION, ROWID_JOB, A, B.
		this.rejectColumns = new String[this.inputColumnNames.length + 1];
		this.rejectColumns[0] = "ERROR_DESCRIPTION";
		this.rejectColumns[1] = "ROWID_JOB";
		int j = 2;
		for (int i = 0; i < this.inputColumnNames.length; i++) {
			String name = this.inputColumnNames[i];
			if (!name.equals("CL_SEQ")) {
				this.rejectColumns[j] = name;
				j++;
			}

			ReposColumn column = this.landingTable.getColumnByPhysicalName(
					name);
			// Columns not found in the landing table, such as extra columns from external SQL, are
			// treated as strings.
			if (column == null) {
				this.inputColumnTypes[i] = ColumnType.STRING;
			}
			else if (name.equals("SRC_ROWID")) {
				if (this.isDb2) {
					this.inputColumnTypes[i] = ColumnType.INTEGER;
				}
				else {
					this.inputColumnTypes[i] = ColumnType.STRING;
				}
			}
			else if (column.isStringType()) {
				this.inputColumnTypes[i] = ColumnType.STRING;
			}
			else if (column.isIntegerType()) {
				this.inputColumnTypes[i] = ColumnType.INTEGER;
			}
			else if (column.isNumericType()) {
				this.inputColumnTypes[i] = ColumnType.FLOAT;
			}
			else if ((column.isDateType()) || (column.getDataType().isTimestamp())) {
				this.inputColumnTypes[i] = ColumnType.DATE;
			}

		}

		if (perfLog.isDebugEnabled())
			perfLog.debug("cleansexpland " + (System.currentTimeMillis() - startTime) + " " + this.mappingName);
	}

	/**
	 * Turns off every constraint on the reject table so that rejected rows can be loaded without
	 * constraint checks. cleanData turns them back on afterwards, including on failure. The result
	 * counts are only logged and never checked.
	 */
	private void disableConstraintsFromRejectTable()
			throws DataAccessException {
		DatabaseConstraintUtils.ProcessResult resultDisable = DatabaseConstraintUtils
				.disableConstraints(
						this.connectionData,
						this.mrmRepository,
						new DatabaseConstraintUtils.DisableConstraintsInput(
								this.rejectTable.getPhysicalName(),
								DatabaseConstraintUtils.ConstraintScope.ALL,
								false, false));

		LOGGER.info("Disable constrainsts cDisabled:" + resultDisable.getProcessedCount() + " cFailed:" + resultDisable.getFailedCount() + " RC:" + resultDisable
				.getCode() + " errmsg:" + resultDisable.getMessage());
	}

	/**
	 * Re-creates all constraints on the reject table; cleanData calls it after the cleanse and
	 * again from its finally block if the cleanse failed while constraints were off.
	 */
	private void generateConstraintsForRejectTable()
			throws DataAccessException {
		DatabaseConstraintUtils.ProcessResult resultGenerate = DatabaseConstraintUtils
				.generateConstraints(
						this.connectionData,
						this.mrmRepository,
						new DatabaseConstraintUtils.GenerateConstraintsInput(
								this.rejectTable.getPhysicalName(),
								DatabaseConstraintUtils.ConstraintScope.ALL,
								false, false, true));

		LOGGER.info("Generate constrainsts cGenerated:" + resultGenerate.getProcessedCount() + " cFailed:" + resultGenerate.getFailedCount() + " RC:" + resultGenerate
				.getCode() + " errmsg:" + resultGenerate.getMessage());
	}

	/**
	 * Must run before performCleanse: it supplies the delta and cleanse table names and the delta
	 * row count that decide distribution and the CL_SEQ ranges.
	 */
	private void startDeltaMaintenance()
			throws DataAccessException {
		this.deltaMaintenance.startDeltaMaintenance();
		this.deltaTableName = this.deltaMaintenance.getDeltaTableName();
		this.cleanseTableName = this.deltaMaintenance.getCleanseTableName();
		this.countOfDeltaRecs = this.deltaMaintenance.getDeltaCount();
		LOGGER.info("Number of records in delta table " + this.deltaTableName + "  is " + this.countOfDeltaRecs);
	}

	private void completeDeltaMaintenance()
			throws DataAccessException {
		logDebug("Completing delta maintenance");
		this.deltaMaintenance.completeDeltaMaintenance();
	}

	/**
	 * Bulk-loads the text files written during the cleanse, cleaned rows into the cleanse table
	 * and rejected rows into the reject table. It runs only on the file path; doCleanse skips it
	 * when the JDBC loader is in use.
	 */
	private void insertDataIntoDatabase()
			throws IOException,
			DataAccessException,
			ReposException {
		long startTime = System.currentTimeMillis();
		logDebug("Inserting cleaned/rejected data back into database");
		if ((this.totalRowCountProcessed == 0) && (this.outputColumnNames == null) && (this.rejectedRowCount == 0) && (this.externalCleanser == null)) {
			logDebug("There is no cleaned data to insert back into database");
			return;
		}

		// The loader needs the plain password: one decrypted from the thread's holder takes
		// precedence, otherwise the connection's own password is decrypted, which requires the
		// connection data to be a ConnectionDataDetails.
		String connectionPassword = "";
		if (ThreadDataHolder.getInstance().getEncryptedPassword() != null)
			connectionPassword = ServerUtil
					.decryptCleansePassword(ThreadDataHolder.getInstance()
							.getEncryptedPassword());
		else {
			connectionPassword = StringUtil
					.decryptWithHubPrivateKey(((ConnectionDataDetails) this.connectionData)
							.getConnectingPassword());
		}
		// Formatting files come only from the external cleanser; on the internal path they are
		// null and the loader works from the column arrays alone.
		if (this.externalCleanser != null) {
			this.cleanDataFormattingFile = this.externalCleanser.getCleanDataFormattingFile();
			this.rejectedDataFormattingFile = this.externalCleanser.getRejectDataFormattingFile();
		} else {
			this.cleanDataFormattingFile = null;
			this.rejectedDataFormattingFile = null;
		}

		if (shouldInsertCleanedData()) {
			this.cleanedDataFileLoader = FileLoaderHelper.getDbFileLoader(connectionPassword,
					this.cleansingBaseFile,
					this.connectionData);
			// Cleaned rows go to the intermediate cleanse table named by delta maintenance, not
			// straight to the staging table.
			this.cleanedDataFileLoader.insertCleanedDataIntoDatabase(
					this.cleanseTableName, this.fileWithCleanData,
					this.cleanDataFormattingFile, this.outputColumnNames,
					this.outputColumnLengths, this.outputColumnTypes, false);

			perfLog.debug("cleanseloadstg " + (System.currentTimeMillis() - startTime) + " " + this.mappingName + " " + this.countInStaging);
		}
		if (shouldInsertRejectData()) {
			// Lengths and types are looked up by name in the reject table so that they line up
			// index by index with rejectColumns.
			int[] rejectColumnLengths = new int[this.rejectColumns.length];
			DataType[] rejectColumnTypes = new DataType[this.rejectColumns.length];
			filRejectColumnsArrays(rejectColumnLengths, rejectColumnTypes);

			this.rejectedDataFileLoader = FileLoaderHelper.getDbFileLoader(connectionPassword,
					this.cleansingBaseFile,
					this.connectionData);
			this.rejectedDataFileLoader.insertCleanedDataIntoDatabase(
					this.rejectTable.getPhysicalName(),
					this.fileWithRejectedData,
					this.rejectedDataFormattingFile, this.rejectColumns,
					rejectColumnLengths, rejectColumnTypes, true);

			perfLog.debug("cleanseloadrej " + (System.currentTimeMillis() - startTime) + " " + this.mappingName + " " + this.countInReject);
		}
	}

	/**
	 * Fills the two arrays in place, index for index with rejectColumns. Both arrays must be at
	 * least as long as rejectColumns. A name missing from the reject table aborts the load with a
	 * ReposException.
	 */
	private void filRejectColumnsArrays(int[] rejectColumnLengths, DataType[] rejectColumnTypes)
			throws ReposException {
		for (int i = 0; i < this.rejectColumns.length; i++) {
			String rejectColumnName = this.rejectColumns[i];
			ReposColumn outputColumn = this.rejectTable.getColumnByPhysicalName(rejectColumnName);
			if (outputColumn == null) {
				throw new ReposException("Couldn't find column '" + rejectColumnName + "' in reject table");
			}

			rejectColumnLengths[i] = outputColumn.getDataLength();
			rejectColumnTypes[i] = outputColumn.getDataType();
		}
	}

	/**
	 * Reads the row count of the cleanse table and the count of reject rows tagged with this job's
	 * ROWID; the reject table name is the staging physical name plus the reject suffix.
	 */
	private void gatherCountOfDataIntoDatabase()
			throws IOException,
			DataAccessException,
			ReposException {
		this.countInStaging = this.dataAccessManager.getRowCount(
				DataObjectType.OBJECT, new QueryCriteriaQueryTable(
						this.cleanseTableName));

		this.countInReject = this.dataAccessManager.getRowCount(
				DataObjectType.OBJECT, new QueryCriteriaJobRowId(
						this.jobControlItemName, getStagingTable()
										.getPhysicalName()
								+ TableType.REJECT.getTableSuffix()));

		LOGGER.info("In gather CountOfDataIntoDatabase InStage:" + this.countInStaging + " InReject:" + this.countInReject);
	}

	private boolean shouldInsertCleanedData() {
		return (this.cleanedRowCount != 0) || (this.outputColumnNames != null) || ((this.externalCleanser != null) && (this.fileWithCleanData.length() > 0L));
	}

	private boolean shouldInsertRejectData() {
		return (this.rejectedRowCount != 0) || ((this.externalCleanser != null) && (this.fileWithRejectedData.length() > 0L));
	}

	/**
	 * Cross-checks the in-memory counters against the tables and throws SIP-11043 with all six
	 * figures on any mismatch. Example: 100 exported, 95 cleaned and 5 rejected give 100 staged;
	 * this passes only if the staging table holds 95 and the reject table holds 5 rows for this
	 * job. The table counts are stored even when the check fails.
	 */
	private void verifyStagedData()
			throws CleanseException,
			DataAccessException {
		int countStaged = this.cleanedRowCount + this.rejectedRowCount;
		boolean error = false;
		if (countStaged != this.totalRowCountExported) {
			error = true;
		}
		// This check applies only when a processed count was recorded; with zero processed rows it
		// is skipped.
		if ((this.totalRowCountProcessed != 0) && ((countStaged != this.totalRowCountProcessed) || (this.totalRowCountProcessed != this.totalRowCountExported))) {
			error = true;
		}

		// Counted from the staging table itself; cleanData calls this after
		// completeDeltaMaintenance, not before.
		int countInStaging2 = this.dataAccessManager.getRowCount(
				DataObjectType.OBJECT, new QueryCriteriaQueryTable(
						getStagingTable().getPhysicalName()));

		int countInReject2 = this.dataAccessManager.getRowCount(
				DataObjectType.OBJECT, new QueryCriteriaJobRowId(
						this.jobControlItem.getPrimaryKey(), getStagingTable()
										.getPhysicalName()
								+ TableType.REJECT.getTableSuffix()));

		if (countInStaging2 + countInReject2 != countStaged) {
			error = true;
		}

		this.countInStaging = countInStaging2;
		this.countInReject = countInReject2;

		if (error)
			throw new CleanseException(
					"SIP-11043",
					new String[] {
							this.mappingName,
							String.valueOf(this.totalRowCountExported),
							String.valueOf(this.cleanedRowCount),
							String.valueOf(this.rejectedRowCount),
							String.valueOf(this.countInStaging),
							String.valueOf(this.countInReject) },
					null, null);
	}

	/**
	 * With a known job ROWID, the existing row is loaded; this is the path used when a caller or
	 * the distributed master created the row. Otherwise a new PROCESSING row is filled from the
	 * staging table and table object, committed, and its key becomes jobControlItemName for all
	 * later steps.
	 */
	private void indicateJobStarting()
			throws DataAccessException,
			ReposException {
		if (!StringUtil.isEmpty(this.jobControlItemName)) {
			DataAccessManager dam = new DataAccessManager(this.connectionData);

			this.jobControlItem = dam
					.loadDataObject(
							DataObjectType.JOB_CONTROL,
							new QueryCriteriaSimple(
									"C_REPOS_JOB_CONTROL.ROWID_JOB",
									ComparisonOperator.EQUALS,
									this.jobControlItemName));
		} else {
			this.jobControlItem = this.dataAccessManager
					.createDataObject(DataObjectType.JOB_CONTROL);
			this.jobControlItem.setRunStatus(JobRunStatus.PROCESSING.getId());

			this.jobControlItem.setOwningTableDisplayName(getStagingTable()
					.getDisplayName());
			this.jobControlItem.setOwningTableRowId(this.stagingTableRowId);
			if (ReposSystem.getDefaultSystem(this.connectionData) != null) {
				this.jobControlItem.setSystemName(ReposSystem.getDefaultSystem(this.connectionData).getName());
			}
			this.jobControlItem.setStatusMessage(cleanseURL + ": Processing...");
			this.jobControlItem.setEndRunDateTime(null);
			this.jobControlItem.setTableObjectRowId(this.tableObject.getPrimaryKey());
			this.jobControlItem.setObjectDescription(this.tableObject.getDescription());
			this.jobControlItem.setObjectTypeCode(this.tableObject.getTableObjectType().getObjectTypeCode());
			this.jobControlItem.setObjectFunctionTypeCode(this.tableObject.getTableObjectType().getObjectFunctionTypeCode());

			this.jobControlItem.setRowidJobGroupControl(this.jobGroupControlRowId);
			this.jobControlItem.setRowidJobGroupItem(this.jobGroupItemRowId);
			this.dataAccessManager.commit(this.jobControlItem);

			this.jobControlItemName = this.jobControlItem.getPrimaryKey();
		}
	}

	/**
	 * Marks the job as successful with return code 0 and an end time, then writes the row-count
	 * metrics. It requires indicateJobStarting to have set jobControlItem.
	 */
	private void indicateJobCompleted()
			throws DataAccessException {
		logDebug("Updating job control entry for end of execution");
		this.jobControlItem.setReturnCode(0);
		if (this.stagingTable.getSourceSystem() != null) {
			this.jobControlItem.setSystemName(this.stagingTable.getSourceSystem().getName());
		}
		this.jobControlItem.setRunStatus(JobRunStatus.COMPLETED_SUCCESSFULLY.getId());
		this.jobControlItem.setStatusMessage(cleanseURL + ": " + I18N.string("bm_job_completed"));
		this.jobControlItem.setEndRunDateTime(new Timestamp(System.currentTimeMillis()));
		this.jobControlItem.setRowidJobGroupControl(this.jobGroupControlRowId);
		this.jobControlItem.setRowidJobGroupItem(this.jobGroupItemRowId);
		this.dataAccessManager.commit(this.jobControlItem);

		writeJobMetricsForJobItem();
	}

	/**
	 * Commits three metric rows for the job. With 95 rows in staging and 5 in reject, type 1 gets
	 * 100, type 2 gets 95 and type 11 gets 5.
	 */
	private void writeJobMetricsForJobItem() throws DataAccessException
	{
		ReposJobMetricDataObject jobMetric = (ReposJobMetricDataObject) this.dataAccessManager.createDataObject(DataObjectType.JOB_METRIC,
				this.jobControlItem.getRowId());
		jobMetric.setJobMetricTypeCode("1");
		jobMetric.setMetricValue(this.countInReject + this.countInStaging);
		this.dataAccessManager.commit(jobMetric);

		jobMetric = (ReposJobMetricDataObject) this.dataAccessManager.createDataObject(DataObjectType.JOB_METRIC,
				this.jobControlItem.getRowId());
		jobMetric.setJobMetricTypeCode("2");
		jobMetric.setMetricValue(this.countInStaging);
		this.dataAccessManager.commit(jobMetric);

		jobMetric = (ReposJobMetricDataObject) this.dataAccessManager.createDataObject(DataObjectType.JOB_METRIC,
				this.jobControlItem.getRowId());
		jobMetric.setJobMetricTypeCode("11");
		jobMetric.setMetricValue(this.countInReject);
		this.dataAccessManager.commit(jobMetric);
	}

	/**
	 * Used when the reject table holds rows for this job. The optional reject message is appended
	 * after a colon, and the full status text is cut to 1024 characters before it is stored.
	 */
	private void indicateJobCompletedWithRejects(String rejectMessage)
			throws DataAccessException {
		if (rejectMessage == null) {
			rejectMessage = "";
		} else {
			rejectMessage = ": " + rejectMessage;
		}
		this.jobControlItem.setReturnCode(0);
		if (this.stagingTable.getSourceSystem() != null) {
			this.jobControlItem.setSystemName(this.stagingTable.getSourceSystem().getName());
		}
		this.jobControlItem.setRunStatus(JobRunStatus.COMPLETED_WITH_ERRORS.getId());

		String message = cleanseURL + ": Completed with " + this.countInReject + " rejected records" + rejectMessage;
		// Logs the status and message the row held before this update, because the new message is
		// set only below.
		LOGGER.warn(this.jobControlItem.getRunStatus() + "; " + this.jobControlItem.getStatusMessage() + ";\t" + this);

		if (message.length() > 1024) {
			message = message.substring(0, 1024);
		}
		this.jobControlItem.setStatusMessage(message);

		this.jobControlItem.setEndRunDateTime(new Timestamp(System.currentTimeMillis()));
		this.jobControlItem.setRowidJobGroupControl(this.jobGroupControlRowId);
		this.jobControlItem.setRowidJobGroupItem(this.jobGroupItemRowId);
		this.dataAccessManager.commit(this.jobControlItem);

		writeJobMetricsForJobItem();
	}

	/**
	 * Marks the distributed master's job row, found by the global job id, as failed. Data-access
	 * errors are logged and swallowed, so cleanDataDist can still report its totals and error in
	 * the parameter map.
	 */
	private void indicateDistJobFailed(String statusMessage, DistCleanseParams dcParams) {
		LOGGER
				.error("This portion of Distributed job "
						+ dcParams.getGlobalJobId()
						+ " has failed. Failure was : " + statusMessage + " Master server is " + dcParams.getManagingServerURL());

		try
		{
			DataAccessManager dam = new DataAccessManager(this.connectionData);

			ReposJobControlDataObject jobControlItem = dam
					.loadDataObject(
							DataObjectType.JOB_CONTROL,
							new QueryCriteriaSimple(
									"C_REPOS_JOB_CONTROL.ROWID_JOB",
									ComparisonOperator.EQUALS,
									dcParams.getGlobalJobId()));

			jobControlItem.setReturnCode(-1);
			if ((this.stagingTable != null) && (this.stagingTable.getSourceSystem() != null))
			{
				jobControlItem.setSystemName(this.stagingTable
						.getSourceSystem().getName());
			}
			jobControlItem.setRunStatus(JobRunStatus.FAILED.getId());
			jobControlItem
					.setStatusMessage("Stopping distributed job due to failure. " + cleanseURL
							+ ": "
							+ statusMessage);
			dam.commit(jobControlItem);
		} catch (DataAccessException e) {
			LOGGER.error("Could not update job status due to ", e);
			e.printStackTrace();
		}
	}

	/**
	 * Requires jobControlItem to be set. It stores return code -1, FAILED, the message prefixed
	 * with the cleanse URL and cut to 1024 characters, and the end time, and commits right away.
	 */
	private void indicateJobFailed(String statusMessage)
			throws DataAccessException {
		LOGGER.error("Updating job control entry for failed execution. Error is : " + statusMessage);
		this.jobControlItem.setReturnCode(-1);
		if ((this.stagingTable != null) && (this.stagingTable.getSourceSystem() != null)) {
			this.jobControlItem.setSystemName(this.stagingTable.getSourceSystem().getName());
		}
		this.jobControlItem.setRunStatus(JobRunStatus.FAILED.getId());

		String message = cleanseURL + ": " + statusMessage;
		LOGGER.warn(message);
		if (message.length() > 1024) {
			message = message.substring(0, 1024);
		}
		this.jobControlItem.setStatusMessage(message);

		this.jobControlItem.setEndRunDateTime(new Timestamp(System.currentTimeMillis()));
		this.jobControlItem.setRowidJobGroupControl(this.jobGroupControlRowId);
		this.jobControlItem.setRowidJobGroupItem(this.jobGroupItemRowId);
		this.dataAccessManager.commit(this.jobControlItem);
	}

	/**
	 * Runs one CL_SEQ range on this server. File paths are set only for the file loader,
	 * setColumns must precede the cleanse because the producers and writers need its column
	 * arrays, and the file load follows the cleanse.
	 */
	private String doCleanse(DistCleanseParams dcParams)
			throws CleanseException,
			DataAccessException,
			DataCleanser.TooManyErrorsException,
			IOException,
			ReposException {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("In doCleanse with start of " + dcParams.getClSeqStart() + " and end of " + dcParams.getClSeqEnd());
		}
		String rejectMessage = null;
		if (!this.useJdbcLoader) {
			this.fileWithCleanData = new File(this.cleansingBaseFile.getPath() + "-cleaned.txt");
			this.fileWithRejectedData = new File(this.cleansingBaseFile.getPath() + "-rejected.txt");
		}
		LOGGER.info("In doCleanse about to set columns");
		setColumns();
		LOGGER.info("In doCleanse about to cleanseDataByInternal");
		rejectMessage = cleanseDataByInternal(dcParams);
		LOGGER.info("In doCleanse about to insertDataIntoDataBase");
		if (!this.useJdbcLoader) {
			insertDataIntoDatabase();
		}
		LOGGER.info("In doCleanse about to return");
		return rejectMessage;
	}

	/**
	 * Chooses between distributing the delta and running it locally. For example, with 10000 delta
	 * rows and 3 servers each server gets 3333. The job is distributed only if more than one
	 * server exists, each would get more than one row, and the total exceeds the configured
	 * minimum. Otherwise this server runs the whole range, CL_SEQ 1 to the delta count.
	 */
	private String performCleanse()
			throws CleanseException,
			DataAccessException,
			DataCleanser.TooManyErrorsException,
			IOException,
			ReposException {
		String rejectMessage = null;

		DistCleanse distCleanse = null;
		try {
			distCleanse = new DistCleanse(this.connectionData, this.cleansingBaseFile, this.serverURL);
		}
		catch (SipException e) {
			throw new CleanseException("SIP-11144", e
					.getLocalizedMessage(), null, null);
		}
		int serverCount = distCleanse.getNumberOfServers();

		int recordsPerServer = this.countOfDeltaRecs / serverCount;
		boolean isAboveDistributionThreshold = this.countOfDeltaRecs > MatchProperties.getMinSizeForDistribution();

		if ((serverCount > 1) && (recordsPerServer > 1) && isAboveDistributionThreshold) {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("This cleanse will run on " + distCleanse.getNumberOfServers() + " servers");

				LOGGER.info("Each server will process at least " + recordsPerServer + " records");
			}
			try {
				DistCleanseParams dcParams = new DistCleanseParams();
				dcParams.setDeltaTableRowCount(this.countOfDeltaRecs);
				dcParams.setRecordsPerServer(recordsPerServer);
				dcParams.setCleanseTableName(this.cleanseTableName);
				dcParams.setDeltaTableName(this.deltaTableName);
				dcParams.setGlobalJobId(this.jobControlItemName);
				dcParams.setStagingTableRowId(this.stagingTableRowId);
				dcParams.setTableObjectRowId(this.tableObjectRowId);

				rejectMessage = distCleanse.doDistCleanse(dcParams);
				// On the distributed path the counters come from the summed remote totals, which
				// verifyStagedData then checks against the tables.
				this.totalRowCountExported = distCleanse.getTotalExported();
				this.cleanedRowCount = distCleanse.getTotalCleansed();
				this.rejectedRowCount = distCleanse.getTotalRejected();
			}
			catch (SipException e) {
				throw new CleanseException("SIP-11066", e
						.getLocalizedMessage(), null, null);
			}
		}
		else {
			LOGGER.info("This cleanse will run on 1 server");
			DistCleanseParams dcParams = new DistCleanseParams(this.threadCount);
			dcParams.setDeltaTableRowCount(this.countOfDeltaRecs);
			dcParams.setRecordsPerServer(this.countOfDeltaRecs);
			dcParams.setClSeqStart(1);
			dcParams.setClSeqEnd(this.countOfDeltaRecs);
			rejectMessage = doCleanse(dcParams);
		}
		return rejectMessage;
	}

	/**
	 * Drives a full cleanse and records its outcome on the job-control row. Each checked or
	 * runtime failure marks the job failed and is rethrown as SIP-11066, but a too-many-errors
	 * abort only marks it failed and returns normally. A data-access error raised while recording
	 * the failure or re-creating constraints surfaces as SIP-11078.
	 */
	public void cleanData() throws CleanseException {
		long startTime = System.currentTimeMillis();
		boolean isRejectTableConstraintsDisabled = false;
		try {
			this.deltaMaintenance = new DeltaMaintenanceImpl(this.connectionData, this.mappingFunction, this.mapping, this.stagingTable, this.landingTable, this.jobControlItemName, this.mrmRepository);
			try
			{
				Date cleansingStartDateTime = new Date();
				logDebug("Starting cleanse process");

				indicateJobStarting();

				DataCleanserHelper.validateMapping(this.stagingTable, this.mapping, this.mappingFunction);

				startDeltaMaintenance();

				disableConstraintsFromRejectTable();
				// The flag tracks whether the reject constraints are off, so that the finally
				// block re-creates them only when the normal path did not reach
				// generateConstraintsForRejectTable.
				isRejectTableConstraintsDisabled = true;

				String rejectMessage = performCleanse();

				generateConstraintsForRejectTable();
				isRejectTableConstraintsDisabled = false;

				// The counts are read before completeDeltaMaintenance, so they reflect the
				// intermediate cleanse table.
				gatherCountOfDataIntoDatabase();

				completeDeltaMaintenance();

				verifyStagedData();

				// The outcome depends on the reject-table count from verifyStagedData, not on the
				// in-memory reject counter.
				if (this.countInReject == 0) {
					indicateJobCompleted();
				} else {
					indicateJobCompletedWithRejects(rejectMessage);
				}

				Date cleansingEndDateTime = new Date();
				long minutesBetween = DateUtil.secondsBetween(cleansingEndDateTime, cleansingStartDateTime);

				logDebug("Cleansing process done [elapse in seconds = " + minutesBetween + "]");
			} catch (CleanseException e) {
				String msg = "CleanseException: " + e.getLocalizedMessage();
				indicateJobFailed(msg);
				throw new CleanseException("SIP-11066", msg, msg, e);
			} catch (DataAccessException e) {
				String msg = "DataAccessException: " + e.getLocalizedMessage();
				indicateJobFailed(msg);
				throw new CleanseException("SIP-11066", msg, msg, e);
			} catch (ReposException e) {
				String msg = "ReposException: " + e.getLocalizedMessage();
				indicateJobFailed(msg);
				throw new CleanseException("SIP-11066", msg, msg, e);
			} catch (IOException e)
			{
				String msg = "There was a file access error while trying to perform data cleansing.";

				indicateJobFailed(msg);
				throw new CleanseException("SIP-11066", msg, msg, e);
			} catch (SipRuntimeException e) {
				String msg = "SipRuntimeException: " + e.getLocalizedMessage();
				indicateJobFailed(msg);
				throw new CleanseException("SIP-11066", msg, msg, e);
			} catch (RuntimeException e) {
				// The runtime exception is first wrapped as SIP-11065 to produce the localized
				// message, then wrapped again as SIP-11066 for the caller.
				CleanseException ce = new CleanseException("SIP-11065", null, this, e);

				String msg = "CleanseException: " + ce.getLocalizedMessage();
				indicateJobFailed(msg);
				throw new CleanseException("SIP-11066", msg, msg, ce);
			} catch (Error e) {
				CleanseException ce = new CleanseException("SIP-11066", null, this, e);

				indicateJobFailed(ce.getLocalizedMessage());
				throw ce;
			} catch (DataCleanser.TooManyErrorsException exc) {
				indicateJobFailed("Cleansing aborted because there are too many errors");
			}
			finally {
				if (isRejectTableConstraintsDisabled) {
					generateConstraintsForRejectTable();
				}
				deleteWorkingFiles();
			}
		} catch (DataAccessException e) {
			throw new CleanseException(
					"SIP-11078",
					e.getMessage(),
					"There was a data access error while writing cleansing failure.",
					e);
		}
		finally {
			perfLog.debug("cleansetotal " + (System.currentTimeMillis() - startTime) + " " + this.mappingName + " " + (this.countInStaging + this.countInReject));
		}
	}

	/**
	 * Runs one distributed slice described by dcParams and never throws. Results go back through
	 * the parameter map: REJECT_MESSAGE if one was produced, ERROR when a failure was caught, and
	 * the exported, cleansed and rejected totals in every case.
	 */
	public void cleanDataDist(DistCleanseParams dcParams) {
		long startTime = System.currentTimeMillis();
		String msg = null;
		try {
			try {
				this.deltaTableName = dcParams.getDeltaTableName();
				this.cleanseTableName = dcParams.getCleanseTableName();
				// The slice works under the master's job ROWID, so its reject rows are tagged with
				// the global job rather than a new job-control row.
				this.jobControlItemName = dcParams.getGlobalJobId();

				String rejectMessage = doCleanse(dcParams);
				if (rejectMessage != null)
					dcParams.setMap("REJECT_MESSAGE", rejectMessage);
			}
			catch (CleanseException e) {
				msg = "CleanseException: " + e.getLocalizedMessage();
				indicateDistJobFailed(msg, dcParams);
			} catch (DataAccessException e) {
				msg = "DataAccessException: " + e.getLocalizedMessage();
				indicateDistJobFailed(msg, dcParams);
			} catch (ReposException e) {
				msg = "ReposException: " + e.getLocalizedMessage();
				indicateDistJobFailed(msg, dcParams);
			} catch (IOException e)
			{
				msg = "There was a file access error while trying to perform data cleansing: " + e.getLocalizedMessage();

				indicateDistJobFailed(msg, dcParams);
			} catch (SipRuntimeException e) {
				msg = e.getLocalizedMessage();
				indicateDistJobFailed(msg, dcParams);
			} catch (RuntimeException e) {
				msg = "Runtime Exception :" + e.getLocalizedMessage();

				indicateDistJobFailed(msg, dcParams);
			} catch (Error e) {
				msg = "Error :" + e.getLocalizedMessage();

				indicateDistJobFailed(msg, dcParams);
			} catch (DataCleanser.TooManyErrorsException exc) {
				msg = "Cleansing aborted because there are too many errors";

				indicateDistJobFailed(msg, dcParams);
			}
			finally {
				deleteWorkingFiles();
			}
		}
		finally {
			if (msg != null) {
				dcParams.setMap("ERROR", msg);
			}
			dcParams.setMap("TOTAL_EXPORTED", String.valueOf(this.totalRowCountExported));
			dcParams.setMap("TOTAL_CLEANSED", String.valueOf(this.cleanedRowCount));
			dcParams.setMap("TOTAL_REJECTED", String.valueOf(this.rejectedRowCount));
			perfLog.debug("cleansetotal " + (System.currentTimeMillis() - startTime) + " " + this.mappingName + " " + (this.countInStaging + this.countInReject));
		}
	}

	/**
	 * Runs the producer, worker and writer threads for the CL_SEQ range in dcParams and sums their
	 * counts into the instance counters. For example, start 1 and end 1000 give 1000 rows to
	 * process. Any thread failure reported by the monitor becomes SIP-11104 or SIP-11143, and an
	 * interrupt while joining becomes SIP-11103.
	 */
	private String cleanseDataByInternal(DistCleanseParams dcParams) throws IOException, DataCleanser.TooManyErrorsException, CleanseException {
		long startTime = System.currentTimeMillis();
		int recordsToProcess = dcParams.getClSeqEnd() + 1 - dcParams.getClSeqStart();

		BufferedReader dataToCleanReader = null;
		Writer cleanedDataWriter = null;
		Writer rejectedDataWriter = null;
		try
		{
			// The thread count is derived from the configured maximum, the multithreading
			// threshold and the size of the range.
			int optimalThreadCount = BatchJobUtil.getThreadCount(this.threadCount, this.minRecForMultithreading, recordsToProcess);
			LOGGER.info("Number of cleanse threads to run:" + optimalThreadCount);

			logDebug("Start cleaning data");

			this.totalRowCountProcessed = 0;

			ThreadMonitor cleanseThreadMonitor = new ThreadMonitor("DataCleanserManger", 0, dcParams
					.getManagingServerURL(), dcParams.getGlobalJobId(), this.connectionData);

			DataCleanserWriter cleanseWriter = null;
			DataCleanserWriter rejectedWriter = null;
			if (this.useJdbcLoader) {
				cleanseWriter = new DataCleanserJdbcWriter(this.connectionData, this.outputColumnNames, this.outputColumnLengths, getDateFormatter(), this.cleanseTableName, this.rejectTable
						.getPhysicalName(),
						optimalThreadCount);

				// The reject writer takes the reject column list with no lengths, and on the JDBC
				// path receives the same table names as the cleaned writer.
				rejectedWriter = new DataCleanserJdbcWriter(this.connectionData, this.rejectColumns, null, getDateFormatter(), this.cleanseTableName, this.rejectTable
						.getPhysicalName(),
						optimalThreadCount);
			}
			else
			{
				// Both files are written as UTF-8, and the field and line terminators depend on
				// the database type so that the file loader can read them.
				cleanedDataWriter = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(this.fileWithCleanData), "UTF-8"));

				rejectedDataWriter = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(this.fileWithRejectedData),
						"UTF-8"));

				cleanseWriter = new DataCleanserFileWriter(cleanedDataWriter, this.outputColumnNames, this.outputColumnLengths, getDateFormatter(), DataCleanserHelper.getFieldTerminator(this.connectionData
						.getDatabaseType()),
						DataCleanserHelper.getLineTerminator(this.connectionData
								.getDatabaseType()));

				rejectedWriter = new DataCleanserFileWriter(rejectedDataWriter, this.rejectColumns, null, getDateFormatter(), DataCleanserHelper.getFieldTerminator(this.connectionData
						.getDatabaseType()),
						DataCleanserHelper.getLineTerminator(this.connectionData
								.getDatabaseType()));
			}

			// With at least one row per thread, each worker gets its own producer; otherwise one
			// producer serves all workers. For example, 2 rows on 4 threads give a single producer
			// with workerCount 4.
			int recordsPerThread = recordsToProcess / optimalThreadCount;
			boolean multiThreadProducer = recordsPerThread >= 1;
			int producerThreadCount = multiThreadProducer ? optimalThreadCount : 1;

			DataCleanserProducer[] cleanseProducer = new DataCleanserProducer[producerThreadCount];
			int paramClSeqIncrement = recordsPerThread;
			int paramClSeqStart = 0;
			// Slices are built from the range start: with start 1, end 1000 and 3 threads, the
			// producers get 1-333, 334-666 and 667-1000, the last one taking the remainder.
			int paramClSeqEnd = dcParams.getClSeqStart() - 1;
			for (int i = 0; i < producerThreadCount; i++)
			{
				int workerCount;
				if (multiThreadProducer)
				{
					workerCount = 1;

					paramClSeqStart = paramClSeqEnd + 1;
					paramClSeqEnd += paramClSeqIncrement;

					if (producerThreadCount == i + 1)
					{
						paramClSeqEnd = dcParams.getClSeqEnd();
					}
				}
				else
				{
					workerCount = optimalThreadCount;
					paramClSeqStart = dcParams.getClSeqStart();
					paramClSeqEnd = dcParams.getClSeqEnd();
				}
				cleanseProducer[i] = new DataCleanserProducer(this.connectionData, this.externalCleanser, this.deltaTableName, this.cleansingBaseFile, workerCount, this.inputColumnNames.length, getDateFormatter(), this.inputColumnNames, this.inputColumnTypes, paramClSeqStart, paramClSeqEnd, i);

				cleanseProducer[i].start();
				cleanseThreadMonitor.add(cleanseProducer[i]);
			}

			DataCleanserWorker[] cleanseWorker = new DataCleanserWorker[optimalThreadCount];
			for (int i = 0; i < optimalThreadCount; i++)
			{
				DataCleanserProducer producer;
				if (multiThreadProducer)
				{
					producer = cleanseProducer[i];
				}
				else
				{
					producer = cleanseProducer[0];
				}
				// Each worker gets this instance, its producer, both shared writers and the job
				// ROWID, and is registered with the monitor so that a failure in any thread can
				// stop the job.
				cleanseWorker[i] = new DataCleanserWorker(this.connectionData, this, this.cleansingBaseFile, this.stagingTableRowId, this.tableObjectRowId, this.globalLibraries, cleanseWriter, rejectedWriter, producer, i, this.jobControlItemName);

				cleanseWorker[i].start();
				cleanseThreadMonitor.add(cleanseWorker[i]);
			}

			cleanseWriter.start();
			cleanseThreadMonitor.add(cleanseWriter);
			rejectedWriter.start();
			cleanseThreadMonitor.add(rejectedWriter);

			cleanseThreadMonitor.start();
			try {
				LOGGER.info("Waiting for workers to join");
				// Writers are shut down only after every worker and producer has joined, so no
				// worker can hand them a row after shutdown.
				for (int i = 0; i < optimalThreadCount; i++)
				{
					cleanseWorker[i].join();
				}

				LOGGER.info("Waiting for producers to join");
				for (int i = 0; i < producerThreadCount; i++)
				{
					cleanseProducer[i].join();
				}

				LOGGER.info("Shutting down cleanse writer");
				cleanseWriter.shutdown();
				cleanseWriter.join();

				LOGGER.info("Shutting down reject writer");
				rejectedWriter.shutdown();
				rejectedWriter.join();

				LOGGER.info("Shutting down cleanse thread monitor");
				// The monitor is stopped by interrupt only after all data threads have finished,
				// then its recorded failure is checked, with an exception taking precedence over
				// an error.
				cleanseThreadMonitor.interrupt();
				LOGGER.info("Waiting to join to cleanse monitor thread");
				cleanseThreadMonitor.join();
				LOGGER.info("All threads closed down");
				if (cleanseThreadMonitor.getFailedInd()) {
					Exception problemException = cleanseThreadMonitor.getFailureException();
					if (problemException != null) {
						LOGGER.error("At least one thread had an Exception and the job was shut down, check logs for further details");
						throw new CleanseException("SIP-11104", problemException.getMessage(), null, null);
					}
					Error problemError = cleanseThreadMonitor.getFailureError();
					if (problemError != null) {
						LOGGER.error("At least one thread had an Error and the job was shut down, check logs for further details");
						throw new CleanseException("SIP-11143", problemError.getMessage(), null, null);
					}
					LOGGER.error("At least one thread failed without an Exception or Error and the job was shut down, check logs for further details");
					throw new CleanseException("SIP-11104", "thread failed without an Exception or Error", null, null);
				}
			}
			catch (InterruptedException e) {
				throw new CleanseException("SIP-11103", null, null, e);
			}

			this.totalRowCountExported = 0;
			for (int i = 0; i < producerThreadCount; i++)
			{
				// The exported count is the sum over producers, and the cleaned and rejected
				// counts are sums over workers; verifyStagedData later compares these totals.
				this.totalRowCountExported += cleanseProducer[i]
						.getRowCountExported();
			}

			for (int i = 0; i < optimalThreadCount; i++)
			{
				// Added to the existing values, so counts from an earlier run on the same instance
				// would carry over.
				this.rejectedRowCount += cleanseWorker[i].getRejectedRowCount();
				this.cleanedRowCount += cleanseWorker[i].getCleanedRowCount();

				// Each worker's function log writers are flushed and closed here, once the worker
				// has finished with them.
				Map functionLoggers = cleanseWorker[i].getFunctionLoggers();
				Iterator iterator = functionLoggers.values().iterator();
				while (iterator.hasNext())
				{
					PrintWriter writer = (PrintWriter) iterator.next();
					writer.flush();
					writer.close();
				}
			}
			logDebug("Complete cleansing: Cleaned " + this.totalRowCountProcessed + " rows");
		}
		finally
		{
			IOUtil.closeQuietly(dataToCleanReader);
			// On the file path the writers are flushed and closed in all cases, so the files are
			// complete before insertDataIntoDatabase loads them.
			if (!this.useJdbcLoader)
			{
				close(cleanedDataWriter);
				close(rejectedDataWriter);
			}
			if (perfLog.isDebugEnabled()) {
				perfLog.debug("cleanseexecpipes " + (System.currentTimeMillis() - startTime) + " " + this.mappingName + " " + this.totalRowCountProcessed);
			}
		}
		return null;
	}

	/**
	 * Does nothing for null, which happens when opening the writers failed or the JDBC loader was
	 * used.
	 */
	private static void close(Writer writer) throws IOException {
		if (writer != null) {
			writer.flush();
			writer.close();
		}
	}

	/**
	 * Removes only the files made by loaders that insertDataIntoDatabase created; on the JDBC path
	 * there are none, and the KEEP setting skips the removal.
	 */
	private void deleteWorkingFiles() {
		if (this.deleteWorkingFiles) {
			if (this.cleanedDataFileLoader != null) {
				this.cleanedDataFileLoader.deleteWorkingFiles();
			}
			if (this.rejectedDataFileLoader != null)
				this.rejectedDataFileLoader.deleteWorkingFiles();
		}
	}

	/**
	 * Starts cleanData on a new thread and returns at once; the caller gets no result, and any
	 * failure is only logged.
	 */
	public void cleanDataAsynchronously() {
		new ExecutionThread().start();
	}

	private class ExecutionThread extends Thread {
		private ExecutionThread() {
		}

		@Override
		public void run() {
			try {
				DataCleanser.this.cleanData();
			} catch (Throwable e) {
				DataCleanser.LOGGER.error("Failed cleansing execution (in thread)", e);
			}
		}
	}

	/**
	 * Private marker type; cleanData and cleanDataDist catch it to record an abort for too many
	 * errors without rethrowing it.
	 */
	private class TooManyErrorsException extends Exception
	{
		private static final long serialVersionUID = 1L;
	}
}
