/*
 * Applies an AddMatchColumn change in coordinated steps. A match column is built from the change
 * properties, given a new row id and the next sequence on the base object, linked to its source
 * columns, and added to the base object. MTIP updates follow for the root and for the path
 * component the column maps to. A matching VARCHAR column is then added to the base object's
 * "_EMI" table. DatabaseSync is told beforehand which tables change and syncs them at the end.
 * validateObject rejects a fuzzy column on a base object without fuzzy matching.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.MatchColumnProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddMatchColumnExecution extends MatchColumnExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddMatchColumn c = (AddMatchColumn) change;
        String tableName = c.getTableName();
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        DatabaseSync dbsync = new DatabaseSync(context);

        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(tableName);
        // The base object is registered with DatabaseSync before it is changed; the sync call at
        // the end acts on the registered tables.
        dbsync.toBeModified(bo);

        MatchColumnProxy proxy =
                (MatchColumnProxy) MrmIntrospector.createObject("MatchColumnProxy", c.getProperties(), repos);

        // Generate a new RowId for the match column
        MrmMatchColumn matchColumn = proxy.getData();
        ReposMatchColumnDataObject mcObject = matchColumn.getMatchColumn();
        mcObject.setPrimaryKey(context.getNewRowid());
        mcObject.setOwningTableRowId(bo.getId());
        // The sequence is one past the current count, so with three match columns the new one gets
        // 4. The count is read before the column is added below.
        mcObject.setSequence(bo.getMatchColumns().size() + 1);

        for (MrmMatchColumnSourceColumn sourceColumn : matchColumn.getMatchSourceColumns()) {
            // Each source column is pointed at the match column's row id, which must already be
            // set above.
            sourceColumn.getMatchSourceColumn().setMatchColumnRowId(matchColumn.getRowid());
        }

        bo.getMatchColumns().add(matchColumn);

        if (applyToDatabase) {
            dam.commit(mcObject);
            for (MrmMatchColumnSourceColumn sourceColumn : matchColumn.getMatchSourceColumns()) {
                dam.commit(sourceColumn.getMatchSourceColumn());
            }
        }

        MtipActionUtil.updateRootMtip(context, bo, applyToDatabase);

        // comp stays null when the match column has no path component id. updateMtipsForMPC is
        // still called, with that null.
        MrmMatchPathComponent comp = null;

        // if MC mapped to MPC, update the MTIPs for that MPC
        if (matchColumn.getPathComponentId() != null) {
            comp = bo.findMatchPathComponentById(matchColumn.getPathComponentId());
        }

        MtipActionUtil.updateMtipsForMPC(comp, bo, context, applyToDatabase);

        // Add the column to the interaction-match bo
        MrmTable table = repos.findTableByName(bo.getName() + "_EMI");
        dbsync.toBeModified(table);

        // Calculate the column length
        int columnLength = matchColumn.calculateMatchColumnSize(repos);

        ReposColumnDataObject columnObject = new ReposColumnDataAccessObject();
        columnObject.setPrimaryKey(context.getNewRowid());
        // The physical column name is the match column name in upper case, while the display name
        // keeps the original case.
        columnObject.setColumnName(matchColumn.getName().toUpperCase());
        columnObject.setDisplayName(matchColumn.getName());
        columnObject.setOwningTableRowId(table.getId());
        columnObject.setOwningTableName(table.getName());
        columnObject.setDataType(DataType.VARCHAR.getReposName());
        columnObject.setDataLength(columnLength);
        columnObject.setDataPrecision(0);
        columnObject.setDataScale(0);
        columnObject.setSystemIndicator(0);
        columnObject.setIsNullable(BooleanUtil.I_TRUE);
        // As with the match column, the sequence is the table's column count plus one, taken
        // before the column is added.
        columnObject.setSequence(table.getColumns().size() + 1);
        columnObject.setDisplayIndicator(0);

        MrmColumn col = new MrmColumn();
        col.setColumn(columnObject);
        table.getColumns().add(col);

        if (applyToDatabase) {
            dam.commit(columnObject);
        }

        dbsync.sync();

        return true;
    }

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        MatchColumnChange mcChange = (MatchColumnChange) change;
        MatchColumnProxy mcProxy = (MatchColumnProxy) proxy;
        String tableName = mcChange.getTableName();
        MrmRepository repos = context.getRepository();
        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(tableName);
        if (mcProxy.getData().isFuzzy()) {
            if (!bo.isFuzzyMatch()) {
                context.createError("addMatchColumn.addFuzzyToExactBo"); //$NON-NLS-1$
                return false;
            }
        }
        return super.validateObject(context, change, proxy);
    }

}
