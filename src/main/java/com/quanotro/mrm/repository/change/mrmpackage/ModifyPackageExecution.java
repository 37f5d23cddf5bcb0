/*
 * Applies a modify-package change to the in-memory repository model and, when asked, to the
 * repository tables. The package's properties are set first and its table row is committed. If the
 * change sets packageQueryRowId, every existing column is dropped and a new column is built for
 * each column the package's query returns, with type data from the query and flags from any parent
 * column. The DatabaseSync helper registered at the start is then run. Last, a package whose table
 * is not put-enabled has its remaining writable columns made read-only.
 */
package com.quanotro.mrm.repository.change.mrmpackage;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.query.QueryColumnDescriptor;
import com.quanotro.mrm.repository.change.query.QueryUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;
import java.util.Map;

public class ModifyPackageExecution extends PackageExecution {
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        // The cast requires a ModifyPackage. The package is looked up by name with no null check,
        // so it must exist; PackageExecution.validateObject reports packageNotFound when it does
        // not.
        ModifyPackage modifyChange = (ModifyPackage) change;
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        DataAccessManager manager = new DataAccessManager(connectionData);

        MrmPackage mrmPackage = repository.findPackageByName(modifyChange.getName());
        DatabaseSync sync = new DatabaseSync(context);
        // The package is registered with the sync helper before any property or column changes,
        // and sync() further down runs only on the column-rebuild path.
        sync.toBeModified(mrmPackage);

        MrmIntrospector.setProperties("Package", mrmPackage, modifyChange.getProperties(), repository);

        if (applyToDatabase) {
            manager.commit(mrmPackage.getTable());
        }

        // Columns are rebuilt only when the change sets the query; other property changes leave
        // the existing columns in place.
        if (modifyChange.getProperty("packageQueryRowId") != null) {
            Iterator delColIt = mrmPackage.getColumns().iterator();
            while (delColIt.hasNext()) {
                MrmColumn column = (MrmColumn) delColIt.next();
                if (applyToDatabase) {
                    // delete the column
                    column.getColumn().markAsDeleted();
                    manager.commit(column.getColumn());
                }
                // Each column is removed from the in-memory list even when nothing is written, so
                // the list is empty before the new columns are appended.
                delColIt.remove();
            }

            // create all the columns
            MrmQuery query = repository.findQueryById(mrmPackage.getQueryId());
            // The query is read after setProperties has run, so it is the query the package points
            // to once this change is applied; one new column is made per returned key.
            Map newColumnsMap = QueryUtil.getQueryColumns(context, query.getSqlString());
            Iterator iter = newColumnsMap.keySet().iterator();
            while (iter.hasNext()) {
                String columnName = (String) iter.next();
                ReposColumnDataObject colDao = new ReposColumnDataAccessObject();
                colDao.setToInitialValues();
                // Each new column gets a fresh row id drawn through the database connection.
                colDao.setPrimaryKey(ChangeUtil.generateNewRowId(connectionData, 1));
                MrmColumn column = new MrmColumn();
                column.setColumn(colDao);
                mrmPackage.getColumns().add(column);
                QueryColumnDescriptor descriptor = (QueryColumnDescriptor) newColumnsMap.get(columnName);
                MrmColumn parentColumn = descriptor.getMrmColumn();
                if (parentColumn != null) {
                    colDao.setParentColumnRowId(parentColumn.getRowid());
                }

                colDao.setOwningTableRowId(mrmPackage.getId());
                colDao.setOwningTableName(mrmPackage.getName());
                colDao.setDataType(descriptor.getDataType().getReposName());
                colDao.setDataLength(descriptor.getLength());
                colDao.setDataScale(descriptor.getScale());
                colDao.setDataPrecision(descriptor.getPrecision());
                // Copied from the descriptor's column only when the query column has a parent
                // column; otherwise the initial values are kept.
                if (parentColumn != null) {
                    colDao.setIsNullable(descriptor.getMrmColumn().getColumn().getIsNullable());
                    colDao.setMultipleValuesIndicator(descriptor.getMrmColumn().getColumn().getMultipleValuesIndicator());
                }
                colDao.setColumnName(columnName);
                colDao.setDisplayName(descriptor.getDisplayName());
                // The list was emptied and this column was just added, so sequences start at 1: a
                // query returning three columns gives them 1, 2 and 3 in the map's iteration
                // order.
                colDao.setSequence(mrmPackage.getColumns().size());

                // A new column is read-only unless the package table's put-enabled indicator is
                // true.
                boolean isReadonly = !BooleanUtil.isTrue(mrmPackage.getTable().getPutEnabledIndicator());
                colDao.setReadOnlyIndicator(BooleanUtil.asInteger(isReadonly));

                if (parentColumn != null) {
                    ReposColumnDataObject parentDao = parentColumn.getColumn();
                    colDao.setSystemIndicator(parentDao.getSystemIndicator());
                    colDao.setTrustIndicator(parentDao.getTrustIndicator());
                    colDao.setMultipleValuesIndicator(parentDao.getMultipleValuesIndicator());
                    colDao.setSystemIndicator(BooleanUtil.asInteger(parentColumn.isSystemColumn(repository)));
                    colDao.setExternalUidIndicator(parentDao.getExternalUidIndicator());
                    colDao.setDisplayIndicator(parentDao.getDisplayIndicator());
                    colDao.setDisplayLength(parentDao.getDisplayLength());
                    colDao.setValidationIndicator(parentDao.getValidationIndicator());
                }

                if (context.isApplyToDatabase()) {
                    manager.commit(colDao);
                }
            }

            // sync the columns
            sync.sync();
        }


        // This runs on every modify, not only after a rebuild: when put is disabled, each column
        // whose read-only indicator is false is set to true and, when writing to the database,
        // committed.
        if (BooleanUtil.isFalse(mrmPackage.getTable().getPutEnabledIndicator())) {
            for (MrmColumn col : mrmPackage.getColumns()) {
                if (BooleanUtil.isFalse(col.getColumn().getReadOnlyIndicator())) {
                    col.getColumn().setReadOnlyIndicator(BooleanUtil.I_TRUE);
                    if (context.isApplyToDatabase()) {
                        manager.commit(col.getColumn());
                    }
                }
            }
        }

        return true;
    }
}
