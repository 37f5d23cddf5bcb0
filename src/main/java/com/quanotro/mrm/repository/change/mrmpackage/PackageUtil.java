/*
 * Builds a new package from a query, with one column per column the query returns, laid over the
 * query's primary table. CreateTable.createTable makes the package and its columns.
 * Package-specific table values are then set. Each column takes its sequence from the descriptor's
 * position, becomes read-only when put is disabled, and copies the validation flag of its parent
 * column. With applyToDatabase set, the table row gets further defaults and is committed, then
 * each column is committed, and the physical view is created last.
 */
package com.quanotro.mrm.repository.change.mrmpackage;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.query.QueryColumnDescriptor;
import com.quanotro.mrm.repository.change.query.QueryUtil;
import com.quanotro.mrm.repository.change.util.CreateTable;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PackageUtil {
    public static MrmPackage createPackage(ExecutionContext context, String packageName, String displayName,
            String description, MrmQuery query, boolean putEnabled, boolean applyToDatabase) throws ReposException,
            DataAccessException {

        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        DataAccessManager manager = new DataAccessManager(connectionData);

        Map<String, QueryColumnDescriptor> newColumnsMap = QueryUtil.getQueryColumns(context, query.getSqlString());
        List<QueryColumnDescriptor> packageColumnDescriptors = new ArrayList<QueryColumnDescriptor>();
        // The descriptors are collected in the map's key order, and the map itself is kept for
        // looking up descriptors by column name below.
        for (Iterator<String> iter = newColumnsMap.keySet().iterator(); iter.hasNext();) {
            String columnName = iter.next();
            QueryColumnDescriptor descriptor = newColumnsMap.get(columnName);
            packageColumnDescriptors.add(descriptor);
        }

        String parentTableId = query.getPrimaryTableId();
        MrmTable parentTable = repository.findTableById(parentTableId);
        // parentTable is used without a null check, so the query's primary table must exist in the
        // repository.
        MrmPackage mrmPackage = (MrmPackage) CreateTable.createTable(context, 8, packageName,
                displayName, parentTable, description, packageColumnDescriptors, applyToDatabase);

        // fill up package table specific values
        mrmPackage.getTable().setRawDataRetentionLength(null);
        mrmPackage.getTable().setPackageQueryRowId(query.getQuery().getRowId());
        mrmPackage.getTable().setPutEnabledIndicator(BooleanUtil.asInteger(putEnabled));
        mrmPackage.getTable().setParallelDegree(1);
        mrmPackage.getTable().setDisableConstraintIndicator(parentTable.getTable().getDisableConstraintIndicator());

        List packageColumns = mrmPackage.getColumns();
        for (Iterator iter = packageColumns.iterator(); iter.hasNext();) {
            MrmColumn column = (MrmColumn) iter.next();
            String columnName = column.getName();
            // This relies on each created column having the name it was keyed by in the map; a
            // name that is not found gives a null descriptor.
            QueryColumnDescriptor descriptor = newColumnsMap.get(columnName);

            // sets column descriptor specific values
            column.getColumn().setSequence(descriptor.getPosition());
            // Put-disabled packages get every column read-only, while put-enabled ones keep
            // whatever CreateTable set.
            if (!putEnabled) {
                column.getColumn().setReadOnlyIndicator(1);
            }

            // Parent columns are looked up only in the primary table, so a column drawn from
            // another table gets no validation flag copied.
            MrmColumn parentColumn = parentTable.findColumnById(column.getParentColumnId());
            if (parentColumn != null) {
                column.getColumn().setValidationIndicator(parentColumn.getColumn().getValidationIndicator());
            }
        }

        if (applyToDatabase) {
            // The table is reset to initial values before the storage defaults below are set and
            // the row is committed.
            mrmPackage.getTable().setToInitialValues();
            // fill up package table specific values
            mrmPackage.getTable().setRawDataRetentionLength(null);
            mrmPackage.getTable().setMaxElapsedMatchMinutes(20);
            mrmPackage.getTable().setNoLoggingIndicator(true);
            mrmPackage.getTable().setDeltaType(null);
            mrmPackage.getTable().setMatchParallelDegree(1);
            mrmPackage.getTable().setStripCtasDeleteRatio(10);
            mrmPackage.getTable().setMatchLessThanIndicator(true);
            mrmPackage.getTable().setStripCtasDeleteUpperLimit(40000);
            mrmPackage.getTable().setApiLockWait(30);
            mrmPackage.getTable().setBatchLockWait(300);
            // The table is committed before its columns, and the view is created only after both
            // are written.
            manager.commit(mrmPackage.getTable());

            for (Iterator iter = packageColumns.iterator(); iter.hasNext();) {
                MrmColumn column = (MrmColumn) iter.next();
                manager.commit(column.getColumn());
            }

            // create the physical view
            CreateTable.createPhysicalView(context, mrmPackage);
        }

        return mrmPackage;
    }
}
