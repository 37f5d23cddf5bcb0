package com.valmeto.mdm.api.put;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.ForeignKeyField;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.XrefKey;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * An instance of this class should be created for every put/merge/apply request
 * because metadata (bo, foreign keys, etc) are not changed in one request.
 * 
 */
public class PutLookup {

  private final MrmBaseObject mrmBo;
  private final String boName;
  //map<column name, ForeignKey>
  private final Map<String, ForeignKey> foreignKeys;
  private final Map<String, ColumnLookupInfo> lookups;
  private final boolean isStateManagementEnabled;

  private final boolean isPeriodicVersioningEnabled;
  private MrmRepository repos;

  public PutLookup(MrmRepository repos, MrmBaseObject bo, MrmTable staging) {

    this.repos = repos;
    this.mrmBo = bo;
    this.boName = bo.getName();
    this.isStateManagementEnabled = bo.getTable().getStateManagementIndicator();
    this.isPeriodicVersioningEnabled =bo.getTable().getPeriodicVersioningInd();
    this.lookups = LookupUtil.getLookupConfig(repos, staging);
    this.foreignKeys = MetaDataUtils.loadParentForeignKeys(repos, mrmBo);
  }

  public Map<String, FkLookUpResult> getLookupResults(Deala deala, PutInput input, BaseObjectRow boRow)
      throws DataAccessException, SQLException {

    // The hub state sent with the record wins over the stored row. Null is left only on insert,
    // when boRow is null.
    Integer boHubState = input.getIncomingHubState();
    if (boHubState == null && boRow != null) {
      boHubState = boRow.getHubStateIndicator().getValue();
    }

    // Same precedence for the period: the value sent with the record comes first, then the stored
    // row.
    String boRowidPeriod = input.getIncomingRowidPeriod();
    if(boRowidPeriod == null && boRow != null){
      boRowidPeriod = boRow.getString("ROWID_PERIOD");
    }

    Map<String, FkLookUpResult> lookupResults = new HashMap<String, FkLookUpResult>();
    for (MrmColumn column : mrmBo.getColumns()) {

      if (column.isSystemColumn(mrmBo))
        continue;

      ForeignKey fk = foreignKeys.get(column.getName());
      if (fk == null) {
        // not a foreign key
        continue;
      }

      // On update, a foreign key column that is absent from the record is left unchecked. On
      // insert, absent columns still go through the default-value and parent checks.
      if (input.m_record.getField(column.getName()) == null && boRow != null)//if it is not null the data is not a part of XREF Put
      {
        continue;
      }

        Field field= input.m_record.getField(column.getName());
        Object fkValue;
        boolean fkFieldPresent= false;
        // The value counts only if it is non-null and its text is not empty. A ForeignKeyField
        // with an xref key counts even when its value is empty, because the parent is then found
        // through the xref key.
        if((field != null && field.getValue()!=null && !StringUtil.isEmpty(field.getValue().toString()))
           || field instanceof ForeignKeyField && ((ForeignKeyField)field).getXrefKey() != null ){
            if(field instanceof ForeignKeyField) fkFieldPresent= true;
            fkValue = field.getValue();
        } else {
            fkValue= null;
        }

      if (fkValue == null && !fkFieldPresent) {
        // With no usable value, the column default is used. SQL Server keeps an empty string
        // default as "", so it is turned into null to match how other databases store an empty
        // string.
        fkValue = MetaDataUtils.getDefaultValueForColumn(column);
        if (fkValue != null && deala.getDatabaseType() == DatabaseType.SQLSERVER && fkValue.equals("")) {
          fkValue = null;
        }
      }

      if (fkValue == null && !fkFieldPresent) {
        // no need to check parent if no fk value provided
        FkLookUpResult lookupResult = new FkLookUpResult(column, null, null, null, null);
        lookupResults.put(column.getName(), lookupResult);
        continue;
      }

      Row parentRow = findParent(deala, fk, column, fkValue, fkFieldPresent ? ((ForeignKeyField) field).getXrefKey() : null);
      if (parentRow == null) {
        // parent not found
        FkLookUpResult lookupResult = new FkLookUpResult(column, fkValue, null, null, null);
        lookupResults.put(column.getName(), lookupResult);
        continue;
      }

      // validate parent state here:
      // if child bo is PENDING the parent have to be ACTIVE or PENDING
      // if child bo is ACTIVE the parent have to be ACTIVE
      if (isStateManagementEnabled) {
        if (boHubState == null) {
          // we can be here if boRow==null
          // but this means it is insert operation so ACTIVE
          boHubState = HubStateIndicator.ACTIVE.getValue();
        }
        Integer parentHubState = parentRow.getInteger("HUB_STATE_IND");
        // The check relies on ACTIVE having a lower code than PENDING: a child can never be in a
        // more advanced state than its parent. With ACTIVE as the default on insert, the parent
        // must also be ACTIVE.
        if (boHubState > parentHubState) {
          Object[] args = { fkValue, boName, column.getName(), HubStateIndicator.getState(parentHubState) };
          throw new DataAccessException("SIP-23016", args, null, null);
        }
      }

        /**
         * If we are here parent is either child or reference
         */
        if (isPeriodicVersioningEnabled && fk.getParentTable().getTable().getPeriodicVersioningInd()){
            String parentRowidPeriod  = getRowidPeriodOfParent(deala, fk, parentRow);
            // Both objects must have periodic versioning. Comparison ignores surrounding blanks,
            // and two nulls are equal.
            if(!UberUtil.equalsTrimmed(boRowidPeriod, parentRowidPeriod)){
                Object[] args = new Object[] {boRowidPeriod,   boName, parentRowidPeriod,   fk.getParentTable().getName() };
                throw new DataAccessException("SIP-51039", args, null, null);
            }
        }

      FkLookUpResult lookupResult = LookupUtil.createFkLookUpResult(parentRow, column, fk, fkValue);
      lookupResults.put(column.getName(), lookupResult);
    }

    return lookupResults;
  }

  /**
   * Finds the parent row for a foreign key value. Override this method to look up the parent in another way.
   * 
   * @param xrefKey explicit cross-reference key of the parent, or null to use the lookup configuration
   * @return the parent row or null if not found
   * @throws DataAccessException
   * @throws SQLException
   */
  protected Row findParent(Deala deala, ForeignKey fk, MrmColumn column, Object value, XrefKey xrefKey)
      throws DataAccessException, SQLException {
    Row parentRow = null;
    int combinationId = LookupUtil.getRelationAndLookUpCombinationId(column, fk, lookups);
    ColumnLookupInfo lookup = lookups.get(column.getName());


      // An xref key with a rowid xref, or with both a source key and a system name, takes priority
      // over the lookup configuration. Source key plus system is tried before the rowid xref.
      if (xrefKey != null && (xrefKey.getRowidXref() != null || (xrefKey.getSourceKey() != null && xrefKey.getSystemName() != null))) {
          if(xrefKey.getSourceKey() != null && xrefKey.getSystemName() != null){
              String srcName = null;
              // System names are matched exactly. If none matches, srcName stays null and is still
              // passed to the query; if several match, the last one wins.
              for (MrmSystem system : repos.getSystems()) {
                  if (system.getSystem().getName().equals(xrefKey.getSystemName())) {
                     srcName = system.getSystem().getRowId();
                  }
              }
              // A versioned parent table is searched within the key's period dates.
              if (fk.getParentTable().getTable().getVersioningInd()) {
                  parentRow = BaseObjectQueries.findBoBySourceSystemAndPeriod(null, deala, fk.getParentTableName(), srcName, xrefKey.getSourceKey(), xrefKey.getPeriodStartDate(), xrefKey.getPeriodEndDate(), fk.getParentColumnName());
              }else {
                  parentRow = BaseObjectQueries.findRowidObjectBySourceKeyAndRowidSys(null, deala, fk.getParentTableName(), srcName, xrefKey.getSourceKey(), fk.getParentColumnName());
              }
          }else{
          if(xrefKey.getRowidXref() != null){
              parentRow = findBaseObjectByXrefId(deala, fk.getParentTableName(), xrefKey.getRowidXref());
          }

        }
    } else if (combinationId == 1) { //FK -> rowidObject
      // A String value is taken as the rowid object itself. Any other value is treated as a
      // numeric rowid xref and resolved through the parent's xref table, which fails if no xref
      // row exists.
      String rowidObject = value instanceof String ? (String) value : BaseObjectQueries
          .findXrefByRowidXrefAsXrefRow(null, deala, fk.getParentTableName() + TableType.XREF.getTableSuffix(),
              SqlHelper.toLong(value).toString()).getString("ROWID_OBJECT");
      parentRow = findBoByOrigRowidObject(deala, fk.getParentTableName(), rowidObject);
    } else if (combinationId == 5) { // FK -> rowidXref
      parentRow = findXrefByRowidXref(deala, fk.getParentTableName(), value);
    } else if (combinationId == 8) { // FK -> LU BO unique key
      parentRow = findBoByUniqueColumn(deala, fk.getParentTableName(), fk.getParentColumnName(), value, column);
    } else if (combinationId == 3) { // ExistingLUREF -> original rowidObject of LU BO
      // Cases 3, 2, 4, 6, 7 and 9 read lookup settings, so the column must have a ColumnLookupInfo
      // entry.
      String luTable = lookup.m_luTable;
      parentRow = findBoByOrigRowidObject(deala, luTable, value);
    } else if (combinationId == 2) { // ExistingLUREF -> LU source key+system -> LU BO
      String luSystem = lookup.m_luSystem;
      parentRow = findBoBySourceKey(deala, fk.getParentTableName(), luSystem, value, null);
    } else if (combinationId == 4) { // ExistingLUREF -> LU BO unique key
      String luColumn = lookup.m_luColumn;
      MrmColumn parentLookupColumn = fk.getParentTable().findColumnByName(luColumn);
      parentRow = findBoByUniqueColumn(deala, fk.getParentTableName(), luColumn, value, parentLookupColumn);
    } else if (combinationId == 6) { // ExistingLUREF -> rowidXref -> ExistingLUREF
      String luTable = lookup.m_luTable;
      parentRow = findXrefByRowidXref(deala, luTable, value);
    } else if (combinationId == 7) { // LUXREF -> UC source key -> UC bo -> pk
      String parent = fk.getParentTableName();
      String luSystem = lookup.m_luSystem;
      parentRow = findXrefBySourceKey(deala, parent, luSystem, value);
    } else if (combinationId == 9) { // LUXREF -> UC source key ->UC BO -> UC key
      String luSystem = lookup.m_luSystem;
      parentRow = findBoBySourceKey(deala, fk.getParentTableName(), luSystem, value, fk.getParentColumnName());
    } else if (combinationId == 10) { // FK -> parent BO unique key
      parentRow = findBoByUniqueColumn(deala, fk.getParentTableName(), fk.getParentColumnName(), value, column);
    } else
      throw new Error();
    return parentRow;
  }

  private Row findBoBySourceKey(Deala deala, String table, String rowidSys, Object sourceKey, String parentColumnName)
      throws SQLException {
    return BaseObjectQueries.findRowidObjectBySourceKeyAndRowidSys(null, deala, table, rowidSys, sourceKey, parentColumnName);
  }

  private Row findBoByOrigRowidObject(Deala deala, String table, Object rowidObject) throws SQLException {
    // The value must be a String. Other types throw ClassCastException.
    String rowid = (String) rowidObject;
    return BaseObjectQueries.findTargetRowidObjectInXref(null, deala, table, rowid);
  }

  private Row findBoByUniqueColumn(Deala deala, String table, String parentColumn, Object value, MrmColumn column)
      throws SQLException {
    return BaseObjectQueries.findRowidObjectByUniqueColumn(null, deala, table, parentColumn, value, column.getColumn());
  }

  private Row findXrefBySourceKey(Deala deala, String table, String rowidSys, Object sourceKey) throws SQLException {
    return BaseObjectQueries.findRowidXrefRowBySourceKey(null, deala, table, rowidSys, sourceKey);
  }

  private Row findXrefByRowidXref(Deala deala, String table, Object rowidXref) throws SQLException {
    return BaseObjectQueries.findRowidXrefByRowidXref(null, deala, table, rowidXref);
  }



    /**
     * This Method is responsible for grabbing RowidPeriod of Parent row of BO
     * if parent is reference, there is only one row.
     * if parent is Child row , we assume that any row which has the parent reference should have same rowid period
     *      as child record. So lets get any one.
     *
     * @param deala
     * @param row
     * @return rowidPeriod
     * @throws SQLException
     */
    protected String getRowidPeriodOfParent(Deala deala, ForeignKey fk, Row row) throws SQLException {
        String parentBoName = fk.getParentBoTableName();
        String select;
        Object arg;
        // Parent rows from base object queries carry ROWID_OBJECT, and those from xref queries
        // carry ROWID_XREF. The period is read from the matching table, and a row with neither is
        // rejected.
        if(row.isSet("ROWID_OBJECT")){
            select = "SELECT ROWID_PERIOD FROM " + parentBoName + " WHERE ROWID_OBJECT = ?";
            arg = row.getString("ROWID_OBJECT");
        }else if(row.isSet("ROWID_XREF")){
            select = "SELECT ROWID_PERIOD FROM " + parentBoName + "_XREF WHERE ROWID_XREF = ?";
            arg = row.getString("ROWID_XREF");
        }else{
            throw  new IllegalArgumentException();
        }
        return deala.queryString(select, arg);
    }

  private Row findBaseObjectByXrefId(Deala deala, String tableName, String xrefID) throws NumberFormatException, SQLException {
    // The rowid xref must be numeric text, otherwise NumberFormatException is thrown.
    return BaseObjectQueries.findBaseObjectByXrefId(deala, tableName, Long.parseLong(xrefID));
  }
}
