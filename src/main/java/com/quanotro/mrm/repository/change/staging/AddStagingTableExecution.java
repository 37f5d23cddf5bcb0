/*
 * Handles adding a staging table. apply registers the parent with DatabaseSync, builds the table
 * through CreateFromTemplateUtil, then syncs. validateObject checks that every proposed column
 * refers to an existing parent column. The static createTable builds a child table record from a
 * target table's storage settings and attaches it to that target.
 */
package com.quanotro.mrm.repository.change.staging;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.CreateFromTemplateUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddStagingTableExecution extends StagingExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        MrmRepository repos = context.getRepository();
        AddStagingTable c = (AddStagingTable) change;
        MrmTable parentTable = repos.findTableByName(c.getParentTableName());
        DatabaseSync sync = new DatabaseSync(context);
        // The parent is registered before the template is applied, so the sync afterwards includes
        // the new table.
        sync.toBeModified(parentTable);
        CreateFromTemplateUtil.applyStagingTable(context, c);
        sync.sync();
        return true;
    }

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        // The superclass result is kept and returned at the end unless a column check fails first.
        boolean valid = super.validateObject(context, change, proxy);
        MrmRepository repos = context.getRepository();
        AddStagingTableColumn[] columns = ((AddStagingTable) change).getColumns();

        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
                // Each column's properties are turned into a Column data object only to read its
                // parent column rowid.
                ReposColumnDataObject columnObject = (ReposColumnDataObject) MrmIntrospector.createObject(
                        "Column", ExecutionUtil.getProperties(columns[i]), repos);
                MrmColumn parentColumn = repos.findColumnById(columnObject.getParentColumnRowId());
                if (parentColumn == null) {
                    // The first column whose parent column is missing stops validation with a
                    // single error.
                    context.createError("stagingColumn.parentColumnNotFound");
                    return false;
                }
            }
        }

        return valid;
    }

    /**
     * Creates a child table of the given type under targetTable. It attaches the table in memory,
     * commits it if the context applies to the database, then adds system columns and objects
     * through TableUtil.
     */
    public static void createTable(ExecutionContext context, int tableType, TableType type, MrmTable targetTable, boolean applyToDatabase)
            throws MrmIntrospectionException, DataAccessException, ReposException {
        MrmRepository repos = context.getRepository();
        // Defaults to 1 when the target table has no parallel degree set.
        int parallelDegree = (targetTable.getTable().getParallelDegree() != null) ? targetTable.getTable().getParallelDegree().intValue() : 1;
        // With target name N and suffix S, the table name is "NS". The display name is the
        // target's display name, a space, then the type name.
        Property[] props = {new Property("tableName", targetTable.getName() + type.getTableSuffix()),
                new Property("displayName", targetTable.getDisplayName() + " " + type.getTypeName()),
                new Property("dataSpaceName", targetTable.getTable().getDataSpaceName()),
                new Property("indexSpaceName", targetTable.getTable().getIndexSpaceName()),
                new Property("description", ""),
                new Property("parallelDegree", Integer.valueOf(parallelDegree))};
        ReposTableDataObject tableObject = (ReposTableDataObject) MrmIntrospector.createObject("Table", props, repos);
        // A fresh rowid from the context becomes the primary key.
        tableObject.setPrimaryKey(context.getNewRowid());
        MrmTable table = new MrmTable();
        table.setTable(tableObject);
        // The type and parent rowid are set on the created object, not passed as properties.
        tableObject.setType(tableType);
        tableObject.setParentRowId(targetTable.getId());
        tableObject.setFullSetLandingIndicator(1);
        // The alias repeats the table name built above.
        tableObject.setAlias(tableObject.getTableName());
        tableObject.setRawDataRetentionLength(null);
        table.getTable().setDeltaType(null);
        table.getTable().setMatchLessThanIndicator(true);
        // Attached to the target's child tables before any commit, so the in-memory model holds
        // the table even when nothing is written.
        targetTable.getChildTables().add(table);
        if (context.isApplyToDatabase()) {
            context.getDam().commit(table.getTable());
        }
        // Runs after the table record exists and whether or not it was committed.
        TableUtil.addSystemStuff(context, targetTable, table);
    }

}
