/*
 * Checks a change to a staging table column's lookup setting. A lookupColumnRowId that is not
 * blank is read as "table|column". The named table must exist, and if the column is
 * PKEY_SRC_OBJECT, a foreign key must link the lookup table's parent to the staging table's
 * parent. Clearing the lookup to null or blank is checked against the parent column's current
 * lookup. If that lookup points into a table of type 2, clearing is refused when the base object
 * has a single-column foreign key to that table's parent on a column with this column's name.
 */
package com.quanotro.mrm.repository.checker;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.List;
import java.util.Map;

public class StagingTableColumnChecker implements Checker {
  
  @Override
  public ChangeError canModify(MrmRepository repos, Object obj, Map<String, Object> props) {

    ChangeError error = new ChangeError();
    MrmColumn col = (MrmColumn) obj;
 
    if (props.containsKey("lookupColumnRowId")) {
      String value = (String) props.get("lookupColumnRowId");
      // If it is not null and not an empty String
      if (value != null && value.trim().length() != 0) {
        String ref = value;
        // Get the table name and column name of the lookup column
        String[] path = ref.split("\\|");
        MrmTable table = repos.findTableByName(path[0]);
        MrmTable stagingTable = repos.findTableById(col.getTableId());
        MrmTable parentOfStaging = repos.findTableById(stagingTable.getParentId());
        if (table == null) {
          // Throws an error when table cannot be found
          error.setErrorId("met_migration_lookup_table_missing");
          error.getParameters().add(col.getName());
          return error;
        }
        // Only a PKEY_SRC_OBJECT lookup needs a foreign key; any other column of an existing table
        // is accepted.
        if (path[1].equals("PKEY_SRC_OBJECT")) {
          MrmForeignKey foreignKey = null;
          MrmTable xrefBo = repos.findTableById(table.getParentId());
          // Find the foreign key between xref table of the lookup column and the parent base object
          List<MrmForeignKey> fks = repos.findForeignKeyByParentTableId(xrefBo.getId());
          // Among foreign keys whose parent is the lookup table's parent, one whose constraint
          // table is the staging table's parent is required; if several match, the last one is
          // kept.
          for (MrmForeignKey fk : fks) {
            String childTableId = fk.getConstraintTableRowId();
            if (childTableId.equals(parentOfStaging.getId())) {
              foreignKey = fk;
            }
          }
          // If the foreign key cannot be found, throws an error
          if (foreignKey == null) {
            error.setErrorId("stagingTable.foreignKeyMissing");
            error.getParameters().add(col.getName());
            error.getParameters().add(table.getName());
            return error;
          }
        }
      } else {
        // This branch handles a null or blank value: the parent column is read to see whether a
        // lookup is currently set on it.
        MrmColumn parentCol = repos.findColumnById(col.getParentColumnId());
        // Get the xref table corresponding to the lookup column
        // if exists, check foreign key matched
        if (parentCol.getColumn().getLookupColumnRowId() != null) {
          MrmColumn lookupColumn = repos.findColumnById(parentCol.getColumn().getLookupColumnRowId());
          MrmTable lookupTable = repos.findTableById(lookupColumn.getTableId());
          if (lookupTable != null && lookupTable.getTableType() == 2) {
            MrmTable xrefBo = repos.findTableById(lookupTable.getParentId());
            MrmTable stagingTable = repos.findTableById(col.getTableId());
            MrmTable bo = repos.findTableById(stagingTable.getParentId());
            // A foreign key from the base object to the lookup table's parent, with exactly one
            // constraint column named like this column, means the lookup is still needed, so
            // clearing it is refused.
            for (MrmForeignKey i : repos.findForeignKeyByTableId(bo.getId())) {
              if (i.getParentTableRowId().equals(xrefBo.getId())
                  && i.getKeyConstraintColumns().size() == 1) {
                MrmColumn fCol = i.getColumns(bo, false).get(0);
                if (fCol.getName().equals(col.getName())) {
                  error.setErrorId("met_migration_lookup_column_missing");
                  error.getParameters().add(col.getName());
                  return error;
                }
              }
            }
          }    
        }
      }
    }

    return null;
  }
  
  @Override
  public ChangeError canAdd(MrmRepository repos, Map<String, Object> props,
                            GlobalId gid, String type) {
    // Adding a staging table column is accepted without checks.
    return null;
  }
}
