/*
 * Runs a batch unmerge for one base object. execute first calls initialize to set up the
 * repository, the connection and the StreamDeala. It then registers a job, locks the base object
 * and builds a driving table from the source table. If that table has rows, it locks the child
 * tables and starts a worker chain that processes numbered blocks in parallel. Each worker's
 * TaskResult is added into overallResult, which then becomes the job metrics and decides between a
 * successful and a warning status. The finally block releases the lock group, cleans the job's
 * transient tables and closes the connection, whether the run succeeded or failed.
 */
package com.valmeto.mdm.batch.unmerge;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.AppPropertyAcccessor;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.ColumnDdl;
import com.torsanor.util.database.ddl.CreateTableBuilder;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.LiteralColumn;
import com.valmeto.mdm.api.BoRegistryEventPublisher;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.batch.smartsearch.SmartReIndexWorker;
import com.valmeto.mdm.batchcontroller.BatchJob;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.batchcontroller.TaskInitialize;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.batchcontroller.taskprovider.TaskProvider;
import com.valmeto.mdm.batchcontroller.taskprovider.TaskProviderFactory;
import com.valmeto.mdm.dba.deala.CmxLock;
import com.valmeto.mdm.dba.deala.CmxLockException;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.jobcontrol.JobControl;
import com.valmeto.mdm.jobcontrol.JobType;
import com.valmeto.mdm.loadbalance.ProcessServerType;
import com.valmeto.mdm.loadbalance.WorkerChain;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.SqlHelper;
import com.valmeto.mdm.util.TransientTableManager;
import com.valmeto.mdm.util.TransientTableType;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;

/*
 *
 * Batch unmerge voice of orchestra.
 *
 */
public  class  BatchUnmerge extends BatchJob {

	private static final Logger LOGGER = Logger.getLogger(BatchUnmerge.class);

	/**
	 * Both values are read from application properties once, when the job object is built.
	 * blockSize also controls how the driving table numbers its rows into blocks.
	 */
	private final int blockSize = BatchUnmergeHelper.getBlockSizeForBatchUnmerge();
	private final int threadCount = BatchUnmergeHelper.getThreadCountForBatchUnmerge();

	private final ConnectionData connectionData;
	private final String boName;
        private final String sourceTableName;
	private String userName;
	private MrmRepository repos;
	private MrmBaseObject bo;
	/**
	 * Owned by this job: opened in initialize and closed in execute's finally block.
	 */
	private Connection connection;
	private StreamDeala deala;
	/**
	 * Name of the driving table built in prepareDrivingTable; workers receive it through
	 * createTaskInitialize.
	 */
	private String processTable;
	/**
	 * Highest block number plus one, set only when the driving table has rows, which is the only
	 * case in which workers are started.
	 */
	private Long noOfBlocksToProcess;
	private Long totalRecords;

	private TaskResult overallResult;
	private String rowidJob;
	private String jobName;
    private boolean treeUnmerge = false;
	/**
	 * Group returned by acquireLock; the child locks join it, and releaseLock frees the whole
	 * group at once.
	 */
	private String lockGroup;
    /**
     * A null or empty value means no output table is created.
     */
    private String outputTable = null;
    private BatchJobUtil.SourceType sourceType;
    private boolean smartSearchConfigExists = false;

    public BatchUnmerge(ConnectionData aConnectionData, String aBoName, String aSourceTableName,
                        boolean aTreeUnmerge, String outputTableName)
    {
		connectionData = aConnectionData;
		// Normalized before it is used in the job name, the repository lookup and job
		// registration; a null name throws NullPointerException here.
		boName = aBoName.trim().toUpperCase();
		outputTable = outputTableName;
        sourceTableName = aSourceTableName;
		jobName = "Batch Unmerge of " + boName;
		treeUnmerge = aTreeUnmerge;

		overallResult = new TaskResult();
	}

	/**
	 * Same as the full constructor, but with no output table.
	 */
	public BatchUnmerge(ConnectionData aConnectionData, String aBoName, String aSourceTableName, boolean aTreeUnmerge) {
		this(aConnectionData, aBoName, aSourceTableName, aTreeUnmerge, null);
	}

	@Override
	public void execute() throws DataAccessException {
		long startTime = System.currentTimeMillis();
		LOGGER.info("start batch unmerge: " + boName);
		try {
                                        // initialize must come first because every later step uses
                                        // deala, repos and bo. registerJob must run before
                                        // prepareData because transient tables are created under
                                        // rowidJob.
                                        initialize();
                                        registerJob();
                                        acquireLock();
			// When the driving table is empty, no child locks are taken and no workers start, but
			// the job is still marked complete with no metrics.
			boolean hasData = prepareData();
			if (hasData) {
				lockChildren();
				String databaseId = connectionData.getDatabaseId();
                                List<WorkerChain.Item> workers = new ArrayList<>();
                                workers.add(new WorkerChain.Item(BatchUnmergeWorker.class, ProcessServerType.BATCH));

				// The re-index worker is chained after the unmerge worker and runs on a search
				// process server, only when smart search is configured and enabled.
				if (smartSearchConfigExists) {
                    workers.add(new WorkerChain.Item(SmartReIndexWorker.class, ProcessServerType.SEARCH));
				}
				WorkerChain workerChain = new WorkerChain(workers);
				// The worker count, block size and block count given here match the task provider
				// created in createTaskProvider.
				startWorkers(workerChain,
					threadCount,
					blockSize,
					noOfBlocksToProcess,
					databaseId,
					((AbstractConnectionData) connectionData).getEncryptedDatabasePassword());
			}
			markJobAsComplete();
			// Published only after the job status has been committed as complete.
			BoRegistryEventPublisher.getInstance().publishBatch(repos, deala.getDatabaseId(), boName);
		} catch (Exception e) {
        							// The job is marked failed with the exception's message. If
        							// that marking fails it is only logged, so the original
        							// exception is still the one wrapped and thrown.
        							LOGGER.error(e);
        							try {
        								markJobAsFail(e.getLocalizedMessage());
        							} catch (SQLException e1) {
        								LOGGER.error(e1);
        							}
        							throw new DataAccessException(e, "Batch Unmerge failed!");
		} finally {
			releaseLock();
            		// Removes the transient tables created under this job's rowid, such as the
            		// driving table and the smart search table.
            		TransientTableManager.clean(connection, connectionData.getDatabaseId(), rowidJob);
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					LOGGER.warn(e);
				}
			}
		}
		long endTime = System.currentTimeMillis();
		long elapse = calculateElapseTime(startTime, endTime);
		LOGGER.info("batch unmerge elapsed: " + UberUtil.toElapsedTime(elapse));
		long numberOfProcessedXrefs = getNumberOfProcessedXrefs();
		// Integer arithmetic: 5000 xrefs in 2500 ms gives 5000 * 1000 / 2500 = 2000 records per
		// second.
		long speed = numberOfProcessedXrefs * BatchUnmergeHelper.MSEC_IN_SEC / elapse;
		LOGGER.info("batch unmerge speed: " + speed + " records/second");
		LOGGER.info("XREFs processed: " + numberOfProcessedXrefs);
	}

	/**
	 * Locks every child table of the base object into the same lock group so that releaseLock
	 * frees them together; without children, it returns without locking.
	 */
	private void lockChildren() throws CmxLockException {
		List<ForeignKey> childrenForeignKeys = MetaDataUtils.getChildren(repos, bo);
		if (childrenForeignKeys == null || childrenForeignKeys.isEmpty()) {
			return;
		}
		LOGGER.info("acquire lock on children");
		for (ForeignKey fk : childrenForeignKeys) {
			lock(fk.getChildBoTableRowid());
		}
	}

	/**
	 * Uses the lock type and operation type defined for job type "BU" and joins the group taken in
	 * acquireLock.
	 */
	private void lock(String boRowidObject) throws CmxLockException {
		CmxLock.acquire_lock(deala,
				boRowidObject,
				JobType.getJobLockType("BU"),
				JobType.getJobOperationType("BU"),
				"BU",
				null,
				lockGroup,
				null,
				0);
	}

	/**
	 * Adds up every metric value in overallResult, whatever its metric id.
	 */
	public long getNumberOfProcessedXrefs() {
		if (overallResult == null) {
			return 0;
		}
		Long allCount = 0L;
		for (Long count : overallResult.values()) {
			allCount += count;
		}
		return allCount;
	}

	@Override
	protected TaskProvider createTaskProvider() {
		// Built from the same block count that prepareData derived from the driving table.
		return TaskProviderFactory.createSequentialTaskProvider(noOfBlocksToProcess);
	}

	@Override
	protected TaskInitialize createTaskInitialize() {
		// Workers receive the database id, the user, the base object's table rowid, the driving
		// table, the tree flag and the output table name.
		BatchUnmergeTaskInitialize taskInitialize = new BatchUnmergeTaskInitialize();
		taskInitialize.m_databaseId = connectionData.getDatabaseId();
		taskInitialize.m_user = userName;
		taskInitialize.m_rowidJob = null;
		taskInitialize.m_boRowidTable = bo.getRowid();
		taskInitialize.m_referenceTable = processTable;
		taskInitialize.isTreeUnmerge = treeUnmerge;
		taskInitialize.setOutputTableName(outputTable);
		return taskInitialize;
	}

	@Override
	protected String getJobName() {
		return jobName;
	}

	@Override
	protected void handleTaskResult(TaskResult result) {
		// Values reported under the same metric id are added to the running total, so every task
		// result contributes to the overall counts.
		overallResult.updateTaskResult(result);
	}

	/**
	 * Locks the base object table with lock type 'B' under the job name. The returned group is
	 * stored for the child locks and for the release.
	 */
	private void acquireLock() throws CmxLockException {
		lockGroup = CmxLock.acquire_lock(deala,
				bo.getRowid(),
				false,
				'B',
				jobName,
				null,
				null,
				null,
				0);
	}

	private void initialize() throws ReposException, DataAccessException, SQLException {
		userName = connectionData.getConnectedUser().getName();
		repos = MetaDataUtils.getMrmRepository(connectionData);
		connection = BatchConnectionFactory.createConnection(connectionData.getDatabaseId());
		deala = new StreamDeala(connection, repos);
		sourceType = BatchJobUtil.getTypeOfSourceTable(deala, sourceTableName);
		// This is the same condition BatchUnmergeCore uses to decide whether to collect re-index
		// items.
		smartSearchConfigExists = repos.getSearchableCOConfig() != null &&
				!repos.getSearchableCOConfig().getSearchableRoots().isEmpty() &&
				AppPropertyAcccessor.getInstance().isSmartSearchEnabled();
		bo = repos.findBaseObjectByName(boName);
		if (bo == null) {
			// An unknown base object name stops the job before any lock is taken.
			throw new DataAccessException("SIP-16067", boName, null, null);
		}
	}

    /**
     * Drops and recreates the output table. A failed drop is ignored because the table may not
     * exist yet, but a failed create propagates and fails the job.
     */
    private void prepareOutputTable() throws SQLException {
        if (StringUtils.isEmpty(outputTable)) {
            return;
        }
        CreateTableBuilder outputTableBuilder = getOutputTableBuilder();
        try {
            SqlHelper.executeDdl(connection, "DROP TABLE " + outputTable);
        } catch (SQLException ignored) { // drop table failed - it's ok, the table may not exist yet.
            LOGGER.debug(ignored);
        }
        SqlHelper.executeDdl(connection, outputTableBuilder.getDdlText(connectionData.getDatabaseType()));
    }

	private void prepareDrivingTable() throws SQLException {
        // Whether the source table has an EXPLODE_NODE_IND column is passed on to the driving
        // table build.
        boolean explodeNode = checkExplodeNodeExists(sourceTableName);
		processTable = BatchJobUtil.createDrivingTable(connection, repos, rowidJob,
			bo, sourceTableName, sourceType, blockSize, TransientTableType.BUM, explodeNode);
	}

	/**
	 * Returns true only when the driving table has rows; in that case it also sets the block count
	 * and the record count.
	 */
	private boolean prepareData() throws SQLException, DataAccessException {
		LOGGER.debug(String.format("The source table %s is %s driving table...", sourceTableName, sourceType));
		prepareOutputTable();
		prepareDrivingTable();
		if (BatchJobUtil.tableIsEmpty(deala, processTable)) {
			totalRecords = 0L;
			return false;
		}
		Integer parallelDegree = BatchJobUtil.getParallelDegree(bo);
		// The driving table is analyzed and committed before workers start querying it.
		deala.analyzeTable(processTable, parallelDegree);
		deala.commit();
		List<Row> rows = deala.query(null, "SELECT MAX( block ) MAXBLOCK, COUNT(1) TOTALCOUNT FROM " + processTable);
		noOfBlocksToProcess = rows.get(0).getLong("MAXBLOCK");
		// The block count is the highest block number plus one; for example, a MAXBLOCK of 4 gives
		// 5 tasks.
		noOfBlocksToProcess++;
		LOGGER.info("number of blocks: " + noOfBlocksToProcess);
		totalRecords = rows.get(0).getLong("TOTALCOUNT");
		LOGGER.info("number of records: " + totalRecords);
		prepareSearchOutputTable();
		return true;
	}

	/**
	 * Creates the smart search table as an empty copy of a select with columns BLOCK, BO_NAME,
	 * ROWID_OBJECT and SSS_IND. WHERE 1=2 copies only the structure, and casting the empty literal
	 * gives BO_NAME a VARCHAR(30) type.
	 */
	private void prepareSearchOutputTable() throws SQLException {
		if (smartSearchConfigExists) {
			StringBuilder select = new StringBuilder();
			LiteralColumn blockColumn = new LiteralColumn(0, "BLOCK");
			Column boColumn = new CastColumn(new LiteralColumn(""), "VARCHAR(30)", "BO_NAME");
			LiteralColumn sssColumn = new LiteralColumn(0, "SSS_IND");

			select.append("SELECT ");
			select.append(blockColumn.getColumnRepresentation(DatabaseType.getDatabaseType(deala.getConnection())))
				.append(", ");
			select.append(boColumn.getColumnRepresentation(DatabaseType.getDatabaseType(deala.getConnection())))
				.append(", ");
			select.append("ROWID_OBJECT, ");
			select.append(sssColumn.getColumnRepresentation(DatabaseType.getDatabaseType(deala.getConnection())));
			select.append(" FROM ").append(bo.getName());
			select.append(" WHERE 1=2 ");

			// create lsso by select
			TransientTableManager.create(deala.getConnection(), repos, rowidJob,
				bo.getName(), TransientTableType.LSSO, select.toString(), false);
		}
	}

    /**
     * Reads a single row only to learn the source table's column names.
     */
    private boolean checkExplodeNodeExists(String tableName) throws SQLException {
        Row sourceRow = deala.querySingleRow(null, "SELECT t.* from " + tableName + " t");
        return sourceRow.getFieldNames().contains("EXPLODE_NODE_IND");
    }

	/**
	 * Copies the name, type, length, precision and scale of an XREF column so the output table
	 * matches the base object's XREF definition.
	 */
	private  ColumnDdl getColumnDdl(String columnName) {
		MrmColumn column = bo.getXrefTable().findColumnByName(columnName);
		ReposColumnDataObject columnDataObject = column.getColumn();
		return new ColumnDdl(columnDataObject.getColumnName(), column.getDataType(),
			columnDataObject.getDataLength(),
			CompensationUtil.getDataPrecision(columnDataObject),
			CompensationUtil.getDataScale(columnDataObject), true, false);
	}
	private CreateTableBuilder getOutputTableBuilder() {
        CreateTableBuilder outputTableBuilder = new CreateTableBuilder(outputTable);
        outputTableBuilder.addColumn(new ColumnDdl("BO_TABLE", DataType.VARCHAR, BatchUnmergeHelper.BO_TABLE_COLUMN_LENGTH, true));
        outputTableBuilder.addColumn(getColumnDdl("ROWID_XREF"));
        outputTableBuilder.addColumn(getColumnDdl("PKEY_SRC_OBJECT"));
        outputTableBuilder.addColumn(getColumnDdl("ROWID_SYSTEM"));
        outputTableBuilder.addColumn(new ColumnDdl("EXPLODE_NODE_IND", DataType.INT, 0, true));
        outputTableBuilder.addColumn(new ColumnDdl("PROCESSED_DATE", DataType.TIMESTAMP, 0, true));
        return outputTableBuilder;
    }

	/**
	 * Every metric value is summed into metric 7 for the job metrics. Metrics 11, 110 and 120 are
	 * then checked in that order, and the first non-zero one gives a warning or error status; for
	 * example, 0 for 11 and 3 for 110 gives a warning status.
	 */
	private void markJobAsComplete() throws CmxLockException, SQLException {
		LOGGER.info("update job status");
		TaskResult finalResult = new TaskResult();
		for (Long amount : overallResult.values()) {
			finalResult.increaseMetricValue(7L, amount);
		}
		jobControl.setJobMetrics(deala, finalResult);
		// check the error metrics one after another
		long errors = overallResult.get(11L);
              if (errors == 0) {
                  errors = overallResult.get(110L);
              }
              if (errors == 0) {
                  errors = overallResult.get(120L);
              }
              if (errors == 0) {
                  jobControl.setJobStatusToSuccessful(deala);
		} else {
			jobControl.setJobStatusToHasWarningOrError(deala);
		}
		deala.commit();
	}

	/**
	 * Rolls back the open transaction before writing the failed status. The status is written only
	 * if the job was registered, because an unregistered job has nothing to update.
	 */
	private void markJobAsFail(String failMessage) throws CmxLockException, SQLException {
		deala.rollback();
		if (jobControl != null && jobControl.isRegisteredSuccessfully()) {
			jobControl.setJobStatusToFail(deala, failMessage);
			deala.commit();
		}
	}

	/**
	 * deala is null when initialize failed before creating it. Lock errors are only logged so that
	 * the rest of the cleanup still runs.
	 */
	private void releaseLock() {
		try {
			if (deala != null) {
				CmxLock.release_locks(deala, lockGroup, false);
			}
		} catch (CmxLockException e) {
			LOGGER.error(e);
		}
	}

	/**
	 * Commits only on successful registration. rowidJob is read either way and later keys the
	 * transient tables.
	 */
	private void registerJob() throws DataAccessException {
		LOGGER.info("register job");
		try {
			jobControl = new JobControl(deala, repos, userName, boName, "BU", null, null);
			jobControl.registerJob(deala);
			rowidJob = jobControl.getRowidJob();
			if (jobControl.isRegisteredSuccessfully()) {
				deala.commit();
			}
		} catch (Exception e) {
			throw new DataAccessException(e, e.getLocalizedMessage());
		}
	}
}
