package com.quanotro.mrm.repository.change.staging;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.HashSet;
import java.util.Set;

/**
 * Helpers for staging tables and their columns, including the S_ shadow columns kept in the parent
 * base object's XREF table.
 */
public class StagingTableUtil
{
    /**
     * Find and return staging table object. Returns null if the table is not found or is not of staging type.
     */
    public static MrmTable findStagingTable(final ExecutionContext context, final String tableName) {
        // When the table is not found, no error is recorded here.
        MrmTable table = TableUtil.findTable(context, tableName);
        if(table == null) {
            return null;
        }

        // table type 10 is the staging table type
        if(table.getTableType() != 10) {
            // The error is recorded in the context before returning null, so callers only need to
            // return false.
            ChangeError error = context.createError("stagingTable.wrongTableType");
            error.getParameters().add(tableName);

            return null;
        }

        return table;
    }

    /**
     * Creates or removes the shadow column of a staging table column, depending on whether it has a lookup column.
     */
    public static void updateSupportColumns(final ExecutionContext context, final MrmColumn col)
            throws DataAccessException {

        // An empty lookup column id counts the same as none, so the shadow column is removed.
        if (!StringUtil.isEmpty(col.getColumn().getLookupColumnRowId()) ) {
            createShadowColumn(context, col);
        } else {
            removeShadowColumn(context, col);
        }

    }

    /**
     * Method to create the shadow column in the XREF table for a staging table column with a lookup.
     */
    public static void createShadowColumn(final ExecutionContext context, final MrmColumn col) throws DataAccessException {

        // The returned value is discarded.
        context.getConnectionData();
        MrmRepository repos = context.getRepository();

        MrmColumn lookupColumn = repos.findColumnById(col.getColumn().getLookupColumnRowId());
        MrmTable lookupTable = repos.findTableById(lookupColumn.getTableId());

        // shadow columns are only created for lookup tables of type 2
        if (lookupTable.getTable().getType().intValue() != 2) {

            return;
        }

        // Assumes the parent column belongs to a base object; any other table type would throw
        // ClassCastException.
        MrmColumn parentColumn = repos.findColumnById(col.getParentColumnId());
        MrmBaseObject bo = (MrmBaseObject) repos.findTableById(parentColumn.getTableId());
        MrmTable xrefTable = repos.findTableByName(bo.getName() + TableType.XREF.getTableSuffix());

        // The existence check looks for S_ plus the parent column name, the same name the column is
        // created with below.
        MrmColumn sColumn = xrefTable.findColumnByName("S_" + parentColumn.getName());

        // Returning here keeps the call idempotent: a repeated call never creates a duplicate.
        if (sColumn != null) {
            // a column does not need to be added
            return;
        }

        MrmColumn scolumnParent = xrefTable.findColumnByName(col.getName());
        // The new column is modelled on the XREF column that has the same name as the staging
        // column.
        MrmColumn newSColumn = ColumnUtil.createMrmColumn(context, xrefTable, scolumnParent, "S_"
                + parentColumn.getName());

        String dataTypeString = lookupColumn.getColumn().getDataType();
        DataType dataType = DataType.mapFromReposDataTypeName(dataTypeString);
        // The type, length, precision and scale are copied from the lookup column, so the shadow
        // column can hold the looked-up key values.
        newSColumn.getColumn().setDataType(dataType.getReposName());
        newSColumn.getColumn().setDataLength(lookupColumn.getColumn().getDataLength());
        newSColumn.getColumn().setDataPrecision(lookupColumn.getColumn().getDataPrecision());
        newSColumn.getColumn().setDataScale(lookupColumn.getColumn().getDataScale());
        // Flags the column as system-managed rather than user-defined.
        newSColumn.getColumn().setSystemIndicator(BooleanUtil.I_TRUE);

        if (context.isApplyToDatabase()) {

            DataAccessManager dam = context.getDam();
            dam.commit(newSColumn.getColumn());
        }

    }

    /**
     * Method to remove the shadow column of a staging table column from the XREF table,
     * unless it is still needed by another staging table.
     */
    public static void removeShadowColumn(final ExecutionContext context, final MrmColumn col) throws DataAccessException {

        final MrmRepository repos = context.getRepository();
        MrmColumn parentColumn = repos.findColumnById(col.getParentColumnId());
        MrmBaseObject bo = (MrmBaseObject) repos.findTableById(parentColumn.getTableId());
        MrmTable xrefTable = repos.findTableByName(bo.getName() + TableType.XREF.getTableSuffix());

        MrmColumn sColumn = xrefTable.findColumnByName("S_" + parentColumn.getName());

        if (sColumn == null) {
            // no shadow column exists
            return;
        }

        MrmTable stagingTable = repos.findTableById(col.getTableId());
        MrmColumn pkeySourceColumn = xrefTable.findColumnByName("PKEY_SOURCE_OBJECT");
        // The shadow column is kept while another staging table of the same base object still
        // needs it, so it is dropped only when this is the last user.
        if (!ChangeUtil.columnInOtherStaging(context, bo, stagingTable, pkeySourceColumn)) {

            // Removed from the in-memory model even when nothing is written to the database.
            xrefTable.getColumns().remove(sColumn);

            if (context.isApplyToDatabase()) {
                // The database row is deleted by marking the object as deleted and then committing
                // it.
                sColumn.getColumn().markAsDeleted();
                context.getDam().commit(sColumn.getColumn());
            }
        }
    }

    /**
     * Method to create a new staging table column with given table and properties.
     */
    public static MrmColumn addColumn(ExecutionContext context, MrmTable table, Property[] props)
            throws DataAccessException, MrmIntrospectionException {

        final MrmRepository repos = context.getRepository();
        final AbstractConnectionData connd = context.getConnectionData();
        final DataAccessManager dam = context.getDam();

        ReposColumnDataAccessObject columnObject = (ReposColumnDataAccessObject) MrmIntrospector.createObject("stColumn",
                props, repos);
        // Each new column gets one freshly generated row id as its primary key.
        columnObject.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));

        MrmColumn column = new MrmColumn();
        column.setColumn(columnObject);
        // The column is added to the list before its sequence is read, so the sequence is 1-based.
        // For example, a table with 3 columns gives the new column sequence 4.
        table.getColumns().add(column);
        column.getColumn().setSequence(table.getColumns().size());
        // New staging columns are always created as nullable.
        column.getColumn().setIsNullable(BooleanUtil.I_TRUE);
        column.getColumn().setOwningTableRowId(table.getId());
        column.getColumn().setOwningTableName(table.getName());

        // Without a database apply, the column exists only in the in-memory model.
        if (context.isApplyToDatabase()) {
            dam.commit(columnObject);
        }
        return column;
    }

    /**
     * Gets the staging table columns whose parent column is the constraint column of the given foreign key
     * and which have a lookup column or lookup system set.
     */
    public static Set<MrmColumn> getDependentStagingTableColumns(final MrmRepository repos, final MrmForeignKey mrmFK) {

        final Set<MrmColumn> dependentColumns = new HashSet<MrmColumn>();

        // Only the foreign key's first column is considered. If it has no constraint column id,
        // the result is an empty set.
        String constraintColRowid = mrmFK.getFirstColumn().getConstraintColumnRowId();
        if (constraintColRowid != null) {

            // Ids are trimmed on both sides before comparing, so padded values still match.
            constraintColRowid = constraintColRowid.trim();
            MrmTable mrmTable = repos.findTableById(mrmFK.getConstraintTableRowId());

            // A type 2 table is replaced by its parent, so the search always starts from type 1
            // tables.
            if (2 == mrmTable.getTableType()) {

                mrmTable = repos.findTableById(mrmTable.getParentId());
            }

            // Only type 1 tables are cast to MrmBaseObject to walk their staging tables; any other
            // type gives an empty set.
            if (1 == mrmTable.getTableType()) {

                for (Object stgTableObj : ((MrmBaseObject) mrmTable).getStagingTables()) {

                    // System columns are skipped. A column is included only if it has a lookup
                    // column id or a lookup system id.
                    for (MrmColumn mrmCol : ((MrmTable) stgTableObj).getNonSystemColumns()) {

                        if (mrmCol.getParentColumnId() != null
                                && constraintColRowid.equals(mrmCol.getParentColumnId().trim())
                                && (!StringUtil.isEmpty(((ReposColumnDataObject) mrmCol.getDataObject())
                                        .getLookupColumnRowId()) || !StringUtil
                                        .isEmpty(((ReposColumnDataObject) mrmCol.getDataObject()).getLookupSystemRowId()))) {

                            dependentColumns.add(mrmCol);
                        }
                    }
                }
            }

            return dependentColumns;

        }
        return dependentColumns;
    }

}
