package com.valmeto.mdm.util;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleSystemDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.valmeto.mdm.api.ChangeType;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.api.SystemUsage;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.bvt.BvtHelper;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.NumUtil;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.mrm.cleanse.beans.graph.LinkNotFoundException;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUser;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

/**
 *
 * This class utilizes repository metadata objects (instances of Mrm-classes like
 * {@link MrmRepository} from JAPI) with calls to low-level APIUtils-methods of
 * deala and other data access APIs, as well as high level APIs (for example, UBER).
 *
 */
public class MetaDataUtils {

  public static final int ROWID_OBJECT_LENGTH = 14;

  /**
   * Per-thread flag with FALSE as the default; callers that set it should call resetApiRequest so
   * a pooled thread does not carry it into the next request.
   */
  private static ThreadLocal<Boolean> isApiRequest = new ThreadLocal<Boolean>() {

    @Override
    protected Boolean initialValue() {
      return Boolean.FALSE;
    }

  };

  public static void setApiRequest(boolean context) {
    isApiRequest.set(context);
  }

  public static Boolean isApiRequest() {
    return isApiRequest.get();
  }

  public static void resetApiRequest() {
    isApiRequest.remove();
  }

  /**
   * Per-thread transaction choice read by getMrmRepository(String); TRUE unless setIsUseDBTx
   * changes it, and nothing here removes the value again.
   */
  private static ThreadLocal<Boolean> isUseDBTx = new ThreadLocal<Boolean>() {

    @Override
    protected Boolean initialValue() {
      return Boolean.TRUE;
    }

  };

  public static void setIsUseDBTx(boolean value) {
    isUseDBTx.set(value);
  }

  /**
   * Only the length is checked, so a null argument throws NullPointerException and an empty string
   * passes.
   */
  public static boolean isRowidObjectFormatValid(String rowidObject){
    return rowidObject.length() <= ROWID_OBJECT_LENGTH;
  }

  /**
   * Pads to the fixed 14-character ROWID width used by the repository tables, e.g. "123" becomes
   * "123" plus 11 spaces; longer input fails with SIP-09148 instead of being truncated.
   */
  public static String getFormatedRowidObject(String rowidObject){

    if(!isRowidObjectFormatValid(rowidObject)){
      throw new SipRuntimeException("SIP-09148", (Object) rowidObject, (Object) null);
    }
    return StringUtils.rightPad(rowidObject, ROWID_OBJECT_LENGTH);
  }

  /**
   * Format ROWID_TABLE field of the table metadata object
   * @param rowidTable
   * @return
   */
  public static String getFormatedRowidTable(String rowidTable) {
    return getFormatedRowidObject(rowidTable);
  }

  public static String[] getFormattedRowIds(String... rowIds) {
    String[] columnRowIds = new String[rowIds.length];
    for (int i=0; i<rowIds.length; i++) {
      columnRowIds[i] = getFormatedRowidObject(rowIds[i]);
    }
    return columnRowIds;
  }

  /**
   * Format ROWID_USER field of repository entities
   * @param rowidUser
   * @return
   */
  public static String getFormatedRowidUser(String rowidUser) {
    return getFormatedRowidObject(rowidUser);
  }

  /**
   * Check if trust (CTL) is enabled on table
   *
   * @param boMetaData
   * @return
   */
  public static boolean isCtlEnabled(MrmTable boMetaData) {
    return BooleanUtil.isTrue(boMetaData.getTable().getTrustIndicator());
  }

  /**
   * Checks whether the table has columns that need synchronization
   * @param conn - connection on which to run
   * @param bo - Base object metadata
   * @return - true if needs synchronization
   *
   */
  public static boolean runSynchronize(Connection conn, MrmTable bo)
      throws DataAccessException, SQLException {

    Deala deala = new Deala(conn);

    String sql = "select 1 from C_REPOS_COLUMN WHERE DIRTY_CTL_IND = 1 " +
        " AND ROWID_TABLE = ?";

    // The rowid is padded first because ROWID_TABLE is compared as a fixed-width value.
    List<Row> l = deala.query(null, sql, getFormatedRowidTable(bo.getRowid()));

    return !l.isEmpty();

  }

  /**
   * Maps the stored state number to the indicator: -1 deleted, 0 pending, 1 active; any other
   * number raises SIP-14372.
   */
  public static HubStateIndicator getHubStateIndicator(int i) {

    switch (i) {
    case -1:
        return HubStateIndicator.DELETED;
    case 0:
        return HubStateIndicator.PENDING;
    case 1:
        return HubStateIndicator.ACTIVE;
    default:
      throw new SipRuntimeException("SIP-14372", (Object) Integer.valueOf(i), (Object) null);
    }

  }

  /**
   * Get a {@link MrmRepository} object using the given {@link ConnectionData} for repository connection
   *
   * @param connectionData connection data for the repository to load
   * @return {@link MrmRepository} is the corresponded JAPI object
   * @throws ReposException if there is an error during loading
   * @see RepositoryLoader#loadRepository(ConnectionData , boolean, boolean, boolean, boolean)
   */
  public static MrmRepository getMrmRepository(ConnectionData connectionData) throws ReposException {

    // The four flags are passed through to RepositoryLoader unchanged; their meaning is defined
    // there.
    return new RepositoryLoader( )
            .loadRepository(connectionData, true, true, false, false);
  }

  /**
   * Get a {@link MrmRepository} object by its ID, using the current thread's DB transaction setting
   *
   * @param orsId is the id of the repository to load
   * @return {@link MrmRepository} is the corresponded JAPI object
   * @throws ReposException if there is an error during loading
   */
  public static MrmRepository getMrmRepository(String orsId) throws ReposException {
    return getMrmRepository(orsId, isUseDBTx.get());
  }

  public static MrmRepository getMrmRepository(String orsId, boolean useDbTx) throws ReposException {

    ReposDatabase db = ReposDatabase.getDatabaseById(orsId, useDbTx);
    if (db == null) {
      throw new ReposException("Repository '" + orsId + "' not found.");
    }

    ConnectionData connectionData = db.getConnection();
    // Runs before loading so the connection data carries a user when none was set.
    ReposUser.createBogusUserIfUserEmpty(connectionData);

    return getMrmRepository(connectionData);

  }

  /**
   * Collect external UID (GBID) columns into a list
   */
  public static Collection<String> collectGbidColumns(MrmTable bo) {

    Collection<String> gbidColumns = new ArrayList<String>();

    for (MrmColumn column : bo.getColumns()) {
      if (column.isExternalUidEnabled()) {
        gbidColumns.add(column.getName());
      }
    }

    return gbidColumns;
  }

  /**
   * Creates a list of API objects {@link MessageQueueTrigger} out of repository objects
   * {@link MrmBaseObject#getMessageQueueRules()}, which is a list of {@link MrmMqRule}.
   *
   *
   *         @see MessageQueueTrigger
   *         @see MrmBaseObject#getMessageQueueRules()
   *         @see MrmMqRule
   */
  public static List<MessageQueueTrigger> collectMqTriggers(MrmTable bo, MrmBaseObject mrmBaseObject) {

    List<MessageQueueTrigger> triggers = new ArrayList<MessageQueueTrigger>();

    // iterate over MRM rules, which is a list
    for (MrmMqRule rule : mrmBaseObject.getMessageQueueRules()) {

      // Create an instance of API object MessageQueueTrigger
      MessageQueueTrigger trigger = new MessageQueueTrigger();

      // Set trigger's RowId, which is an ID
      trigger.setTriggerRowId(rule.getId());
      trigger.setTableRowId(mrmBaseObject.getTable().getRowId());

      // loadEvents method loads all events as a collection of ChangeType-s
      // Events must correspond to the rule object defined in metadata
      // @see ChangeType
      trigger.setEvents(loadEvents(rule));

      // if ANY_COLUMN_IND is enabled, the columns map will be empty, and
      // don't need to load columns from the rule
      ReposMessageQueueRule2DataObject reposMessageQueueRule2DataObject = (ReposMessageQueueRule2DataObject) rule.getDataObject();
      // The indicator is a nullable Integer; the null check avoids an unboxing
      // NullPointerException, and only the value 1 counts as enabled.
      if (reposMessageQueueRule2DataObject.getAnyColumnIndicator() != null &&
          reposMessageQueueRule2DataObject.getAnyColumnIndicator() == 1) {
        trigger.setAnyColumn(true);
      } else {
        // Column listening applies only when the rule is not an any-column rule, so anyColumn and
        // columns are never both set by this method.
        trigger.setColumns(loadRuleColumns(rule, bo.getColumns()));
      }

      // Set the usage for all systems used in the trigger
      trigger.setSystemUsages(loadSystemUsage(rule));

      // Add the trigger to the collection of triggers
      triggers.add(trigger);

    }

    return triggers;

  }

  private static List<SystemUsage> loadSystemUsage(MrmMqRule rule) {

    Map<String, SystemUsage> map = new HashMap<String, SystemUsage>();

    if (rule.getSystems() != null) {

      for (ReposMessageQueueRuleSystemDataObject system : rule.getSystems()) {

        SystemUsage usage = map.get(system.getSystemRowId());
        if (usage == null) {
          usage = new SystemUsage();
          usage.setSystemRowId(system.getSystemRowId());

          // Add the system to the map, use system ROWID_SYSTEM as a key
          map.put(system.getSystemRowId(), usage);
        }

        // add the system usage to the Message
        if (system.getSystemUsageTypeIndicator() == 1) {
          usage.setInMessage(true);
        } else {
          usage.setTriggered(true);
        }

      }

    }

    // Order follows the HashMap, not the rule's system list, so callers must not rely on ordering.
    return new ArrayList<SystemUsage>(map.values());
  }

  /**
   * Each enabled indicator adds one ChangeType in this fixed order; null or any value other than 1
   * leaves that event out, so a rule with none set yields an empty list.
   */
  private static List<ChangeType> loadEvents(MrmMqRule rule) {

    List<ChangeType> list = new ArrayList<ChangeType>();

    ReposMessageQueueRule2DataObject reposMessageQueueRule2DataObject = (ReposMessageQueueRule2DataObject) rule.getDataObject();

    if (reposMessageQueueRule2DataObject.getTriggerOnInsertIndicator() != null &&
        reposMessageQueueRule2DataObject.getTriggerOnInsertIndicator() == 1) {
      list.add(ChangeType.Insert);
    }

    if (reposMessageQueueRule2DataObject.getTriggerOnUpdateIndicator() != null &&
        reposMessageQueueRule2DataObject.getTriggerOnUpdateIndicator() == 1) {
      list.add(ChangeType.Update);
    }

    if (reposMessageQueueRule2DataObject.getTriggerOnDeleteIndicator() != null &&
        reposMessageQueueRule2DataObject.getTriggerOnDeleteIndicator() == 1) {
      list.add(ChangeType.Delete);
    }

    if (reposMessageQueueRule2DataObject.getTriggerOnMergeIndicator() != null &&
        reposMessageQueueRule2DataObject.getTriggerOnMergeIndicator() == 1) {
      list.add(ChangeType.Merge);
    }

    if (reposMessageQueueRule2DataObject.getTriggerOnUniqueIndicator() != null &&
        reposMessageQueueRule2DataObject.getTriggerOnUniqueIndicator() == 1) {
      list.add(ChangeType.AcceptAsUnique);
    }

    if (reposMessageQueueRule2DataObject.getTriggerOnUpdateXrefIndicator() != null &&
        reposMessageQueueRule2DataObject.getTriggerOnUpdateXrefIndicator() == 1) {
      list.add(ChangeType.UpdateXREF);
    }

    if (reposMessageQueueRule2DataObject.getTriggerOnMergeUpdateIndicator() != null &&
        reposMessageQueueRule2DataObject.getTriggerOnMergeUpdateIndicator() == 1) {
      list.add(ChangeType.MergeUpdate);
    }

    if (reposMessageQueueRule2DataObject.getTriggerOnUnMergeIndicator() != null &&
        reposMessageQueueRule2DataObject.getTriggerOnUnMergeIndicator() == 1) {
      list.add(ChangeType.Unmerge);
    }

    if (reposMessageQueueRule2DataObject.getTriggerOnNoActionIndicator() != null &&
        reposMessageQueueRule2DataObject.getTriggerOnNoActionIndicator() == 1) {
      list.add(ChangeType.NoAction);
    }

    if (reposMessageQueueRule2DataObject.getTriggerOnBODeleteIndicator() != null &&
        reposMessageQueueRule2DataObject.getTriggerOnBODeleteIndicator() == 1) {
      list.add(ChangeType.BODelete);
    }

    if (reposMessageQueueRule2DataObject.getTriggerOnXrefDeleteIndicator() != null &&
        reposMessageQueueRule2DataObject.getTriggerOnXrefDeleteIndicator() == 1) {
      list.add(ChangeType.XREFDelete);
    }

    if (reposMessageQueueRule2DataObject.getTriggerOnPendingInsertIndicator() != null &&
        reposMessageQueueRule2DataObject.getTriggerOnPendingInsertIndicator() == 1) {
      list.add(ChangeType.PendingInsert);
    }

    if (reposMessageQueueRule2DataObject.getTriggerOnPendingUpdateIndicator() != null &&
        reposMessageQueueRule2DataObject.getTriggerOnPendingUpdateIndicator() == 1) {
      list.add(ChangeType.PendingUpdate);
    }

    if (reposMessageQueueRule2DataObject.getTriggerOnPendingUpdateXrefIndicator() != null &&
        reposMessageQueueRule2DataObject.getTriggerOnPendingUpdateXrefIndicator() == 1) {
      list.add(ChangeType.PendingUpdateXREF);
    }

    if (reposMessageQueueRule2DataObject.getTriggerOnBOStateDeleteIndicator() != null &&
        reposMessageQueueRule2DataObject.getTriggerOnBOStateDeleteIndicator() == 1) {
      list.add(ChangeType.BOSetToDelete);
    }

    if (reposMessageQueueRule2DataObject.getTriggerOnXrefStateDeleteIndicator() != null &&
        reposMessageQueueRule2DataObject.getTriggerOnXrefStateDeleteIndicator() == 1) {
      list.add(ChangeType.XREFSetToDelete);
    }

    if (reposMessageQueueRule2DataObject.getTriggerOnRestoreIndicator() != null &&
        reposMessageQueueRule2DataObject.getTriggerOnRestoreIndicator() == 1) {
      list.add(ChangeType.Restore);
    }

    return list;

  }

  private static Map<String, String> loadRuleColumns(MrmMqRule rule, List<MrmColumn> columns) {

    Map<String, String> map = new HashMap<String, String>();

    if (rule.getColumns() != null) {

      for (ReposMessageQueueRuleColumnDataObject column : rule.getColumns()) {

        // Lookup column using ROWID_COLUMN, find a column object, get column name and return it
        String name = null;
        // Linear search per rule column; when no table column matches the ROWID, the name stays
        // null and the entry is stored under a null key, and several unmatched columns overwrite
        // each other there.
        for (MrmColumn col : columns) {
          if (UberUtil.trimEqual(col.getRowid(), column.getListeningColumnRowId())) {
            name = col.getName();
            break;
          }
        }

        // Add new entry to the map
        map.put(name, column.getListeningColumnRowId());

      }

    }

    return map;

  }

  /**
   * Extracts default value of a metadata colum.
   *
   * @param col
   * @return
   */
  public static Object getDefaultValueForColumn(MrmColumn col) {
    Object value = null;
    // Default text is converted by column type; a malformed INT or NUMBER default throws during
    // parsing.
    String defaultVal = col.getColumn().getDataDefault();
    if (defaultVal != null) {
      DataType type = col.getDataType();
      if (type.equals(DataType.INT)) {
        value = Long.parseLong(defaultVal);
      } else if (type.equals(DataType.NUMBER)) {
        value = NumUtil.parseBigDecimal(defaultVal);
      } else if (type.equals(DataType.DATE)) {
        String dateValue = defaultVal.trim().toUpperCase();
        // The keyword is matched case-insensitively and ignoring surrounding spaces, and gives the
        // current time on each call.
        if ("CURRENT_TIMESTAMP".equals(dateValue)) {
          value = new java.sql.Timestamp(System.currentTimeMillis());
        } else {
          // Parsed into milliseconds since the epoch.
          value = java.util.Date.parse(defaultVal);
        }
      } else { // Given value is parsed as string value.
        value = defaultVal;
      }
    }

    return value;
  }

  /**
   * Get a SimpleDateFormat of "dd-MM-yyyy HH:mm:ss" pattern.
   *
   * @return
   */
  public static DateFormat getDefaultDateFormatter() {
    // A new instance is returned on each call because SimpleDateFormat is not thread-safe.
    return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
  }

  /**
   * Find all Mrm-based parent Foreign keys for a specific BO, keyed by column name
   */
  public static Map<String, ForeignKey> loadParentForeignKeys(MrmRepository repos,
      MrmTable bo) {
    return loadParentForeignKeys(repos, bo, false, false);
  }

  public static Map<String, ForeignKey> loadParentBOForeignKeys(MrmRepository repos, MrmTable bo) {
    return loadParentForeignKeys(repos, bo, false, true);
  }

  public static Map<String, ForeignKey> loadParentForeignKeys(MrmRepository repos,
      MrmTable bo, boolean skipSystem, boolean skipNonBo) {

    Map<String, ForeignKey> foreignKeyByColumnName = new HashMap<String, ForeignKey>();

    // Keys are column names, so two single-column FKs on the same child column leave only the last
    // one in the map.
    for (MrmForeignKey mrmfk : repos.findForeignKeysByTableName(bo.getName())) {

      if (skipSystem && mrmfk.isSystem()) {
        continue;
      }

      if (mrmfk.getKeyConstraintColumns().size() != 1) {
        // only single-column FKs are handled
        continue;
      }

      ReposKeyConstraintColumnDataObject keyCol = mrmfk.getFirstColumn();
      // The child column is not null-checked, so a missing column makes col.getName() below throw.
      MrmColumn col = bo.findColumnById(keyCol.getConstraintColumnRowId());

      MrmTable tableParent = repos.findTableById(mrmfk.getParentTableRowId());

      // && binds tighter than ||: a missing parent is always skipped, a non-BO parent only when
      // skipNonBo is set.
      if (tableParent == null || skipNonBo &&
          tableParent.getTableType() != TableType.BASE_OBJECT.getId()) {
        // parent table is missing from metadata, or is not a BO when only BOs are requested
        continue;
      }

      MrmColumn colParent = tableParent.findColumnById(keyCol.getParentColumnRowId());
      if (colParent == null) {
        // parent column is missing from metadata
        continue;
      }

      ForeignKey fk = new ForeignKey(mrmfk, bo, col, tableParent, colParent);
      foreignKeyByColumnName.put(col.getName(), fk);

    }

    return foreignKeyByColumnName;

  }


  /**
   * Map trust settings of trust-enabled columns, keyed by "ROWID_COLUMN~ROWID_SYSTEM"
   *
   * @param repos
   * @param columns
   * @return
   */
  public static Map<String, MrmSystemColumnTrust> getTrustSettingsForColumns(MrmRepository repos,
      List<MrmColumn> columns) {

    Map<String, MrmSystemColumnTrust> mrmTrustSettings = new HashMap<String, MrmSystemColumnTrust>();

    for (MrmColumn column : columns) {
      if (column.isTrusEnabled()) {
        for (MrmSystemColumnTrust settings : repos.findColumnTrustByColumn(column.getRowid())) {
          mrmTrustSettings.put(
              column.getRowid().trim() + "~" + settings.getSysColTrustDataObject().getSystemRowId().trim(),
              settings);
        }
      }
    }

    return mrmTrustSettings;

  }

  /**
   * Extracts validation rules defined for table, sorted by execution sequence.
   *
   * @param bo
   * @return List of MrmValidationRule
   */
  public static List<MrmValidationRule> getValidationRules(MrmBaseObject bo) {
    List<MrmValidationRule> validationList = new ArrayList<MrmValidationRule>();
    if (bo != null) {
      Iterator<MrmValidationRule> iterator = bo.getValidationRules().iterator();
      while (iterator.hasNext()) {
        MrmValidationRule validationRule = iterator.next();
        validationList.add(validationRule);
      }
      // Sort is by execution sequence ascending; a null sequence on the first rule throws a
      // NullPointerException.
      Collections.sort(validationList, new Comparator<MrmValidationRule>() {
        public int compare(MrmValidationRule rule1, MrmValidationRule rule2) {
          return rule1.getRule().getExecutionSequence()
              .compareTo(rule2.getRule().getExecutionSequence());
        }
      });
    }
    return validationList;
  }

  /**
   * Supports CHAR fields value casts in sql
   * */
  public static String getCastedSqlForColumn(MrmColumn column, Object value) {
    ReposColumnDataObject type = column.getColumn();
    // Only an exact CHAR type gets the CAST wrapper, yet any type containing CHAR (for example
    // VARCHAR) gets a quoted literal below; the length comes from the column metadata.
    String sql =  "CHAR".equals(type.getDataType().toUpperCase())?
        "CAST(%s AS CHAR(" + type.getDataLength() + "))":"%s";
    if (value != null) {
      if(type.getDataType().toUpperCase().indexOf("CHAR")>=0){
        // Single quotes are doubled so the value stays one SQL string literal, e.g. O'Brien
        // becomes 'O''Brien'.
        sql = String.format(sql, "'"
            + value.toString().replace("'", "''") + "'");
      }else{
        sql = String.format(sql, toNonCharSqlLiteral(value));
      }
    } else {
      // A null value leaves a bind placeholder, so the caller must bind the value itself, e.g.
      // CAST(? AS CHAR(10)) for a CHAR(10) column.
      sql = String.format(sql, "?");
    }
    return sql;
  }

  /**
   * Text that parses as a BigDecimal is emitted bare after trimming (" 42 " becomes 42); anything
   * else is quoted with its quotes doubled.
   */
  private static String toNonCharSqlLiteral(Object value) {
    String text = value.toString();
    try {
      new java.math.BigDecimal(text.trim());
      return text.trim();
    } catch (NumberFormatException e) {
      return "'" + text.replace("'", "''") + "'";
    }
  }

  /**
   * Supports CHAR fields value casts to right-padded CHAR
   * */
  public static Object getConvertedValue(MrmColumn column, Object value) {
    ReposColumnDataObject type = column.getColumn();
    if ("CHAR".equals(type.getDataType().toUpperCase())) {
      // Pads a CHAR value with trailing spaces to the declared length, e.g. "AB" for CHAR(5)
      // becomes "AB   ", so it compares equal to the stored fixed-width value; a null value throws
      // here.
      return StringUtils.rightPad(value.toString(), type.getDataLength());
    }
    return value;
  }

  /**
   * Converts a {@link Record} to a deala {@link Row} by copying every field name and value.
   *
   * @param record - instance to convert
   * @return Row that is the result of conversion
   */
  public static Row getRowFromRecord(Record record) {

    Row row = new Row();
    for (Field i : record.getFields()) {
      row.set(i.getName(), i.getValue());
    }

    return row;
  }

  /**
   * Check if Unique constraint is violated
   *
   * @param deala
   * @param input
   * @param rowBo
   * @param boMetaData
   * @param repos
   * @return
   * @throws SipRuntimeException
   * @throws DataAccessException
   */
  @SuppressWarnings("unchecked")
  public static boolean isUniqueConstraintViolated(Deala deala, Row input, BaseObjectRow rowBo,
                                                   MrmTable boMetaData, MrmRepository repos)
                                                       throws SipRuntimeException,DataAccessException{
    List<MrmColumn> columns = new ArrayList<MrmColumn>();

    for (MrmColumn column : boMetaData.getColumns()) {
      // Only unique columns with a non-null, non-empty input value are checked, so a blank value
      // never counts as a violation.
      if(column.isUnique() && input.get(column.getName()) != null &&
          !StringUtil.isEmpty(input.get(column.getName()).toString())){
        columns.add(column);
      }
    }

    if (!columns.isEmpty()) {

      // Stays null for an insert; for an update it carries the current row's id, which is passed
      // to the violator count.
      String rowidObject=null; //it's part of update

      if(rowBo!=null && rowBo.getRowidObject()!=null){
        rowidObject = rowBo.getRowidObject().toString();
      }

      try {
        // The violator count runs against the cross-reference table, the BO name plus _XREF.
        int violators = BaseObjectQueries.getNumberExistedViolatersByUniqueColumnValue
            (null, deala, boMetaData.getName()+"_XREF", columns, input, rowidObject, repos);
        if (violators <= 0) {
          return false;
        }
        return true;
      } catch (SQLException e) {
        throw new SipRuntimeException("SIP-09007", null, null, e);
      }
    }

    return false;

  }

  /**
   * Get the list of foreign keys for specific BO
   *
   * @param repos
   * @param bo
   * @return
   *
   */
  public static List<ForeignKey> collectForeignKeys(MrmRepository repos, MrmTable bo) {

    List<ForeignKey> fks = new ArrayList<ForeignKey>();

    List<MrmForeignKey> allFks = repos.findForeignKeyByParentTableId(bo.getId());

    for (MrmForeignKey mrmfk : allFks) {

      if (mrmfk.getKeyConstraintColumns().size() != 1) {
        // only single-column FKs are handled
        continue;
      }

      MrmTable tableChild = repos.findTableById(mrmfk.getConstraintTableRowId());
      if (tableChild == null) {
        continue;
      }

      ReposKeyConstraintColumnDataObject keyCol = mrmfk.getFirstColumn();
      // Unlike the parent column, a null child column is not skipped and reaches the ForeignKey as
      // null.
      MrmColumn colChild = repos.findColumnById(keyCol.getConstraintColumnRowId());

      MrmColumn colParent = bo.findColumnById(keyCol.getParentColumnRowId());

      if (colParent == null) {
        // parent column is missing from metadata
        continue;
      }

      ForeignKey fk = new ForeignKey(mrmfk, tableChild, colChild, bo, colParent);

      fks.add(fk);

    }

    return fks;

  }

  /**
   * Find any landing table columns that are mapped to (possibly indirectly) a specific stage column
   * 
   * @see LandingColumnGraphVisitor
   *
   * @param function cleanse function holding the mapping graph
   * @param stageColumn Stage column of the landing mapped, not necessarily directly
   * @param mappedColumns output list with column names
   */
  public static void getLandingColumnsMappedToColumn(
      final Function function, final String stageColumn,
      final Collection<String> mappedColumns) {
    final DataGraph graph = function.getDataGraph();

    LandingColumnGraphVisitor visitor = new LandingColumnGraphVisitor();

    try {

      // A stage column without a link throws LinkNotFoundException, which leaves mappedColumns
      // unchanged.
      graph.traverseGraph(graph.findLinkByStageColumnName(stageColumn), visitor);
      mappedColumns.addAll(visitor.getLandingColumns());

    } catch (LinkNotFoundException e) {
      // then do nothing, if table is not mapped
    }

  }

  public static LinkedHashSet<String> getLandingMappedColumns(Function function){
    final LinkedHashSet<String> mappedColumns = new LinkedHashSet<String>();
    List<GraphLink> links = function.getDataGraph().getLinks();
    for(GraphLink link: links){
      // Links without a source function start at a landing column; the set keeps the first-seen
      // order and drops duplicates.
      if(link.getSourceFunction()==null){
        mappedColumns.add(link.getSourceParameterName());
      }
    }
    return mappedColumns;
  }

  /**
   * Refreshes cache on specific connections by disabling and re-enabling it.
   *
   * @param connectionData ConnectionData instance to refresh cache for
   * @return false if the database cache is not enabled, true otherwise
   */
  public static boolean refreshCache(ConnectionData connectionData) {
    boolean retVal = true;
    if (ServerCache.getServerCache().isDatabaseCacheEnabled(connectionData)) {
      // Disable then enable is what forces the refresh; when caching is off nothing is touched and
      // false is returned.
      ServerCache.getServerCache().disableCache(connectionData);
      ServerCache.getServerCache().enableCache(connectionData);
    } else {
      retVal = false;
    }
    return retVal;
  }

  /**
   * Fetches {@link ReposDatabaseVersionDataObject} directly
   *
   * @param connectionData
   * @return int value of time discrepancy between machines
   * @throws DataAccessException
   */
  public static int getInterSystemTimeDeltaSeconds(ConnectionData connectionData) throws DataAccessException {
    DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
    ReposDatabaseVersionDataObject databaseVersionDataObject =
        dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);
    return databaseVersionDataObject.getInterSystemTimeDeltaSeconds();
  }

  public static int getInterSystemTimeDeltaSeconds(MrmRepository repos) {
    return repos.getReposSettings().getDbRelease().getInterSystemTimeDeltaSeconds();
  }



  /**
   * Get the list of children BOs for specific parent
   *
   * @param repos
   * @param boTable
   * @return
   */
  public static List<ForeignKey> getChildrenBOs(MrmRepository repos, MrmBaseObject boTable) {
    List<MrmForeignKey> FKs = repos.findForeignKeysForParentTable(
        boTable.getId());
    List<ForeignKey> ChildrenFks =
        new ArrayList<ForeignKey>();
    for(MrmForeignKey TmpFK :FKs) {
      if (TmpFK.getKeyConstraintColumns().size() != 1) {
        continue;
      }
      MrmTable childTable = repos.findTableById(TmpFK.getConstraintTableRowId());
      // Table type 1 is compared directly here; system objects and RBO foreign keys are skipped.
      if(childTable==null||childTable.isSystemObject()||HmUtil.isRBOForeignKey(repos, TmpFK)|| childTable.getTableType() != 1){
        continue;
      }
      ReposKeyConstraintColumnDataObject column = TmpFK.getFirstColumn();
      MrmColumn parentColumn = boTable.findColumnById(column.getParentColumnRowId().trim());
      if(parentColumn==null){
        continue;
      }
      MrmColumn childColumn = childTable.findColumnById(column.getConstraintColumnRowId().trim());
      ForeignKey fk = new ForeignKey(TmpFK, childTable, childColumn, boTable, parentColumn) ;
      ChildrenFks.add(fk);
    }
    return ChildrenFks;
  }

  /**
   * Get the list of Parent BOs for specific child
   *
   * @param repos
   * @param boTable
   * @return
   *
   */
  public static List<ForeignKey> getParentFKs(MrmRepository repos, MrmBaseObject boTable) {
    List<MrmForeignKey> FKs = repos.findForeignKeyByTableId(
        boTable.getId());
    List<ForeignKey> parentFks =
        new ArrayList<ForeignKey>();
    for(MrmForeignKey TmpFK :FKs) {
      if (TmpFK.getKeyConstraintColumns().size() != 1) {
        continue;
      }
      MrmTable parentTable = repos.findTableById(TmpFK.getParentTableRowId());
      if(parentTable != null && !parentTable.isSystemObject() && !parentTable.isLookupEnabled()
          && !HmUtil.isRBOForeignKey(repos, TmpFK) && parentTable.getTableType() == 1){
          ReposKeyConstraintColumnDataObject column = TmpFK.getFirstColumn();
          // The BO is the child here, so its own column is found through the constraint column id.
          MrmColumn parentColumn = boTable.findColumnById(column.getConstraintColumnRowId().trim());
          if(parentColumn==null){
            continue;
          }
          // The parent table takes the child slot of the ForeignKey and a blank column fills the
          // child column, so callers must not read that column.
          MrmColumn dummyChildColumn = new MrmColumn();
          ForeignKey fk = new ForeignKey(TmpFK, parentTable, dummyChildColumn, boTable, parentColumn) ;
          parentFks.add(fk);
      }
    }
    return parentFks;
  }
  /**
   * Get the list of children BOs or RBOs for specific parent
   *
   * @param repos
   * @param boMetaData
   * @return
   */
  public static List<ForeignKey> getChildren(MrmRepository repos, MrmBaseObject boMetaData) {
    return getChildren(repos, boMetaData, false);
  }
  /**
   * Get the list of children BOs or RBOs for specific parent
   *
   * @param repos
   * @param boMetaData
   * @param skipRowidObjectFks
   *
   * @return
   *
   *
   * NOTE: This method is similar to getChildrenBOs.
   * Here are the important differences:
   * 1) This method does not restrict child tables to base objects.
   * 2) This method can skip foreign keys referencing the parent's ROWID_OBJECT column.
   */
  public static List<ForeignKey> getChildren(MrmRepository repos, MrmBaseObject boMetaData, boolean skipRowidObjectFks) {
    List<MrmForeignKey> foreignKeys = repos.findForeignKeysForParentTable(boMetaData.getId());
    List<ForeignKey> foreignUcKeys = new ArrayList<ForeignKey>();
    for (MrmForeignKey foreignKey : foreignKeys) {
      if (foreignKey.getKeyConstraintColumns().size() != 1) {
        continue;
      }
      MrmTable childTable = repos.findTableById(foreignKey.getConstraintTableRowId());
      if (childTable != null && !childTable.isSystemObject() && !HmUtil.isRBOForeignKey(repos, foreignKey)) {
        ReposKeyConstraintColumnDataObject column = foreignKey.getFirstColumn();
        MrmColumn parentColumn = boMetaData.findColumnById(column.getParentColumnRowId().trim());
        // With skipRowidObjectFks set, keys whose parent column is ROWID_OBJECT are left out;
        // others are kept.
        if((parentColumn != null) && (!skipRowidObjectFks || !"ROWID_OBJECT".equals(parentColumn.getName()))) {
          MrmColumn childColumn = childTable.findColumnById(column.getConstraintColumnRowId().trim());
          ForeignKey fk = new ForeignKey(foreignKey, childTable, childColumn, boMetaData, parentColumn) ;
          foreignUcKeys.add(fk);
        }
      }
    }
    return foreignUcKeys;
  }


  /**
   * This method is responsible to get trust winner information for a base object row.
   *
   * @param connectionData - connection data.
   * @param rowid - rowid_object
   * @param tableName - base object table name
   * @return List of TrustWinner, it should return a list with a single object which contains the trust winner for
   *  the given base object row.
   * @throws DataAccessException
   */
  public static List<TrustWinner> getTrustWinners(ConnectionData connectionData, String rowid, String tableName) throws DataAccessException {
    BaseObjectRow boRow;
    // The connection is closed once the row has been read; the repository loads on its own
    // connection below.
    try (Connection connection = connectionData.getDatabaseConnection()) {
      Deala deala = new Deala(connection);
      boRow = BaseObjectQueries.findBaseObjectByRowid(null, deala, tableName, rowid);
    } catch (SQLException e) {
      throw new DataAccessException(e, "Error getting trust winners.");
    }

    MrmRepository mrmRepository;
    try {
      mrmRepository = MetaDataUtils.getMrmRepository(connectionData);
    } catch (ReposException e) {
      throw new DataAccessException(e, "\"Error getting trust winners.\"");
    }

    MrmTable boMrmTable = mrmRepository.findTableByName(tableName);
    MrmTable xrefMrmTable = mrmRepository.findTableByName(tableName + TableType.XREF.getTableSuffix());

    // A table name unknown to the repository leaves boMrmTable null and fails here.
    Map<String, MrmSystemColumnTrust> mrmTrustSettings = getTrustSettingsForColumns(mrmRepository, boMrmTable.getNonSystemColumns());

    BvtHelper bvtHelper = new BvtHelper(mrmTrustSettings, boMrmTable, xrefMrmTable);

    Collection<BaseObjectRow> bos = new ArrayList<>(1);
    bos.add(boRow);

    return bvtHelper.calculateTrustWinners(bos);
  }

  public static boolean getGlobalNoLoggingIndicator(ConnectionData connectionData) throws DataAccessException {
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      ReposDatabaseVersionDataObject databaseVersionDataObject =
              dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);
      return BooleanUtils.toBoolean(databaseVersionDataObject.getGlobalNoLoggingIndicator());
  }

  /**
   * This method is used to get systemRowId to set it as a lastUpdatedBySystemRowId
   * @param repos
   * @param systemName
   * @return
   * @throws ReposException
   */
  public static String getSystemRowidBySystemName(MrmRepository repos, String systemName) throws ReposException {
    MrmSystem mrmSystem = repos.findSystemByName(systemName);
    if (mrmSystem == null) {
        throw new ReposException("SIP-40407", systemName, null, null);
    }
    // System rowids are padded to the same 14-character width as other rowids.
    return StringUtils.rightPad(mrmSystem.getSystem().getPrimaryKey(),  ROWID_OBJECT_LENGTH );
  }

  /**
   * Retrieve {@code MrmBaseObject} from repository by its name
   *
   * @param boName Name of BO
   * @param repos {@code MrmRepository} instance used for retrieving BO entity
   * @return {@code MrmBaseObject} instance
   */
  public static MrmBaseObject getBo(String boName, MrmRepository repos) {
    final MrmBaseObject bo = repos.findBaseObjectByName(boName);
    if (bo == null) {
      final String[] arg = new String[] {boName};
      throw new SipRuntimeException("SIP-51000", (Object) arg, (Object) null);
    }

    return bo;
  }

  /**
   * Retrieve {@code MrmUser} from repository by its name
   *
   * @param username Username of user
   * @param repos {@code MrmRepository} instance used for retrieving user entity
   * @return {@code MrmUser} instance
   */
  public static MrmUser getUser(String username, MrmRepository repos) {
    final MrmUser user = repos.findUserByName(username);
    if (user == null) {
      String[] arg = {username};
      throw new SipRuntimeException("SIP-51007", (Object) arg, (Object) null);
    }
    return user;
  }
  
  public static String getOrsRowidEncodedByOrsId(String orsId) throws ReposException{
    return getOrsRowidEncodedByOrsId(orsId, true);
  }
  
  
  public static String getOrsRowidEncodedByOrsId(String orsId, boolean useDBTx) throws ReposException{
    ReposDatabase database = ReposDatabase.getDatabaseById(orsId, useDBTx);
    if (database == null) {
      throw new ReposException("SIP-10401", orsId, null, null);
    }
    // The primary key bytes in the platform default charset are hex-encoded, two hex characters
    // per byte.
    return String.valueOf(Hex.encodeHex(database.getPrimaryKey().getBytes()));
  }

  /**
   * Lookup order is view, CO root, relationship, hierarchy; a view returns its CO name, the other
   * matches return the probed name unchanged.
   */
  public static String getRealCORootName(StepContext stepContext, String nameToProbe) throws StepException {

    // Probe for possible View
    final Collection<ViewRoot> viewRoots = findViewRootsByName(stepContext, nameToProbe);
    if (viewRoots !=null && !viewRoots.isEmpty()) {
      // get first view root
      Iterator<ViewRoot> iterator = viewRoots.iterator();
      // With several matching view roots only the first from the iterator is used.
      final ViewRoot viewRoot = iterator.next();
      return viewRoot.getCoName();
    }

    // Probe for possible CO
    final Collection<CORoot> coRoots = findCoRootsByName(stepContext, nameToProbe);
    if (coRoots != null && !coRoots.isEmpty()) {
      return nameToProbe;
    }

    // Probe for possible CORelationship
    final Optional<? extends CORelationship<?>> coRelationship = findCoRelationshipsByName(stepContext, nameToProbe);
    if (coRelationship.isPresent()) {
      return nameToProbe;
    }

    // Probe for possible COHierarchy
    final Collection<COHierarchy> coHierarchies = findCoHierarchyByName(stepContext, nameToProbe);
    if (coHierarchies != null && !coHierarchies.isEmpty()) {
      return nameToProbe;
    }

    throw new IllegalArgumentException("Name is not a CO or View");
  }

  private static Optional<? extends CORelationship<?>> findCoRelationshipsByName(StepContext stepContext, String nameToProbe) throws StepException {
    return StepHelper.getRepository(stepContext).getCOConfig().findAnyRelationship(nameToProbe);
  }

  public static Collection<ViewRoot> findViewRootsByName(StepContext stepContext, String nameToProbe) throws StepException {
    return StepHelper.getRepository(stepContext).getViewConfig().findViewRootsByName(nameToProbe);
  }

  private static Collection<COHierarchy> findCoHierarchyByName(StepContext stepContext, String nameToProbe) throws StepException {
    return StepHelper.getRepository(stepContext).getCOConfig().findCoHierarchyByName(nameToProbe);
  }

  public static Collection<CORoot> findCoRootsByName(StepContext stepContext, String nameToProbe) throws StepException {
    return StepHelper.getRepository(stepContext).getCOConfig().findCoRootsByName(nameToProbe);
  }

  public static String findRootCoNameByHierarchyName(StepContext stepContext, String nameToProbe)
      throws IllegalArgumentException, StepException {
    final COHierarchy coHierarchy = StepHelper.getRepository(stepContext)
        .getCOConfig()
        .getCoHierarchies()
        .stream()
        .filter(hierarchy -> nameToProbe.equals(hierarchy.getName()))
        .findFirst()
        .orElseThrow(() -> new IllegalArgumentException("Hierarchy with name " + nameToProbe + " not found"));

    return coHierarchy.getRoot();
  }

}
