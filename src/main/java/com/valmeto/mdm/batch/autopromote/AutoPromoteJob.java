package com.valmeto.mdm.batch.autopromote;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.api.hubstate.PromotionStatistics;
import com.valmeto.mdm.api.hubstate.SetHubState;
import com.valmeto.mdm.api.hubstate.SetHubStateParametersContainer;
import com.valmeto.mdm.batch.JobAdapter;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.jobcontrol.JobControl;
import com.valmeto.mdm.sss.BOSmartReIndexer;
import com.valmeto.mdm.sss.ReIndexItem;
import com.valmeto.mdm.sss.ReIndexItemBuilder;
import com.valmeto.mdm.statemanagement.HubStateModule;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.RecordKey;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Batch promotion with smart re-indexing. The class executes batch promotion and does incremental update
 * to full text search tables if enabled.
 */
public class AutoPromoteJob extends JobAdapter {

  protected static final int DEFAULT_RE_INDEX_SIZE = 250;
  /** 
   * Property name for defining smart index size for batch promote
   * Default value is 250
   */
  protected static final String PROMOTE_RE_INDEX_SIZE = "cmx.server.batch.autopromote.reindex.size";  
  
  /**
   * Preferred SI rebuild size for batch promote. Default is 250. 
   * Allowed values are between 1 and 5000.
   */
  private int reIndexBlockSize = AppProperties.getInstance().getIntProperty(PROMOTE_RE_INDEX_SIZE, DEFAULT_RE_INDEX_SIZE);
  private boolean searchableConfigExists;
  private BOSmartReIndexer boSmartReIndexer;
  private MrmRepository mrmRepository;
  
  /**
   * Constructor
   * 
   * @param repos the repository
   */
  public AutoPromoteJob(MrmRepository repos) {
    
    // Values outside 1..5000 fall back to 250, so a zero, negative or oversized property never
    // reaches the block list capacity or flush threshold.
    if (reIndexBlockSize <= 0 || reIndexBlockSize > 5000) {
      // Fail safe to default value
      reIndexBlockSize = DEFAULT_RE_INDEX_SIZE;
    }
    this.mrmRepository = repos;
    // Re-indexing is set up only when the repository has at least one searchable root; otherwise
    // boSmartReIndexer stays null and every re-index step is skipped.
    searchableConfigExists =
        repos.getSearchableCOConfig() != null && !repos.getSearchableCOConfig().getSearchableRoots().isEmpty();
    if (searchableConfigExists) {
      boSmartReIndexer = new BOSmartReIndexer();
    }
  }
  
  /**
  * Execute the job.
  *
  * @param boTable the base object to promote
  * @param deala the deala object
  * @param connectionData the connection data object
  * @param conn the connection used to read the records to promote
  * @param jobControl the job control object
  * @param xrefListToBePromoted the table listing the xrefs to be promoted
  * @param allowCommitInd the allow commit indicator
  * @param batchRowidLock the batch lock rowid
  * @throws Exception if an error occurs
  */
  
  public void execute(MrmBaseObject boTable, StreamDeala deala, ConnectionData connectionData, 
                      Connection conn,JobControl jobControl, 
                      String xrefListToBePromoted, Boolean allowCommitInd,String batchRowidLock) throws Exception 
                      {
    
    if (boTable == null) {
      throw new SipRuntimeException("SIP-14508", new String[]{"ExecuteBatchPromote"}, null, null);
    }
     
    MrmTable xrefTable = boTable.getXrefTable();

    Statement st = null;
    String sql = null;
    ResultSet rs  = null;
    try {
      // The xref list must be a table with a ROWID_XREF column
      if (xrefListToBePromoted != null) {
        // Checks the data dictionary for exactly one ROWID_XREF column on the named table,
        // compared upper-cased; any other count rolls back and fails before promotion starts.
        sql =
              "SELECT COUNT( * ) FROM " + getUserColumns(connectionData) + " T "
                  + "WHERE  T.TABLE_NAME = ? " + "AND T.COLUMN_NAME = 'ROWID_XREF'";
        int rowCount = deala.queryInteger(sql, xrefListToBePromoted.toUpperCase());
        if (rowCount != 1) {
          deala.rollback();
          throw new SipRuntimeException("SIP-14511", new String[] {xrefListToBePromoted}, null, null);
        }
      }
    
      // The promote query reads on the caller's connection while hub state changes go through
      // SetHubState, so the result set stays open across every promotion.
      sql = getSqlForPromote(xrefListToBePromoted, boTable, xrefTable);
      st = conn.createStatement();
      rs = executeQuery(st, sql);
      SetHubState setHubState = new SetHubState(connectionData, batchRowidLock);
      
      RecordKey recordKey = new RecordKey();
      long autopromotedRecords = 0;
      long interactIdProtectedRecords = 0;
      long alreadyActiveRecords = 0;
      long deletedXrefRecords = 0;
      long deletedBoRecords = 0;
      // An immutable empty list is kept when search is off; it is only ever read by isEmpty, never
      // added to.
      List<BaseObjectRow> updatedRows = Collections.emptyList();
      if (searchableConfigExists) {
        updatedRows= new ArrayList<BaseObjectRow>(reIndexBlockSize);
      }
      while (rs.next()) {
        String pkeySrcObject = rs.getString("PKEY_SRC_OBJECT");
        String rowidSystem = rs.getString("ROWID_SYSTEM");
        Timestamp periodStartDate = rs.getTimestamp("PERIOD_START_DATE");
        Timestamp periodEndDate = rs.getTimestamp("PERIOD_END_DATE");
        // getInt returns 0 for a SQL NULL, so a null indicator maps to PENDING below.
        Integer xrefHubStateInd = rs.getInt("XREF_HUB_STATE_IND");
        
        // One RecordKey is reused for every row; all four fields are overwritten each time so no
        // value carries over.
        recordKey.setSystemName(ReposSystem.getSystemViaRowId(connectionData, rowidSystem).getName());
        recordKey.setSourceKey(pkeySrcObject);
        recordKey.setPeriodStartDate(periodStartDate);
        recordKey.setPeriodEndDate(periodEndDate);
        
        try {
          SetHubStateParametersContainer paramsContainer = new SetHubStateParametersContainer("BASE_OBJECT." + boTable.getName(),
              null, ReposSystem.getSystemViaRowId(connectionData, rowidSystem).getName(), pkeySrcObject, null, false, connectionData.getConnectedUser().getUserName());
          // Indicator 1 maps to ACTIVE, 0 to PENDING and any other value to DELETED.
          PromotionStatistics stats = setHubState.setHubState(recordKey, HubStateModule.PROMOTE, xrefHubStateInd == 1 ? HubStateIndicator.ACTIVE : 
            xrefHubStateInd == 0 ? HubStateIndicator.PENDING : HubStateIndicator.DELETED, paramsContainer, false);
          if (searchableConfigExists) {
            // Re-index in blocks of reIndexBlockSize rows
            updatedRows.addAll(setHubState.getUpdatedRows());
            // Rows are flushed once the buffer reaches the block size; one promotion can add
            // several rows, so a flush may hold more than reIndexBlockSize, e.g. 249 plus 3 gives
            // 252.
            if (updatedRows.size() >= reIndexBlockSize) {
              smartReIndex(updatedRows, connectionData);
              updatedRows.clear();
            }
          }
          autopromotedRecords += stats.getAutopromotedRecordsCount();
          deletedXrefRecords += stats.getDeletedXrefRecordsCount();
          deletedBoRecords += stats.getDeletedBoRecordsCount();
        } catch (SipRuntimeException exception) {
          // Records refused with SIP-40404 or SIP-40405 are counted and skipped so the job goes
          // on; any other runtime error ends the job.
          if (exception.getLocalizedMessage().contains("SIP-40404")) {
            interactIdProtectedRecords++;
          } else if (exception.getLocalizedMessage().contains("SIP-40405")) {
            alreadyActiveRecords++;
          } else throw exception;
        }
      }
      // Metric codes 32, 37, 36, 33 and 38 take the five counters; the job is marked successful
      // before the last partial block is re-indexed.
      jobControl.setJobMetric(deala, 32L, autopromotedRecords);
      jobControl.setJobMetric(deala, 37L, interactIdProtectedRecords);
      jobControl.setJobMetric(deala, 36L, alreadyActiveRecords);
      jobControl.setJobMetric(deala, 33L, deletedXrefRecords);
      jobControl.setJobMetric(deala, 38L, deletedBoRecords);
      deala.flush();
      jobControl.setJobStatusToSuccessful(deala);
      // Re-indexes the remainder under the block size, such as the last 40 rows of a 290-row run
      // with the default 250.
      if (!updatedRows.isEmpty()) {
        smartReIndex(updatedRows, connectionData);
        updatedRows.clear();
      }
      
      // When the flag is false, committing is left to the caller; a null Boolean here throws on
      // unboxing.
      if (allowCommitInd) {
        deala.commit();
      }

    }
    catch (SQLException e) {
      throw e;
    }
    finally{
      // Runs on every exit, so the result set and statement close even when promotion throws.
      DBUtil.closeQuietly(rs);
      DBUtil.closeQuietly(st);
    }
  }

  /**
   * Used to get the query for XREF that needs to be promoted
   * @param xrefListToBePromoted the table listing the xrefs to be promoted, or null for all
   * @param boTable the base object
   * @param xrefTable the xref table of the base object
   * @return the select statement
   */
  private String getSqlForPromote(String xrefListToBePromoted, MrmBaseObject boTable, MrmTable xrefTable) {
    final StringBuilder select = new StringBuilder();
    select.append("SELECT ");
    select.append("XREF.PKEY_SRC_OBJECT PKEY_SRC_OBJECT, ");
    select.append("XREF.ROWID_SYSTEM ROWID_SYSTEM, ");
    select.append("XREF.PERIOD_START_DATE PERIOD_START_DATE, ");
    select.append("XREF.PERIOD_END_DATE PERIOD_END_DATE, ");
    select.append("XREF.HUB_STATE_IND XREF_HUB_STATE_IND ");
    select.append("FROM %s ");
    select.append("XREF INNER JOIN %s ");
    select.append("BO ON BO.ROWID_OBJECT = XREF.ROWID_OBJECT ");
    select.append("WHERE XREF.HUB_STATE_IND = 0 ");
    select.append("AND XREF.PROMOTE_IND IS NOT NULL AND XREF.PROMOTE_IND = 1 ");
    // The third format argument is used only when a list table is given; String.format ignores the
    // unused null otherwise.
    select.append(xrefListToBePromoted != null ? "AND ROWID_XREF IN (SELECT ROWID_XREF FROM %s)" : "");
    // Table names are placed into the text directly, not bound, so they must already be valid
    // identifiers.
    return String.format(select.toString(), xrefTable.getName(), boTable.getName(), xrefListToBePromoted);
  }
  
  /**
   * Re-indexes the given base object rows in the search index.
   *
   * @param updatedRows the updated base object rows
   * @param connectionData the connection data object
   * @throws SipException if re-indexing fails
   */
  private void smartReIndex(Iterable<BaseObjectRow> updatedRows, ConnectionData connectionData) throws SipException {
    if (searchableConfigExists) {
      Collection<ReIndexItem> boItems = new ArrayList<>();
      for (BaseObjectRow updatedRow : updatedRows) {
        // Rows whose hub state is DELETED are passed with the delete flag so the search index
        // drops them instead of updating them.
        ReIndexItem item = ReIndexItemBuilder.createItem(RecordKey.rowid(StringUtils.trim(updatedRow.getString("ROWID_OBJECT"))), updatedRow, HubStateIndicator.DELETED.equals(updatedRow.getHubStateIndicator()));
        boItems.add(item);
      }
      boSmartReIndexer.reIndexBaseObject(boItems, mrmRepository, connectionData.getDatabaseId());
    }
  }
}
