/*
 * Cleanses one incoming record and either writes it to a base object or records that no write was
 * needed. The request's fields become landing-column inputs, and the mapping's cleanse function
 * turns them into staging-column outputs. If the mapping or delta filter screens the record out,
 * only no-action change events are written; otherwise the raw and previous-landing copies are
 * saved and a put execution object is handed to CleansePut. The instance fields cache the mapping,
 * tables, system and keys: init() fills them and must run before any of them are read, and both
 * getPrivilegeType and process call it. process owns the transaction, committing or rolling back
 * and then releasing any lock saveInputs took.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetRowIdObjectFromXref;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.RawDataRetentionUnit;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposDependentObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposRawTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParent;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.valmeto.mdm.api.put.CleansePut;
import com.valmeto.mdm.batch.load.LoadUtils;
import com.valmeto.mdm.sequence.SequenceManager;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.NumUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.util.CleanDataUtil;
import com.quanotro.mrm.cleanse.util.GraphUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.util.IdGenerator;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.CleansePutRequest;
import com.quanotro.sif.message.mrm.CleansePutResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Request processor for cleanse-put requests; one instance holds per-request state in its fields,
 * so the fields set by process are the ones later helpers such as lookupRowid and getCompoundKey
 * read.
 */
public class CleansePutProcessor
extends RequestProcessorAdaptor {
  private static final Logger LOGGER = Logger.getLogger(CleansePutProcessor.class);
  private static final String PKEY_SRC_OBJECT = "PKEY_SRC_OBJECT";
  /**
   * Source key columns; saveInputs walks this array to build the key part of its inserts and the
   * WHERE clause of its delete, and with a single entry no separators are emitted.
   */
  private static final String[] PKEY_NAMES = {
    PKEY_SRC_OBJECT,
  };

  private static final String[] SYSTEM_COLUMN_NAMES = {
    "LAST_UPDATE_DATE",
    "UPDATED_BY",
    "CREATE_DATE",
    "CREATOR",
    "ROWID_OBJECT",
    "PKEY_SRC_OBJECT",
    "SRC_ROWID",
    "PERIOD_START_DATE",
    "PERIOD_END_DATE"
  };
  /**
   * Columns in this set get no column-level secure resource in getRequestedResourceList.
   */
  private static final Set<String> SYSTEM_COLUMNS = new HashSet<>(Arrays.asList(SYSTEM_COLUMN_NAMES));

  private SifPerformanceLogger perfLog  = new SifPerformanceLogger("quanotro.performance.sif.CleansePut");
  private ReposLandingTable landingTable = null;
  private ReposStagingTable stagingTable = null;
  /**
   * Cached by getMapping and filled during init(); cleanseData resolves its own copy by name.
   */
  private Mapping mapping    = null;
  private Function mappingFunction = null;
  private CleansePutRequest  cleansePutRequest = null;
  private String systemName = null;
  private String systemRowid = null;
  /**
   * Set in process from the cleansed ROWID_OBJECT output; a blank value is stored as null, which
   * makes the put use source-key mode.
   */
  private String rowidObject = null;
  private String sourceKey = null;
  private String depSourceKey = null;
  /**
   * Cleansed and later pruned staging values; getPrivilegeType and getRequestedResourceList read
   * it, so they only see values after process has cleansed them.
   */
  private Map<String, Object> outputs;
  private MrmTable boTable = null;
  private MrmRepository mrmRepository = null;

  /**
   * Used as the request name when saveInputs locks the raw table.
   */
  public static final String CLEANSE_PUT_REQUEST = "CLEANSE PUT";

  /**
   * Resolves UPDATE only when a request is present and outputs already exist; then it loads
   * metadata and probes the cross-reference for an existing base object row. Before cleansing,
   * outputs is null and the result is always CREATE.
   */
  @Override
  public PrivilegeType getPrivilegeType() {
    if (request != null && outputs != null) {
      cleansePutRequest = (CleansePutRequest) request;
      init();
      perfLog.start();
      perfLog.debugLapTime("Privilege type calculation");
      final boolean update = isBOUpdate();
      if (update) {
        return PrivilegeType.UPDATE;
      }
    }
    return PrivilegeType.CREATE;

  }

  /**
   * The real privilege check is super.canExecuteRequest, called in process only on the write
   * branch, so a record filtered by mapping or delta is answered without it.
   */
  @Override
  protected boolean canExecuteRequest(QuanotroRequest request) throws ReposException, DataAccessException {
    return true; // Will be verified in process
  }

  @Override
  protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
    List<SecureResource> resourceList = super.getRequestedResourceList(request);
    QuanotroObjectType objectType = QuanotroObjectType.BASE_OBJECT;
    String tableName = boTable.getName();
    String resourceId = objectType.makeUid(tableName);
    String resourceUid = makeResourceUid(resourceId);
    SecureResource resource = new SecureResource(
      resourceUid,
      null);
    resourceList.add(resource);
    for (String columnName : outputs.keySet()) {
      if (!SYSTEM_COLUMNS.contains(columnName)) {
        String columnUid =
          makeResourceUid(
            QuanotroObjectType.COLUMN.makeUid(
              QuanotroObjectType.makeQuanotroObjectName(tableName, columnName)));
        resource = new SecureResource(columnUid, resourceUid);
        resourceList.add(resource);
      }
    }
    return resourceList;

  }

  /**
   * Builds the key from the resolved system name and the rowidObject and sourceKey fields, so it
   * gives a meaningful result only after process has set those keys.
   */
  private String lookupRowid(ReposTable table){
    RecordKey recordKey = new RecordKey();
    recordKey.setSystemName(getSystemName());
    recordKey.setRowid(rowidObject);
    recordKey.setSourceKey(sourceKey);
    return getRowid(getConnectionData(), table , recordKey);
  }

  /**
   * A rowid found for the staging table's parent means the record already exists and the request
   * counts as an update; no match means create.
   */
  private boolean isBOUpdate(){
      boolean isBOwithXref = true;
      if (isBOwithXref){
        try{
          String rowidObjectLookUp = lookupRowid(stagingTable.getParentTable());
          if (rowidObjectLookUp == null){
            return false;
          }else{
            return true;
          }
        }catch(SipRuntimeException e){
          // These two error codes are treated as "no matching record", so the request is classed
          // as create; any other error propagates to the caller.
          if (e.getErrorCode().equals("SIP-10228")
            || e.getErrorCode().equals("SIP-14118")){
            return false;
          }else{
            throw e;
          }
        }
      }else{
        throw new SipRuntimeException("SIP-14148", null, request, null);
      }
  }

  @Override
  public QuanotroResponse process(QuanotroRequest request) {
    perfLog.start();
    cleansePutRequest = (CleansePutRequest) request;
    // Metadata must be loaded before validation, since validateStagingAndLanding reads
    // landingTable and the mapping.
    init();
    boolean noExceptions = false;
    CleansePutResponse cleansePutResponse = new CleansePutResponse();
    ConnectionData connectionData = getConnectionData();
    // The connection is closed by try-with-resources only after the inner finally has committed or
    // rolled back on it.
    try (Connection connection = connectionData.getDatabaseConnection()) {
      try {
        validateStagingAndLanding();
        Map<String, Object> inputs = getInputs();
        perfLog.debugLapTime("Validation");
        perfLog.start();
        // The result replaces the outputs field, so later steps and getPrivilegeType work with the
        // cleansed values, not the raw inputs.
        outputs = cleanseData((AbstractConnectionData) connectionData, inputs, mapping.getName());
        perfLog.debugLapTime("Cleanse");
        // Key type starts as "S" (source key) and becomes "R" only when the cleansed outputs carry
        // a non-blank ROWID_OBJECT.
        String keyType = "S";
        rowidObject = getRowidObject(outputs);
        // When the request asks for generation and PKEY_SRC_OBJECT is absent, a new key is also
        // written back into outputs, so saveInputs and the put see it.
        sourceKey = getOrGenerateKey(outputs, connectionData, cleansePutRequest.getGenerateSourceKey(), PKEY_SRC_OBJECT);
        if (rowidObject != null) {
          keyType = "R";
        } else {
          LOGGER.debug("rowidObject is null. Setting instanceKey to sourceKey=" + sourceKey);
        }
        // With keyType "R", rowidObject "101" and sourceKey "A7", the compound key logged is
        // "101~A7"; with "S" it is just the source key.
        LOGGER.debug("instanceKey=" + getCompoundKey(keyType) + ", keyType=" + keyType);

        final int actionType;
        // The mapping filter is checked first; the delta check, which needs the MRM table
        // definitions, runs only when the mapping lets the record through.
        if (CleanDataUtil.checkFilteredInMapping(landingTable, mapping, connectionData, connection, inputs)) {
          LOGGER.debug("Cleanse Put is filtered by mapping.");
          actionType = 10;
        } else {

          MrmTable landingTbl = mrmRepository.findTableById(landingTable.getPrimaryKey());
          MrmTable stagingTbl = mrmRepository.findTableById(stagingTable.getPrimaryKey());

          if (CleanDataUtil.checkFilteredByDelta(landingTbl, stagingTbl, mappingFunction, mapping, boTable, connectionData,
              connection, inputs, sourceKey)) {
            LOGGER.debug("Cleanse Put is filtered by delta.");
            actionType = 10;
          } else {
            // Any value other than 10 sends the record down the write branch.
            actionType = -1;
          }
        }

        // 10 marks a record that needs no action
        if (actionType == 10) {
          String pkeySrcObject = (String) outputs.get(PKEY_SRC_OBJECT);
          // Looks up the existing base object rowid through the cross-reference by source key;
          // this local shadows the field, which still holds the rowid taken from the outputs. An
          // empty source key throws here.
          String rowidObject = getRowid(connectionData, getSystemRowid(), boTable, pkeySrcObject);
          writeNoActionEvents(connectionData, rowidObject, pkeySrcObject, outputs);
          markAsSucceededBO(cleansePutResponse, rowidObject, pkeySrcObject, actionType);
        } else {
          // Null outputs are dropped unless they trace back to a supplied input, so absent inputs
          // are not written as nulls.
          outputs = pruneOutputs(inputs, outputs);

          // Security checks are done just before the data is written
          if (!super.canExecuteRequest(request)) {
            throw new SipRuntimeException("SIP-14114",
                new String[] {
                    connectionData.getConnectedUser().getUserName(), request.getRequestName()
                },
                request);
          }

          // Restarts the timer so the put is timed separately from validation and cleansing.
          perfLog.start();

          DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
          validatePutColumns(outputs);
          // validatePutColumns has just rejected a null LAST_UPDATE_DATE, so the getTime call on
          // this value below cannot fail on null.
          Date lastDateValue = (Date) outputs.get("LAST_UPDATE_DATE");
          // Raw and previous-landing rows are written on the same connection, so they commit or
          // roll back together with the put.
          saveInputs(connection, inputs, outputs);
          Date startDate = (Date) outputs.get("PERIOD_START_DATE");
          Date endDate = (Date) outputs.get("PERIOD_END_DATE");
          // The acting user is UPDATED_BY if supplied, else CREATOR, else the connected user; e.g.
          // inputs with only CREATOR "jdoe" make "jdoe" the put user.
          String defaultUser = null;
          if (inputs.get("UPDATED_BY") != null) {
            defaultUser = (String) inputs.get("UPDATED_BY");
          } else if (inputs.get("CREATOR") != null) {
            defaultUser = (String) inputs.get("CREATOR");
          } else {
            defaultUser = getConnectionData().getConnectedUser().getUserName();
          }
          ExecutionObjectPut putExecutionObject =
            dataAccessManager.createExecutionObject(ExecutionObjectType.PUT);
          putExecutionObject.setSystemRowId(getSystemRowid());
          putExecutionObject.setTableRowId(boTable.getRowid());
          // Uses the field (rowid from the cleansed outputs), not the cross-reference lookup of
          // the no-action branch.
          putExecutionObject.setRecordRowId(this.rowidObject);
          outputs.put("InPKeySrcObject", sourceKey);
          putExecutionObject.setKeyType(keyType);
          // getDataValueList and getColumnRowIds apply the same column filter, so the value list
          // and the column rowid list line up position by position.
          putExecutionObject.setColumnDataList(getDataValueList(outputs));
          putExecutionObject.setColumnRowIdList(getColumnRowIds(outputs));
          putExecutionObject.setUsername(defaultUser);
          putExecutionObject.setSourceLUD(new Timestamp(lastDateValue.getTime()));
          putExecutionObject.setStagingTableName(stagingTable.getPhysicalName());
          // Period dates are rejected outright when the base object table is not versioned.
          if ((startDate != null || endDate != null)
              && !boTable.getTable().getVersioningInd()) {
            throw new SipRuntimeException("SIP-14382");
          }
          // Dates are passed on only when isVersionDatesValid accepts the pair, and each bound is
          // set only when present.
          if (isVersionDatesValid(startDate, endDate)) {
            if (startDate != null) {
              putExecutionObject.setPeriodStartDate(new Timestamp(startDate.getTime()));
            }
            if (endDate != null) {
              putExecutionObject.setPeriodEndDate(new Timestamp(endDate.getTime()));
            }
          }
          if (cleansePutRequest.getInteractionId() != null) {
            // The interaction id is parsed as a number, so non-numeric text raises
            // NumberFormatException here.
            putExecutionObject.setInteractionId(new Long(cleansePutRequest.getInteractionId()));
          }

          // The put receives every output except the stage-table system columns as LoadUtils
          // classifies them.
          Map<String, Object> putDataMap = new HashMap<>();
          for (Map.Entry<String, Object> output : outputs.entrySet()) {
            if (LoadUtils.isSystemColumnOfAStageTable(output.getKey())) {
              continue;
            }
            putDataMap.put(output.getKey(), output.getValue());
          }

          javaPut(putExecutionObject, cleansePutRequest, putDataMap,
            cleansePutResponse);
        }
        // Set only after both branches complete; the finally block commits only when this is true.
        noExceptions = true;
        cleansePutResponse.getRecordKey().setSystemName(getSystemName());
        perfLog.debugTotalTime();
        return cleansePutResponse;
      } catch (DataAccessException e) {
        // This data-layer code is reported as a missing ROWID_OBJECT or PKEY_SRC_OBJECT; every
        // other data-access failure gets a general error.
        if (e.getErrorCode().equals("SIP-23001")) {
          throw new SipRuntimeException("SIP-10165", "ROWID_OBJECT or PKEY_SRC_OBJECT", request, e);
        }
        throw new SipRuntimeException("SIP-10131", null, request, e);
      } catch (SQLException e) {
        throw new SipRuntimeException("SIP-10132", null, request, e);
      } catch (SipException e) {
        throw SipRuntimeException.appendContext(request, e);
      } finally {
        SQLException txFailure = null;
        try {
          if ((connection != null) && (getConnectionData().isUseDBTx())) {
            if (noExceptions) {
              connection.commit();
            } else {
              connection.rollback();
            }
          }
        } catch (SQLException e) {
          txFailure = e;
        }
        // Runs whatever the transaction outcome, releasing the raw-table lock that saveInputs may
        // have acquired.
        releaseLock();
        if (txFailure != null && noExceptions) {
          throw new SipRuntimeException("SIP-10132", null, request, txFailure);
        }
      }
    } catch (SQLException | DataAccessException e) {
      throw new SipRuntimeException("SIP-10132", null, request, e);
    }
  }

  private void javaPut(
    ExecutionObjectPut proc,
    CleansePutRequest request,
    Map<String, Object> record,
    CleansePutResponse response) throws DataAccessException {
    // A fresh record key is set before the put so CleansePut can fill it; process then adds the
    // system name to it.
    response.setRecordKey(new RecordKey());

    CleansePut.execute(getConnectionData(), proc, request, record, response);

    response.setMessage("The CLEANSE PUT was processed successfully");
  }

  /**
   * Resolves the mapping again by name and runs the cleanse function over the inputs, returning
   * staging-column values keyed by column name.
   */
  private static Map<String, Object> cleanseData(
      ConnectionData connectionData,
      Map<String, Object> inputs,
      String mappingName)
    throws ReposException, CleanseException {

    Mapping mapping = getMapping(connectionData, mappingName);
    return CleanDataUtil.cleanseData((AbstractConnectionData) connectionData, inputs, mapping);
  }

  /**
   * Returns the key already present in outputs; a new one is generated only when it is missing,
   * generation is requested and connection data exists. E.g. no PKEY_SRC_OBJECT, flag true and
   * next id 5003 give "5003", stored in outputs. If missing and not generated, null is returned.
   */
  private static String getOrGenerateKey(
      Map<String, Object> outputs,
      ConnectionData connectionData,
      boolean generateSourceKey,
      String keyName) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("outputs=" + outputs + ", connectionData=" + connectionData + ", generateSourceKey=" + generateSourceKey + ", keyname=" + keyName);
    }
    String key = (String) outputs.get(keyName);
    String message = null;

    if (key != null) {
      message = "key found. key=";
    }

    if (key == null && generateSourceKey && connectionData != null) {
      LOGGER.debug("key is null and generateSourceKey is true. Generating key...");
      key = Long.toString(IdGenerator.getInstance().nextId(connectionData));
      message = "generated key=";
      // Store the generated key in the outputs so it is written with the record.
      outputs.put(keyName, key);
    }

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(message + key);
    }
    return key;
  }

  /**
   * Finds the base object rowid whose cross-reference matches the source key, table name and
   * system rowid in source-key mode; returns it trimmed, or null when no row matches. A null or
   * blank key is rejected before any query.
   */
  private String getRowid(ConnectionData connectionData, String systemRowid, MrmTable table, String inputKey) {
    try {
      if ((inputKey == null) || (inputKey.trim().equals(""))) {
        throw new SipRuntimeException("SIP-10102");
      } else {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        ObjectDataObject data = dataAccessManager.loadDataObject(DataObjectType.OBJECT,
          new QueryCriteriaGetRowIdObjectFromXref(inputKey, table.getName(), systemRowid, "S"));
        return data == null ? null : ((String) data.getColumnObject("ROWID_OBJECT")).trim();
      }
    } catch (DataAccessException e) {
      throw new SipRuntimeException("SIP-10141",
        new String[] {
          table.getName(), inputKey, "S"
        },
        null, e);
    }
  }

  /**
   * Inserts one change row for each message rule on this table that fires on no-action, has the
   * source system as a source, and targets a system holding a cross-reference row for the object.
   */
  protected void writeNoActionEvents(ConnectionData connectionData, String rowidObject, String pkeySrcObject, Map<String, Object> outputs)
    throws SQLException, DataAccessException {
    ReposTable table = stagingTable.getParentTable();
    String xrefName;
    // For a dependent object the cross-reference table belongs to its parent, so the parent's
    // physical name gets the suffix.
    if (table instanceof ReposDependentObject) {
      xrefName = ((ReposTableWithParent) table).getParentTable().getPhysicalName();
    } else {
      xrefName = table.getPhysicalName();
    }
    xrefName = xrefName + TableType.XREF.getTableSuffix();
    final String SQL_IGW_NO_ACTION_RULES_WHERE = "FROM C_REPOS_MQ_RULE A, C_REPOS_MQ_RULE_SYSTEM_REL SR, " +
      xrefName +
      " XR WHERE A.ROWID_MQ_RULE = SR.ROWID_MQ_RULE " +
      "AND A.ROWID_TABLE = ? AND SR.SYSTEM_USAGE_TYPE_IND = 1 AND A.TRIGGER_ON_NO_ACTION_IND = 1 " +
      "AND A.ROWID_MQ_RULE IN   " +
      "(SELECT DISTINCT ROWID_MQ_RULE FROM C_REPOS_MQ_RULE_SYSTEM_REL    " +
      "WHERE SYSTEM_USAGE_TYPE_IND = 0 AND ROWID_SYSTEM = ? ) " +
      "AND SR.ROWID_SYSTEM = XR.ROWID_SYSTEM AND XR.ROWID_OBJECT = ?";
    SqlStatementBuilderHelper helper = SqlBuilderFactory.getSqlStatementBuilderHelper(getConnectionData().getDatabaseType());
    // The sequence's next-value expression is spliced into the SELECT as SQL text, giving each
    // inserted row its own id.
    String seqNextValStmt = String.valueOf(SequenceManager.getNextSequence(connectionData.getDatabaseId(), "C_REPOS_MQ_DATA_CHG_SEQ"));
    // The system rowid is right-padded with spaces to 14 characters, as is the object rowid bound
    // below; e.g. "SYS0" becomes "SYS0" followed by ten spaces.
    String systemId = StringUtils.rightPad(getSystemRowid(), 14);
    String sql = null;
    String[] args = null;
    Long interactionId = null;
    // A null or empty interaction id selects the insert without the INTERACTION_ID column.
    if (cleansePutRequest.getInteractionId() != null && cleansePutRequest.getInteractionId().length() > 0) {
      interactionId = new Long(cleansePutRequest.getInteractionId());
    }
    if (interactionId == null){
      // MessageFormat turns each doubled single quote into one literal quote, so placeholders {0}
      // to {2} land inside SQL string literals; their values are escaped by the helper first.
      sql = "INSERT INTO C_REPOS_MQ_DATA_CHANGE (ROWID_MQ_DATA_CHANGE, CREATOR, " +
        "ROWID_MQ_RULE, ROWID_TABLE, ROWID_OBJECT, CHANGE_TYPE, SRC_ROWID_SYSTEM, TGT_ROWID_SYSTEM, PKEY_SRC_OBJECT, " +
        "SRC_PKEY_SRC_OBJECT) SELECT " + seqNextValStmt +
        ", ''{0}'', A.ROWID_MQ_RULE, A.ROWID_TABLE, XR.ROWID_OBJECT, 9, ''{1}'', " +
        "SR.ROWID_SYSTEM, ''{2}'', XR.PKEY_SRC_OBJECT ";
      args = new String[] {
        helper.prepareStringForSql(getConnectionData().getConnectedUser().getUserName()),
        helper.prepareStringForSql(systemId),
        helper.prepareStringForSql(pkeySrcObject)};
    } else{
      sql = "INSERT INTO C_REPOS_MQ_DATA_CHANGE (ROWID_MQ_DATA_CHANGE, CREATOR, " +
        "ROWID_MQ_RULE, ROWID_TABLE, ROWID_OBJECT, CHANGE_TYPE, SRC_ROWID_SYSTEM, TGT_ROWID_SYSTEM, PKEY_SRC_OBJECT, " +
        "SRC_PKEY_SRC_OBJECT, INTERACTION_ID) SELECT " + seqNextValStmt +
        ", ''{0}'', A.ROWID_MQ_RULE, A.ROWID_TABLE, XR.ROWID_OBJECT, 9, ''{1}'', " +
        "SR.ROWID_SYSTEM, ''{2}'', XR.PKEY_SRC_OBJECT, {3} ";
      args = new String[] {
        helper.prepareStringForSql(getConnectionData().getConnectedUser().getUserName()),
        helper.prepareStringForSql(systemId),
        helper.prepareStringForSql(pkeySrcObject),
        interactionId.toString()};
    }
    // Only user, system and source key are formatted into the text; the three values for the WHERE
    // clause are bound as parameters.
    sql = MessageFormat.format(sql, (Object[]) args);
    sql =
      sql + SQL_IGW_NO_ACTION_RULES_WHERE;
    // Order matches the three placeholders in the WHERE clause: rule table, source system, object
    // rowid.
    Object[] values =
      new Object[] {
        stagingTable.getParentRowId(),
        systemId,
        StringUtils.rightPad(rowidObject, 14)};

    // Gets a connection from the connection data and hands it back in the finally block, whether
    // or not the insert succeeds.
    Connection connection = connectionData.getDatabaseConnection();
    try {
      executeSql(connection, sql, values);
    } finally {
      connectionData.endDatabaseConnection(connection);
    }
  }

  /**
   * Lazily resolves the mapping from the record's object uid and caches it; throws when no mapping
   * exists for that uid.
   */
  private Mapping getMapping() {
    if (mapping != null) {
      return mapping;
    }
    mapping = getMapping(getConnectionData(), cleansePutRequest.getRecord().getQuanotroObjectUid());
    if (mapping == null) {
      throw new SipRuntimeException("SIP-14213", (Object) cleansePutRequest.getRecord().getQuanotroObjectUid(), (Object) null);
    }
    return mapping;
  }

  /**
   * Checks every staging column except SRC_ROWID and PKEY_SRC_OBJECT: a non-nullable column with a
   * null output fails with its display name. LAST_UPDATE_DATE must always be present.
   */
  private void validatePutColumns(Map<String, Object> outputs)
    throws ReposException, DataAccessException {
    for (ReposColumn stagingColumn : stagingTable.getColumns()) {
      String columnName = stagingColumn.getPhysicalName();
      if (!columnName.equals("SRC_ROWID") && !columnName.equals(PKEY_SRC_OBJECT)) {
        Object columnValue = outputs.get(columnName);
        String columnDisplayName = stagingColumn.getDisplayName();
        if (isUpdate() && stagingColumn.isReadOnly()) {
          throw new SipRuntimeException("SIP-10103", (Object) columnDisplayName, (Object) null);
        }
        if (columnValue == null && !stagingColumn.isNullable()) {
          throw new SipRuntimeException("SIP-10165", (Object) columnDisplayName, (Object) null);
        }
      }
    }
    Date lastDateValue = (Date) outputs.get("LAST_UPDATE_DATE");
    if (lastDateValue == null) {
      throw new SipRuntimeException("SIP-10163");
    }
  }

  private boolean isUpdate() {
    return false;
  }

  /**
   * Decides which staging columns go into the put's value and column rowid lists: it excludes
   * primary keys, SRC_ROWID, ROWID_OBJECT, the period dates, LAST_UPDATE_DATE when its base column
   * is not putable, and for a dependent object both source key columns.
   */
  private boolean includeData(ReposColumn reposColumn)
    throws ReposException {
    if (reposColumn.isPrimaryKey()) {
      return false;
    }
    String columnName = reposColumn.getPhysicalName();
    if (columnName.equals("SRC_ROWID") || columnName.equals("ROWID_OBJECT")
      || columnName.equals("PERIOD_START_DATE")
      || columnName.equals("PERIOD_END_DATE")) {
      return false;
    } else if (columnName.equals("LAST_UPDATE_DATE")
      && reposColumn.getParentColumn() != null
      && !reposColumn.getParentColumn().isSystemColumnPutable()) {
      return false;
    } else if ((stagingTable.getParentTable() instanceof ReposDependentObject)
      && (columnName.equals("DEP_PKEY_SRC_OBJECT")
        || columnName.equals(PKEY_SRC_OBJECT))) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Resolved once and cached: from the request's system name when given, otherwise from the
   * staging table's source system.
   */
  private String getSystemRowid() {
    if (systemRowid == null) {
      String name = cleansePutRequest.getSystemName();
      if ((name != null) && (name.length() > 0)) {
        systemRowid = getSystemRowid(name);
      } else {
        systemRowid = stagingTable.getSourceSystem().getPrimaryKey();
      }
    }
    return systemRowid;
  }

  /**
   * Same precedence as getSystemRowid, but yields the name; an empty request name counts as
   * absent.
   */
  private String getSystemName() {
    if (systemName == null) {
      String name = cleansePutRequest.getSystemName();
      if ((name != null) && (name.length() > 0)) {
        systemName = name;
      } else {
        systemName = stagingTable.getSourceSystem().getName();
      }
    }
    return systemName;
  }

  private void validateStagingAndLanding() {
    if (landingTable == null) {
      throw new SipRuntimeException("SIP-10136");
    }
    if (getMapping() == null) {
      throw new SipRuntimeException("SIP-10135");
    }
  }

  /**
   * Each field must name a landing column or the request fails; values are converted to the
   * column's type and keyed by physical name.
   */
  private Map<String, Object> getInputs() {
    Map<String, Object> inputs = new HashMap<>();
    Iterator<?> iterator = cleansePutRequest.getRecord().getFields().iterator();
    while (iterator.hasNext()) {
      Field field = (Field) iterator.next();
      String columnName = field.getName();
      ReposColumn reposColumn = landingTable.getColumnByPhysicalName(columnName);
      if (reposColumn == null) {
        throw new SipRuntimeException("SIP-10240", (Object) new String[] { columnName, landingTable.getPhysicalName() }, (Object) null);
      }
      Object value = getValue(reposColumn, field.getValue());
      inputs.put(reposColumn.getPhysicalName(), value);
    }
    return inputs;
  }

  /**
   * Converts a field value to the Java type of its landing column; null stays null.
   */
  private Object getValue(ReposColumn column, Object value) {
    if (value == null) {
      return null;
    }
    // Date text is parsed with the configured API date format in the US locale; a parse failure
    // reports the value, column and format.
    if (column.isDateType()) {
      if (value instanceof Date) {
        return (Date) value;
      }
      String PROP_SECTION = "internal";
      String PROP_KEY = "com.torsanor.cmx.server.api.DATE_FORMAT";
      String ludFormat = AppProperties.getInstance(PROP_SECTION).getProperty(PROP_KEY);
      try {
        SimpleDateFormat dateFormat = new SimpleDateFormat(ludFormat, Locale.US);
        return dateFormat.parse(value.toString());
      } catch (ParseException exception) {
        throw new SipRuntimeException("SIP-10104", new String[] { value.toString(), column.getDisplayName(), ludFormat }, null, exception);
      }
    }
    // Integer columns: numbers are truncated to long (3.9 becomes 3), booleans become 1 or 0, and
    // text is parsed as a long.
    if (column.isIntegerType()) {
      if (value instanceof Number) {
        return new Long(((Number) value).longValue());
      }
      if (value instanceof Boolean) {
        return new Long(((Boolean) value).booleanValue() ? 1 : 0);
      } else {
        try {
          return new Long(value.toString());
        } catch (NumberFormatException exception) {
          throw new SipRuntimeException("SIP-10105", new String[] { value.toString(), column.getDisplayName() }, null, exception);
        }
      }
    }
    // Numeric columns keep a BigDecimal as is; other numbers are converted through their double
    // value, and booleans become 1 or 0.
    if (column.isNumericType()) {
      if (value instanceof BigDecimal) {
        return (BigDecimal) value;
      }
      if (value instanceof Number) {
        return new BigDecimal(((Number) value).doubleValue());
      }
      if (value instanceof Boolean) {
        return new BigDecimal(((Boolean) value).booleanValue() ? 1 : 0);
      } else {
        try {
          return NumUtil.parseBigDecimal(value);
        } catch (NumberFormatException exception) {
          throw new SipRuntimeException("SIP-10105", new String[] { value.toString(), column.getDisplayName() }, null, exception);
        }
      }
    }
    // Any other column type gets the text form, with an empty string turned into null.
    String stringValue = value.toString();
    return stringValue.length() == 0 ? null : stringValue;
  }

  /**
   * Emits each included column's base column rowid followed by '~'; a column whose base column has
   * no key still leaves an empty slot, e.g. "pkA~~pkC~".
   */
  private String getColumnRowIds(Map<String, Object> outputs)
    throws ReposException {
    StringBuffer buffer = new StringBuffer();
    for (ReposColumn stagingColumn : stagingTable.getColumns()) {
      if (includeData(stagingColumn)
        && outputs.containsKey(stagingColumn.getPhysicalName())
        && !LoadUtils.isSystemColumnOfAStageTable(stagingColumn.getPhysicalName())) {
        String columnPk = stagingColumn.getParentColumn().getPrimaryKey();
        if (columnPk != null) {
          buffer.append(columnPk);
        }
        buffer.append('~');
      }
    }
    return buffer.toString();
  }

  /**
   * Emits each included output as formatted text followed by '~'; a null value leaves an empty
   * slot, so values A="x", B=null give "x~~" aligned with the rowid list.
   */
  private String getDataValueList(Map<String, Object> outputs)
    throws ReposException {
    StringBuffer buffer = new StringBuffer();
    for (ReposColumn stagingColumn : stagingTable.getColumns()) {
      Object columnValue = outputs.get(stagingColumn.getPhysicalName());
      if (includeData(stagingColumn)
        && outputs.containsKey(stagingColumn.getPhysicalName())
        && !LoadUtils.isSystemColumnOfAStageTable(stagingColumn.getPhysicalName())) {
        if (columnValue != null) {
          buffer.append(formatOutput(stagingColumn, columnValue));
        }
        buffer.append('~');
      }
    }
    return buffer.toString();
  }

  /**
   * Text bound to a lookup whose column is CHAR or NCHAR is padded to that column's length; other
   * text is prepared for the put call. Dates use the configured format, decimals are localized,
   * and anything else uses toString.
   */
  private String formatOutput(ReposColumn stagingColumn, Object value)
    throws ReposException {
    if (value == null) {
      return null;
    }
    if (value instanceof String) {
      if (stagingColumn.hasLookupAttached()) {
        ReposColumn lookupColumn =
          ReposColumn.getColumn(getConnectionData(), stagingColumn.getMetaData().getLookupColumnRowId());
        DataType type = lookupColumn.getDataType();
        if (type.equals(DataType.CHAR) || type.equals(DataType.NCHAR)) {
          return StringUtil.pad((String) value, lookupColumn.getDataLength());
        }
      }
      return DataLayerUtil.prepareDataValueForPutCall((String) value);
    } else if (value instanceof Date) {
      return dateToString((Date) value);
    } else if (NumUtil.isDecimal(value)) {
      return NumUtil.localizeDecimal(value);
    }
    return value.toString();
  }

  /**
   * Formats with the configured API date format in the US locale; any failure is reported with the
   * property key, format and properties file name.
   */
  private String dateToString(Date date) {
    final String PROP_SECTION = "internal";
    final String PROP_KEY = "com.torsanor.cmx.server.api.DATE_FORMAT";
    String ludFormat = null;
    try {
      ludFormat = AppProperties.getInstance(PROP_SECTION).getProperty(PROP_KEY);
      SimpleDateFormat dateFormat = new SimpleDateFormat(ludFormat, Locale.US);
      return dateFormat.format(date);
    } catch (Exception ex) {
      String propFileName = AppProperties.getInstance(PROP_SECTION).getPropertiesFileName();
      throw new SipRuntimeException("SIP-10244",
          new String[]{PROP_KEY, ludFormat, propFileName, PROP_SECTION}, null, ex);
    }
  }
  /**
   * Runs once per instance, guarded by mrmRepository. Order matters: the mapping gives the cleanse
   * function and the staging and landing table ids, and the staging table's parent, loaded here,
   * gives boTable.
   */
  private void init() {
    if (mrmRepository != null) {
      return;
    }
    try {
      mrmRepository = MetaDataUtils.getMrmRepository(getConnectionData());
      mapping = getMapping();
      mappingFunction = mrmRepository.findCleanseFunctionById(mapping.getFunctionRowid()).getFunction();

      stagingTable = (ReposStagingTable) ReposTable.getTableByRowId(getConnectionData(),
        mapping.getTargetTableRowid());
      stagingTable.loadParentTable(getConnectionData());
      landingTable = (ReposLandingTable) ReposTable.getTableByRowId(getConnectionData(),
        mapping.getSourceTableRowid());
    } catch (ReposException e) {
      LOGGER.error(e);
      throw new SipRuntimeException("SIP-14147", new String[] { CleansePutRequest.class.getSimpleName() }, null, e);
    }
    // Runs after the try block, so a repository error has already been turned into an exception
    // before this lookup.
    boTable = mrmRepository.findTableById(stagingTable.getParentRowId());
  }

  /**
   * A blank ROWID_OBJECT such as "   " is treated as null, so the put falls back to source-key
   * mode.
   */
  private String getRowidObject(Map<String, Object> outputs) {
    String rowidObject = (String) outputs.get("ROWID_OBJECT");
    if (rowidObject != null && rowidObject.trim().length() == 0) {
      rowidObject = null;
    }
    LOGGER.debug("getRowidObject: rowidObject=" + rowidObject);
    return rowidObject;
  }

  /**
   * Reverse lookup in the column mappings (column rowid to component id): returns the column rowid
   * mapped to the component, or "" when none is.
   */
  private String getColumnIdFromComponent(String componentId) {
    Map columnMap = getMapping().getColumnMappings();
    Iterator it = columnMap.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      if (componentId.equals(entry.getValue())) {
        return (String) entry.getKey();
      }
    }
    return "";
  }

  /**
   * Writes the request's landing inputs to the raw table and, for delta staging tables, replaces
   * the previous-landing row for the source key. The source key columns come first in each insert.
   */
  private void saveInputs(
    Connection connection,
    Map<String, Object> inputs,
    Map<String, Object> outputs)
    throws SQLException {
    String stagingName = stagingTable.getPhysicalName();
    StringBuffer sbLandingColumns = new StringBuffer();
    StringBuffer sbLandingValues = new StringBuffer();
    char separator = ',';

    String[] columns = new String[inputs.size()];
    Object[] values = new Object[inputs.size()];
    int i = 0;
    for (Iterator<String> it = inputs.keySet().iterator(); it.hasNext(); i++) {
      columns[i] = it.next();
      values[i] = inputs.get(columns[i]);
      if (values[i] instanceof String) {
        values[i] = StringUtil.cleanStringForDatabase((String) values[i]);
      }
      // Each landing column is preceded by a comma because it always follows the key columns; for
      // inputs NAME and CITY the raw insert is "(ONLINE_IND,PKEY_SRC_OBJECT,NAME,CITY)
      // VALUES(1,?,?,?)".
      sbLandingColumns.append(separator).append(columns[i]);
      sbLandingValues.append(",?");
    }
    StringBuffer pkeyNameString = new StringBuffer();
    StringBuffer pkeyValueString = new StringBuffer();
    // Source key columns come first, followed by the landing columns
    ArrayList<Object> insertValues = new ArrayList<>();
    for (int n = 0; n < PKEY_NAMES.length; n++) {
      if (n > 0) {
        pkeyNameString.append(separator);
        pkeyValueString.append(separator);
      }
      pkeyNameString.append(PKEY_NAMES[n]);
      pkeyValueString.append('?');
      // Key values come from the outputs, so a source key produced by getOrGenerateKey is stored
      // here.
      insertValues.add(outputs.get(PKEY_NAMES[n]));
    }
    insertValues.addAll(Arrays.asList(values));
    // Raw rows are written only when the staging table retains raw data; the raw table is locked
    // first, and process releases the lock in its finally block.
    if (!stagingTable.getRawDataRetentionUnit().equals(RawDataRetentionUnit.NONE)) {
      StringBuffer insertRaw = new StringBuffer();
      insertRaw.append("INSERT INTO ").append(stagingName).append(TableType.RAW.getTableSuffix());
      insertRaw.append(" (ONLINE_IND").append(separator).append(pkeyNameString).append(sbLandingColumns)
        .append(") VALUES(1").append(separator).append(pkeyValueString).append(sbLandingValues)
        .append(")");
      String rawTableName = stagingTable.getPhysicalName() + TableType.RAW.getTableSuffix();
      ReposRawTable rawTable;
      try {
        rawTable = (ReposRawTable) ReposTable.getTableByName(connectionData, rawTableName);
      } catch (ReposException e) {
        throw new SipRuntimeException("SIP-16014", new String[] { rawTableName }, null, e);
      }
      acquireLock(rawTable.getPrimaryKey(), CLEANSE_PUT_REQUEST, request.getInteractionId());
      executeSql(connection, insertRaw.toString(), insertValues.toArray());
    }
    // For delta detection the previous-landing row for this source key is deleted and inserted
    // anew, so the next request compares against these inputs.
    if ((stagingTable.getDeltaType() != ReposStagingTable.DELTA_TYPE_NONE)) {
      String oplTableName = stagingName + TableType.ONLINE_PREVIOUS_LANDING.getTableSuffix();
      Object[] delValues = new Object[PKEY_NAMES.length];
      StringBuffer deleteOpl = new StringBuffer();
      deleteOpl.append("DELETE FROM ").append(oplTableName).append(" WHERE ");
      for (int k = 0; k < PKEY_NAMES.length; k++) {
        if (k > 0) {
          deleteOpl.append(" AND ");
        }
        deleteOpl.append(PKEY_NAMES[k]).append("=?");
        delValues[k] = outputs.get(PKEY_NAMES[k]);
      }
      executeSql(connection, deleteOpl.toString(), delValues);

      StringBuffer insertOpl = new StringBuffer();
      insertOpl.append("INSERT INTO ").append(oplTableName);
      insertOpl.append(" (").append(pkeyNameString)
        .append(sbLandingColumns).append(") VALUES(")
        .append(pkeyValueString).append(sbLandingValues).append(")");
      executeSql(connection, insertOpl.toString(), insertValues.toArray());
    }
  }

  /**
   * Binds values to parameters counted from 1: null as a VARCHAR null, any Date as a Timestamp,
   * anything else as an object. The statement is closed even when execution fails.
   */
  private void executeSql(Connection connection, String insertSql, Object[] values)
    throws SQLException {
    PreparedStatement ps = null;
    try {
      ps = connection.prepareStatement(insertSql);
      for (int v = 0; v < values.length; v++) {
        Object value = values[v];
        if (value == null) {
          ps.setNull(1 + v, java.sql.Types.VARCHAR);
        } else if (value instanceof Date) {
          ps.setTimestamp(1 + v, new Timestamp(((Date) value).getTime()));
        } else {
          ps.setObject(1 + v, value);
        }
      }
      ps.executeUpdate();
    } finally {
      DBUtil.closeQuietly(ps);
    }
  }

  /**
   * Fills rowid and source key only when they are known, keeping any key already on the response,
   * then sets the action type and message.
   */
  private void markAsSucceededBO(CleansePutResponse cleansePutResponse, String rowidObject, String pkeySrcObject,
      int actionType) {
    if (cleansePutResponse.getRecordKey() == null) {
      cleansePutResponse.setRecordKey(new RecordKey());
    }
    if (rowidObject != null) {
      cleansePutResponse.getRecordKey().setRowid(rowidObject);
    }
    if (pkeySrcObject != null) {
      cleansePutResponse.getRecordKey().setSourceKey(pkeySrcObject);
    }
    markAsSucceeded(cleansePutResponse, actionType);
  }

  private void markAsSucceeded(CleansePutResponse cleansePutResponse, int actionType) {
    // The numeric action code is converted by PutProcessor before being set on the response.
    cleansePutResponse.setActionType(PutProcessor.transferActionType(actionType));
    cleansePutResponse.setMessage("The CLEANSE PUT was processed successfully");
  }

  /**
   * Keeps every non-null output. A null output is kept only when its staging column maps to a
   * function output whose graph inputs include a landing column present in the request; e.g. a
   * null CITY survives only if CITY's source field was sent.
   */
  private Map<String, Object> pruneOutputs(Map<String, Object> inputs, Map<String, Object> outputs)
      throws ReposException {
    Map<String, Object> newOutputs = new HashMap<>();
    DataGraph graph = mappingFunction.getDataGraph();

    for (Map.Entry<String, Object> entry : outputs.entrySet()) {
      String stagingColumnName = entry.getKey();
      Object stagingColumnValue = entry.getValue();
      if (stagingColumnValue != null) {
        newOutputs.put(stagingColumnName, stagingColumnValue);
      } else {
        ReposColumn stagingColumn = stagingTable.getColumnByPhysicalName(stagingColumnName);
        if (stagingColumn != null) {
          String outputParameterId = (String) getMapping().getColumnMappings()
            .get(stagingColumn.getPrimaryKey().trim());
          if (outputParameterId != null) {
            List<String> mapInputs = GraphUtil.getInputsForOutput(graph, outputParameterId);
            for (Iterator<String> it = mapInputs.iterator(); it.hasNext();) {
              String columnId = getColumnIdFromComponent(it.next());
              ReposColumn column = landingTable.getColumnByRowId(columnId);
              if (column != null) {
                if (inputs.containsKey(column.getPhysicalName())) {
                  newOutputs.put(stagingColumnName, stagingColumnValue);
                }
              }
            }
          }
        }
      }
    }

    return newOutputs;
  }

  /**
   * Source mode gives the source key, extended with "~" and the dependent source key when set;
   * rowid mode gives the rowid, extended with "~" and the source key when set.
   */
  private String getCompoundKey(String keyType) {
    String instanceKey = null;
    if ("S".equals(keyType)) {
      instanceKey = sourceKey;
      if (depSourceKey != null) {
        instanceKey = instanceKey + "~" + depSourceKey;
      }
    } else {
      instanceKey = rowidObject;
      if (sourceKey != null) {
        instanceKey = instanceKey + "~" + sourceKey;
      }
    }
    return instanceKey;
  }
}
