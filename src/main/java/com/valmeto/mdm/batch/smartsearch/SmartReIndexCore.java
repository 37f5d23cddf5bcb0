/*
 * Base for block-wise Smart Search reindexing inside batch tasks; subclasses supply the SQL
 * template, the per-block streams, and a row's UID and values. processBlock opens the block's
 * streams, reads every row into memory and flushes buffered writes. The rows whose SSS_IND maps to
 * an action become ReIndexItems, which BOSmartReIndexer receives through an in-process client that
 * calls SmartReIndexProcessor and adds its counts to the block's TaskResult; the block is then
 * committed. Each core owns a connection and StreamDeala, and after every block the streams are
 * closed and deala rolled back. getInstance returns a multiple-BOs core for unmerge, automerge and
 * delete requests, and a single-BO core otherwise.
 */
package com.valmeto.mdm.batch.smartsearch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.api.put.ActionType;
import com.valmeto.mdm.batch.automerge.AutomergeTaskInitialize;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.batch.delete.DeleteTaskInitialize;
import com.valmeto.mdm.batch.unmerge.BatchUnmergeTaskInitialize;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.batchcontroller.TaskInitialize;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.dba.deala.Stream;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.sss.BOSmartReIndexer;
import com.valmeto.mdm.sss.ReIndexItem;
import com.valmeto.mdm.sss.ReIndexItemBuilder;
import com.valmeto.mdm.sss.ReIndexValue;
import com.valmeto.mdm.sss.SmartReIndexProcessor;
import com.valmeto.mdm.sss.SmartReIndexRequest;
import com.valmeto.mdm.sss.SmartReIndexResponse;
import com.valmeto.mdm.sss.SmartSearchClient;
import com.valmeto.mdm.sss.SmartSearchRequest;
import com.valmeto.mdm.sss.SmartSearchResponse;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.TransientTableManager;
import com.valmeto.mdm.util.TransientTableType;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

abstract class SmartReIndexCore {
  protected final StreamDeala deala;
  /**
   * Unmodifiable column sets keyed by BO name; seeded with mrmTable in the constructor and filled
   * lazily by getSeachableColumnsForBo.
   */
  protected Map<String, Set<String>> seachableColumns = new HashMap<>();
  protected MrmTable mrmTable = null;
  /**
   * Filled by createStreams for the current block and closed by cleanUpBlock.
   */
  protected List<Stream<Row>> streamsSource = new ArrayList<>();
  protected String drivingTableName = null;

  protected abstract String getSqlTemplate();
  protected abstract String getUid(Row row);
  protected abstract List<ReIndexValue> getValues(Row row);
  protected abstract void createStreams(long block) throws Exception;
  protected abstract Logger getLogger();

  private ConnectionData connectionData = null;
  private MrmRepository mrmRepository = null;
  private SmartSearchHelper helper = null;
  private Connection connection = null;
  private boolean reIndexChildren = true;

  /**
   * Opens a dedicated connection and closes it again if creating the StreamDeala or resolving the
   * LSSO transient table name fails. Batch update mode holds writes until flush.
   */
  protected SmartReIndexCore(ConnectionData connectionData, MrmRepository mrmRepository, MrmTable mrmTable) throws DataAccessException, SQLException {
    this.connectionData = connectionData;
    this.mrmRepository = mrmRepository;
    this.mrmTable = mrmTable;
    this.helper = getHelper();
    seachableColumns.put(mrmTable.getName(), Collections.unmodifiableSet(
        SmartSearchHelper.getInstance().getSearchableColumns(mrmRepository, mrmTable)));
    connection = BatchConnectionFactory.createConnection(connectionData.getDatabaseId());
    try {
      deala = new StreamDeala(connection, mrmRepository);
      deala.setBatchUpdate(true);
      drivingTableName
          = TransientTableManager.getTransientTableName(mrmTable, TransientTableType.LSSO);
    } catch (Exception e) {
      connection.close();
      throw e;
    }
  }

  /**
   * @param reIndexChildren the reIndexChildren to set
   */
  public void setReIndexChildren(boolean reIndexChildren) {
    this.reIndexChildren = reIndexChildren;
  }

  public void processBlock(long block, TaskResult blockResult) throws Exception {
    try {
      // Order matters: buffered writes are flushed before reindexing reads them, and the commit
      // comes only after reindexing succeeds. On failure, cleanUpBlock's rollback discards the
      // block's work.
      createStreams(block);
      List<Row> sourceRows = processUnits();
      deala.flush();
      reIndex(sourceRows, blockResult);
      deala.commit();
    } finally {
      cleanUpBlock();
    }
  }

  /**
   * Rollback errors are only logged, so cleanup never hides the exception that ended the block.
   */
  private void cleanUpBlock() {
    for (Stream<Row> stream : streamsSource) {
      BatchJobUtil.closeStream(stream);
    }
    try {
      deala.rollback();
    } catch (SQLException e) {
      getLogger().warn(e);
    }
  }

  /**
   * Logs SQL statistics, cleans up the current block and closes deala.
   */
  public void forceRelease() {
    deala.logSqlStatistic();
    cleanUpBlock();
    deala.close();
  }

  /**
   * Prefixes each searchable column except ROWID_OBJECT with "bo." and always ends with
   * LAST_UPDATE_DATE. Example: {NAME, ROWID_OBJECT} gives "bo.NAME,bo.LAST_UPDATE_DATE". The
   * column list, driving table and BO name fill the template's format arguments in that order.
   */
  protected String getSelectSql(String boName) {
    StringBuilder s = new StringBuilder();
    final Set<String> seachableColumnsForTable = getSeachableColumnsForBo(boName);
    for (String seachableColumn : seachableColumnsForTable) {
      if (! "ROWID_OBJECT".equals(seachableColumn)) {
        s.append("bo.").append(seachableColumn).append(',');
      }
    }
    s.append("bo.").append("LAST_UPDATE_DATE");
    return String.format(getSqlTemplate(), s.toString(), drivingTableName, boName);
  }

  private Set<String> getSeachableColumnsForBo(String boName) {
    Set<String> columns = seachableColumns.get(boName);
    if (columns == null) {
      MrmTable bo = mrmRepository.findTableByName(boName);
      columns = Collections.unmodifiableSet(
          SmartSearchHelper.getInstance().getSearchableColumns(mrmRepository, bo));
      seachableColumns.put(boName, columns);
    }
    return columns;
  }

  /**
   * Requests from unmerge, automerge and delete tasks get the multiple-BOs core; all other
   * requests get the single-BO core.
   */
  public static SmartReIndexCore getInstance(TaskInitialize request, ConnectionData connectionData, MrmRepository mrmRepository)
      throws DataAccessException, SQLException {
    SmartReIndexCore core = null;
    MrmTable mrmTable = mrmRepository.findTableById(request.m_boRowidTable);
    if (! (request instanceof BatchUnmergeTaskInitialize) &&
        ! (request instanceof AutomergeTaskInitialize) &&
        ! (request instanceof DeleteTaskInitialize)) {
      core = new SmartReIndexSingleBoCore(connectionData, mrmRepository, mrmTable);
    } else {
      core = new SmartReIndexMultipleBosCore(connectionData, mrmRepository, mrmTable);
    }
    return core;
  }

  protected SmartSearchHelper getHelper() {
    return SmartSearchHelper.getInstance();
  }

  private void reIndex(List<Row> sourceRows, TaskResult blockResult) throws SipException {
    List<ReIndexItem> items = new ArrayList<ReIndexItem>();
    // Every source row is counted before rows with no action are skipped.
    blockResult.increaseMetricValue(124L, sourceRows.size());
    for (Row row : sourceRows) {
      String rowId = MetaDataUtils.getFormatedRowidObject(row.getString("ROWID_OBJECT"));
      // A row without SSS_IND is read as 0 before conversion to an action.
      ActionType actionType = helper.convertIntToAction(row.getInteger("SSS_IND", 0));
      if (!ActionType.NO_ACTION.equals(actionType)) {
        boolean deleted = ActionType.DELETE.equals(actionType);

        String uid = getUid(row);

        // DELETE actions become items flagged deleted; all other actions are indexed normally.
        items.add(ReIndexItemBuilder.createItem(uid, rowId, getValues(row), deleted));
      }
    }
    SmartReIndexProcessor processor = new SmartReIndexProcessor(mrmRepository, connectionData);
    // The in-process client runs the processor directly and adds its reindexed, deleted and failed
    // counts to blockResult.
    SmartSearchClient localSmartSearchClient = new LocalSmartSearchClient(processor, blockResult, isMultiBO());
    BOSmartReIndexer boSmartReIndexer = new BOSmartReIndexer();
    boSmartReIndexer.setSmartSearchClient(localSmartSearchClient);
    boSmartReIndexer.reIndexBaseObject(items, mrmRepository, connectionData.getDatabaseId(), reIndexChildren);
  }

  private List<Row> processUnits() throws SQLException, DataAccessException {
    List<Row> sourceRows = new ArrayList<>();
    for (Stream<?> streamSource: streamsSource) {
      this.processUnits(streamSource, sourceRows);
    }
    return sourceRows;
  }

  /**
   * Reads until the stream returns null, then closes it, so each source stream is consumed exactly
   * once per block.
   */
  private void processUnits(Stream<?> streamSource, List<Row> sourceRows) throws SQLException, DataAccessException {
    while (true) {
      Row sourceRow = (Row) streamSource.read();

      if (sourceRow == null) {
        break;
      }

      sourceRows.add(sourceRow);
    }

    streamSource.close();
  }

  static class LocalSmartSearchClient implements SmartSearchClient {
    private SmartReIndexProcessor processor;
    private TaskResult blockResult;
    private boolean isMultiBO;
    LocalSmartSearchClient(SmartReIndexProcessor processor, TaskResult blockResult, boolean isMultiBO) {
      this.processor = processor;
      this.blockResult = blockResult;
      this.isMultiBO = isMultiBO;
    }

    @Override
    public void reIndex(SmartReIndexRequest reIndexRequest) throws SipException {
      try {
        processor.setMultiBO(isMultiBO);
        SmartReIndexResponse response = processor.reIndex(reIndexRequest);
        blockResult.increaseMetricValue(121L, response.getReIndexed());
        blockResult.increaseMetricValue(122L, response.getDeleted());
        blockResult.increaseMetricValue(123L, response.getFailed());
      } catch (SQLException e) {
        // SQL failures from the processor surface as SipException SIP-05001 with the cause kept.
        throw new SipException("SIP-05001",
            null, null, e);
      }
    }

    @Override
    public SmartSearchResponse search(SmartSearchRequest request) throws SipException {
      // This client serves only reindexing.
      throw new UnsupportedOperationException();
    }
  }

  public boolean isMultiBO() {
    return false;
  }

  /**
   * Reindexes the given rows into a fresh TaskResult instead of a block's result.
   */
  protected TaskResult updateIndexesSingleBo(List<Row> row) throws SipException {
    TaskResult result = new TaskResult();
    reIndex(row, result);
    return result;
  }

  /**
   * Always builds a single-BO core for the given table.
   */
  public static SmartReIndexCore getInstance(ConnectionData connectionData, MrmRepository mrmRepository, MrmTable mrmTable)
      throws DataAccessException, SQLException {
    return new SmartReIndexSingleBoCore(connectionData, mrmRepository, mrmTable);
  }
}
