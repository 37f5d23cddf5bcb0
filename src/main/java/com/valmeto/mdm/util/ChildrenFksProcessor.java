/*
 * Propagates a changed parent key value to child tables. For each foreign key whose parent column
 * value differs from the value captured before the change, process marks the referencing children
 * dirty and then queues an UPDATE of the child column on the Deala, plus a history insert when
 * child history is enabled. Callers capture the old values with getParentValuesForChildFks before
 * changing the row and then pass them to process. UpdateChild collects the SET values, one filter
 * column and optional raw SET text, and turns them into SQL in sendToDeala. isSerializationNeeded
 * checks the repository metadata for two foreign keys from this base object to the same child
 * table.
 */
package com.valmeto.mdm.util;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.dirtyobject.DirtyObjectsHandler;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildrenFksProcessor {
  private ChildrenFksProcessor() {
    // do nothing
  }

  /**
   * Builds an empty DIRTY row; every column later set on it becomes one bound item in the SET list
   * of the child update.
   */
  private static Row createBaseObjectRow(String tableName) {
    Row row = new Row();
    row.setTableName(tableName);
    row.setState(Row.STATE.DIRTY);
    return row;
  }
  
  /**
   * Accumulates one child UPDATE: SET values on childRow, filter values keyed by child column
   * name, and raw SQL that is appended after the bound SET items.
   */
  private static class UpdateChild {
    private Row childRow;
    private Map<String, Object> filters = new HashMap<String, Object>();
    private boolean addToHistory = false;
    /**
     * Comma-separated raw SET fragments; while this is null, sendToDeala removes the trailing
     * comma of the bound SET list instead of appending text.
     */
    private String extraSet;
    
    public void addToSetStatement(String column, Object value) { 
      childRow.set(column, value);
    }
    
    public void addExtraSet(String anExtraSet) {
      if (extraSet == null) {
        extraSet = anExtraSet;
      } else {
        // The char and the String concatenate, joining the fragments with a comma into one SET
        // list.
        extraSet += ',' + anExtraSet;
      }
    }
    
    public void addToFilter(MrmColumn column, Object value) { 
      // The filter value is converted to the child column's type before it is bound in the WHERE
      // clause.
      filters.put(column.getName(), MetaDataUtils.getConvertedValue(column, value));
    }
    
    public UpdateChild(String tableName, Row row, boolean isChildHistoryEnabled) {
      childRow = createBaseObjectRow(tableName);
      addToHistory = isChildHistoryEnabled;
      // Every child update also stamps LAST_UPDATE_DATE with the current time and copies
      // UPDATED_BY from the parent row.
      childRow.set("LAST_UPDATE_DATE", new Timestamp(System.currentTimeMillis()));
      childRow.set("UPDATED_BY", row.get("UPDATED_BY"));
    }
    
    public void sendToDeala(Deala deala) {
      childRow.setFilterColumns(filters);
      // get the key name
      String fkColumn = childRow.getFilterColumns().iterator().next();
      Object oldValue = childRow.getFilterColumnValue(fkColumn);
      Object newValue = childRow.get(fkColumn);

      // The history statement is queued before the UPDATE, and binds the new key value first and
      // the old one second.
      if (addToHistory) {
        List<String> historyFilterColumns = new ArrayList<String>();
        historyFilterColumns.add(fkColumn);
        String childHistoryInsertDml = deala.buildDeltaHistoryInsert(childRow,
                historyFilterColumns);
        List<Object> childHistoryInsertArgs = new ArrayList<Object>();
        childHistoryInsertArgs.add(newValue);
        childHistoryInsertArgs.add(oldValue);
        deala.toExecute(childHistoryInsertDml,
                childHistoryInsertArgs.toArray());
      }
      List<Object> childFkUpdateArgs = new ArrayList<Object>();
      StringBuilder childFkUpdateDml = new StringBuilder();
      childFkUpdateDml.append("UPDATE ").append(childRow.getTableName())
              .append(" SET ");
      // Each set column adds "name = ?," and its value in the same iteration, so placeholders and
      // arguments stay aligned. Example: LAST_UPDATE_DATE, UPDATED_BY and the FK column give three
      // placeholders and three arguments.
      for (String fieldName : childRow.getFieldNames()) {
        childFkUpdateArgs.add(childRow.get(fieldName));
        childFkUpdateDml.append(fieldName).append(" = ?" + ',');
      }
      // The extra fragments begin with a space and follow the trailing comma, giving for example
      // "SET A = ?,B = ?, CONSOLIDATION_IND = CASE ... END"; without them the trailing comma is
      // deleted.
      if (extraSet != null) {
        childFkUpdateDml.append(extraSet);
      } else {
        childFkUpdateDml.deleteCharAt(childFkUpdateDml.length() -1);
      }
      childFkUpdateDml.append(" WHERE ")
              .append(fkColumn).append(" = ?");
      // The old key value is bound last, for the WHERE placeholder, so only children still holding
      // the old parent value are updated.
      childFkUpdateArgs.add(oldValue);
      deala.toExecute(childFkUpdateDml.toString(),
              childFkUpdateArgs.toArray());
    }
  }

	/**
	 * Propagates changed parent FK values of the row to the children tables that reference it.
	 * The impacted children are also marked in the DirtyObjectsHandler.
	 * @param row The row with the changes.
	 * @param oldFkValues Map containing the old FK values. The key in the map is the parent column name.
	 * @throws SQLException 
	 */
  public static void process(Deala deala, Row row,
          Map<String, Object> oldFkValues, List<ForeignKey> foreignKeys,
          DirtyObjectsHandler dirtyObjectHandler) throws SQLException {
    // Delegates with requeueOnParentMerge false, so CONSOLIDATION_IND is left unchanged.
    process(deala, row, oldFkValues, foreignKeys, dirtyObjectHandler, false);
  }
  
  public static void process(Deala deala, Row row,
          Map<String, Object> oldFkValues, List<ForeignKey> foreignKeys,
          DirtyObjectsHandler dirtyObjectHandler, boolean requeueOnParentMerge) throws SQLException {

    // With no keys or no captured old values there is nothing to propagate.
    if (foreignKeys == null || oldFkValues == null || foreignKeys.isEmpty() || oldFkValues.isEmpty()) {
      return;
    }

    for (ForeignKey foreignKey : foreignKeys) {
      Object oldFkValue = oldFkValues.get(foreignKey.getParentColumnName());
      // Skips a key when no old value was captured, when the value did not change, or when a base
      // object row points to a parent table whose name begins with C_RBO.
      if ((oldFkValue == null)|| oldFkValue.equals(row.get(foreignKey.getParentColumnName())) || isBoToRboFk(foreignKey, row)) {
        continue;
      }

      // mark the children that reference the old parent value
      dirtyObjectHandler.markChildren(deala, foreignKey, oldFkValue);
      
      // Example: the parent column changes from 10 to 20, so the child column is set to 20
      // wherever it equals 10.
      UpdateChild updateStatement = 
          new UpdateChild(foreignKey.getChildBoTableName(), row, foreignKey.isChildHistoryEnabled());
      
      updateStatement.addToSetStatement(foreignKey.getChildColumnName(), row.get(foreignKey.getParentColumnName()));
      
      updateStatement.addToFilter(foreignKey.getChildColumn(), oldFkValues.get(foreignKey.getParentColumnName()));
      
      // Requeue indicator 1 turns consolidation state 2 into 4; indicator 2 turns both 1 and 2
      // into 4; any other indicator adds no extra SET, so the state stays as it was.
      if (requeueOnParentMerge) {
        switch (foreignKey.getRequeueOnParentMergeInd()) {
        case 1:
          updateStatement.addExtraSet(" CONSOLIDATION_IND = CASE CONSOLIDATION_IND WHEN 2 THEN 4 ELSE CONSOLIDATION_IND END ");
          break;
        case 2:
          updateStatement.addExtraSet(" CONSOLIDATION_IND = CASE CONSOLIDATION_IND WHEN 1 THEN 4 WHEN 2 THEN 4 ELSE CONSOLIDATION_IND END ");
          break;
        default:
        }
      }
      updateStatement.sendToDeala(deala);
    }// end all children relations

	}

  /**
   * True only for a BaseObjectRow whose FK parent table name begins with C_RBO; process skips such
   * keys.
   */
  private static boolean isBoToRboFk(ForeignKey foreignKey, Row row) {
    return (foreignKey != null && foreignKey.getParentBoTableName() != null && foreignKey
            .getParentBoTableName().startsWith("C_RBO") && row instanceof BaseObjectRow);
  }

  /**
   * This method creates a Map that contains the old values of all the parent columns that will possible
   * change when performing an update on the row/record.
   * @param rowBo
   * @param foreignKeys
   * @return Map containing the old FK values. The key in the map is the parentEntityColumnName 
   */
  public static Map<String, Object> getParentValuesForChildFks(BaseObjectRow rowBo, List<ForeignKey> foreignKeys) {
    // Only non-null parent values are captured, so process later skips keys whose old value was
    // null; a null row gives an empty map, on which process returns at once.
    Map<String, Object> oldValues = new HashMap<String, Object>();
    
    if (rowBo == null) {
      return oldValues;
    }
    for (ForeignKey foreignKey : foreignKeys) {
      if (rowBo.get(foreignKey.getParentColumnName()) != null) {
        oldValues.put(foreignKey.getParentColumnName(), rowBo.get(foreignKey.getParentColumnName()));
      }
    }

    return oldValues;
  }

	public static List<ForeignKey> getChildrenFksOnUniqueColumns(MrmRepository repos, MrmBaseObject boMetaData) {
		return MetaDataUtils.getChildren(repos, boMetaData, true);
	}

  /**
   * Returns true as soon as a second foreign key from this base object leads to a child table
   * already seen. A key counts only if its child table has table type 1 and the parent column of
   * its first key column, after trimming the id, belongs to this base object.
   */
  public static boolean isSerializationNeeded(MrmRepository aRepos, MrmBaseObject aBaseObject) {
    List<String> childrenInfoList = new ArrayList<String>();

    for (MrmForeignKey fk : aRepos.findForeignKeyByParentTableId(aBaseObject.getRowid())) {
      MrmTable childTable = aRepos.findTableById(fk.getConstraintTableRowId());
      if (childTable.getTableType() != 1) {
        continue;
      }
      ReposKeyConstraintColumnDataObject column = fk.getFirstColumn();
      MrmColumn parentColumn = aBaseObject.findColumnById(column.getParentColumnRowId().trim());
      if (parentColumn == null) {
        continue;
      }
      String key = childTable.getName();
      if (childrenInfoList.contains(key)) {
        return true;
      }
      else {
        childrenInfoList.add(key);
      }
    }
    return false;
  }
}
