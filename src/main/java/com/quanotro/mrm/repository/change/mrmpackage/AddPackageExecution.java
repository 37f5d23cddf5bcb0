/*
 * Applies an add-package change in four steps: it builds a package table row from the change and
 * the query the change names, derives the package's columns from that query, adds a primary key
 * when the package is PUT enabled, and then creates the matching database objects. The package is
 * added to the in-memory repository before any column is built. Each row object is committed
 * through the data access manager only when the context says to apply to the database. A custom
 * query takes its columns from the SQL's result metadata, except in simulation mode; any other
 * query takes them from column descriptors, which may link each column to a parent column.
 */
package com.quanotro.mrm.repository.change.mrmpackage;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.query.ReposCustomQuery;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.query.QueryColumnDescriptor;
import com.quanotro.mrm.repository.change.query.QueryUtil;
import com.quanotro.mrm.repository.change.util.BasicTableUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Execution of AddPackage change.
 */
public class AddPackageExecution extends PackageExecution {

    private static final Logger LOG = Logger.getLogger(AddPackageExecution.class);


    /**
     * Returns true on every normal path, so failures show up only as exceptions, and the sync of a
     * custom-query package swallows even those. Database writes here depend on
     * context.isApplyToDatabase(), not on the applyToDatabase argument.
     */
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddPackage addChange = (AddPackage) change;
        AbstractConnectionData connd = context.getConnectionData();
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = context.getDam();
        DatabaseSync sync = new DatabaseSync(context);

        // The "packageQueryRowId" property is read as a name and passed to findQueryByName. The
        // query found supplies the parent table id and the query row id set below.
        MrmQuery query = repos.findQueryByName((String)((ChangeToAdd) change).getProperty("packageQueryRowId"));
        MrmPackage pack = new MrmPackage();

        pack.setTable((ReposTableDataObject) ExecutionUtil.createObjectForChange(repos, addChange));
        // Each new row object in this method takes a fresh row id from the context.
        pack.getTable().setPrimaryKey(context.getNewRowid());
        pack.getTable().setType(8);
        pack.getTable().setParentRowId(query.getPrimaryTableId());
        pack.getTable().setPackageQueryRowId(query.getQuery().getRowId());
        pack.getTable().setAlias(pack.getName());
        pack.getTable().setDisplayIndicator(BooleanUtil.I_TRUE);

        // The tuning fields get fixed defaults, and the raw data retention length and the delta
        // type are left null.
        pack.getTable().setCompleteStripRatio(60);
        pack.getTable().setParallelDegree(1);
        pack.getTable().setRawDataRetentionLength(null);
        pack.getTable().setMaxElapsedMatchMinutes(20);
        pack.getTable().setDeltaType(null);
        pack.getTable().setMatchParallelDegree(1);
        pack.getTable().setStripCtasDeleteRatio(10);
        pack.getTable().setMatchLessThanIndicator(true);
        pack.getTable().setStripCtasDeleteUpperLimit(40000);
        pack.getTable().setApiLockWait(30);
        pack.getTable().setBatchLockWait(300);

        // The package is added to the repository first. When applying to the database, its table
        // row is committed before any of its column rows or its key constraint.
        repos.addTableToRepository(pack);
        if (context.isApplyToDatabase()) {
            dam.commit(pack.getTable());
        }

        if (query.isCustom()) {
            // When the connection's "simulationMode" property equals true, the custom SQL is not
            // read, so the package gets no columns from this branch.
            if (!UberUtil.safeEqual(connd.getProperty("simulationMode"), true)) {
                ReposCustomQuery reposQuery = new ReposCustomQuery();
                reposQuery.setSql(query.getSqlString());
                reposQuery.loadColumnsFromSQL(connd);

                // A query that yields no columns adds the package name to the context's
                // packages-need-create list, and the loop below then adds nothing.
                if (reposQuery.getColumns().size() == 0) {
                	context.getPackagesNeedCreate().add(pack.getName());
                }

                for (ReposColumn i : reposQuery.getColumns()) {
                    MrmColumn column = new MrmColumn();
                    column.setColumn(i.getMetaData());
                    // A custom-query column reuses the metadata object of a SQL column, takes a
                    // new row id and is made read-only. Sequences run 1, 2, 3 because the column
                    // count is read before each add.
                    column.getColumn().setPrimaryKey(context.getNewRowid());
                    column.getColumn().setOwningTableRowId(pack.getId());
                    column.getColumn().setOwningTableName(pack.getName());
                    column.getColumn().setReadOnlyIndicator(1);
                    column.getColumn().setSequence(pack.getColumns().size() + 1);
                    pack.getColumns().add(column);
                    if (context.isApplyToDatabase()) {
                        dam.commit(column.getColumn());
                    }
                }
            }
        } else {
            // For a non-custom query, each descriptor becomes a new column row that starts from
            // initial values and takes a fresh row id.
            List<QueryColumnDescriptor> newColumns = QueryUtil.getQueryColumnDescriptors(context, query.getSqlString());
            for (QueryColumnDescriptor descriptor : newColumns) {
                ReposColumnDataObject colDao = new ReposColumnDataAccessObject();
                colDao.setToInitialValues();
                colDao.setPrimaryKey(context.getNewRowid());

                MrmColumn column = new MrmColumn();
                column.setColumn(colDao);

                MrmColumn parentColumn = descriptor.getMrmColumn();
                // With a parent column, the nullability, multiple-values and validation flags are
                // copied. In this block the parent's primary key flag is copied only for
                // PUT-enabled packages.
                if (parentColumn != null) {
                    colDao.setParentColumnRowId(parentColumn.getRowid());
                    colDao.setIsNullable(parentColumn.getColumn().getIsNullable());
                    colDao.setMultipleValuesIndicator(parentColumn.getColumn().getMultipleValuesIndicator());
                    colDao.setValidationIndicator(parentColumn.getColumn().getValidationIndicator());
                    //primary key is only set if the package is PUT enabled
                    if (BooleanUtil.isTrue(pack.getTable().getPutEnabledIndicator())) {
                    	colDao.setPrimaryKeyIndicator(parentColumn.getColumn().getPrimaryKeyIndicator());
                    }
                }

                colDao.setOwningTableRowId(pack.getId());
                colDao.setOwningTableName(pack.getName());
                // Type, size, names and sequence come from the descriptor. The sequence is the
                // column count before this column is added, so the first column gets 0 and the
                // second gets 1.
                colDao.setDataType(descriptor.getDataType().getReposName());
                colDao.setDataLength(descriptor.getLength());
                colDao.setDataScale(descriptor.getScale());
                colDao.setDataPrecision(descriptor.getPrecision());
                colDao.setColumnName(descriptor.getPhysicalName());
                colDao.setDisplayName(descriptor.getDisplayName());
                colDao.setSequence(pack.getColumns().size());
                // Package column will be read-only if the package is not PUT enabled
                boolean isReadonly = !BooleanUtil.isTrue(pack.getTable().getPutEnabledIndicator());
                colDao.setReadOnlyIndicator(BooleanUtil.asInteger(isReadonly));
                // This second parent block overwrites some values set above. The system indicator
                // ends as isSystemColumn(pack), not the parent's raw value. The primary key
                // indicator is copied from the parent for every package, PUT enabled or not, and
                // is 0 when the parent's is null.
                if (parentColumn != null) {
                    ReposColumnDataObject parentDao = parentColumn.getColumn();
                    colDao.setSystemIndicator(parentDao.getSystemIndicator());
                    colDao.setTrustIndicator(parentDao.getTrustIndicator());
                    colDao.setMultipleValuesIndicator(parentDao.getMultipleValuesIndicator());
                    colDao.setSystemIndicator(BooleanUtil.asInteger(parentColumn.isSystemColumn(pack)));
                    colDao.setExternalUidIndicator(parentDao.getExternalUidIndicator());
                    colDao.setDisplayIndicator(parentDao.getDisplayIndicator());
                    colDao.setDisplayLength(parentDao.getDisplayLength());
                    if (parentColumn.getColumn().getPrimaryKeyIndicator() == null) {
                    	colDao.setPrimaryKeyIndicator((0));
                    } else {
                    	colDao.setPrimaryKeyIndicator(parentColumn.getColumn().getPrimaryKeyIndicator());
                    }
                }

                // The column is added before the commit, so the next descriptor's sequence counts
                // it.
                pack.getColumns().add(column);

                if (context.isApplyToDatabase()) {
                    dam.commit(colDao);
                }
            }
        }

        // Create a primary key for PUT enabled packages
        if (BooleanUtil.isTrue(pack.getTable().getPutEnabledIndicator())) {
			// The key is built on the package and flagged as a system constraint.
			MrmPrimaryKey pk = BasicTableUtil.createPrimaryKey(context, pack);
			pk.getKeyConstraint().setSystemIndicator(1);

			// Key columns are the package columns whose primary key indicator is true, numbered
			// from 1 in package column order. For example, if the second and fifth columns are
			// flagged, they get sequences 1 and 2. For a custom-query package these indicators
			// come from the SQL metadata.
			int columnSeq = 1;
			for (MrmColumn column : pack.getColumns()) {
				if (BooleanUtil.isTrue(column.getColumn().getPrimaryKeyIndicator())) {
					ReposKeyConstraintColumnDataObject keyColumn = new ReposKeyConstraintColumnDataAccessObject();
					keyColumn.setColumnSequence(columnSeq++);
					keyColumn.setConstraintColumnRowId(column.getRowid());
					// Each key column row carries the key's row id, which links it to its
					// constraint.
					keyColumn.setRowId(pk.getRowid());
					pk.getKeyConstraintColumns().add(keyColumn);
				}
			}

			// The description is set only after all key columns are attached.
			BasicTableUtil.setConstraintDescription(pk, repos, pack);

			// The constraint row is committed before its column rows.
			if (context.isApplyToDatabase()) {
				dam.commit(pk.getKeyConstraint());
				dam.commit(pk.getKeyConstraintColumns());
			}
		}


        // Create the database objects for the package; failures are only logged for custom queries
        if (query.isCustom()) {
            // For a custom query, any exception while creating the database objects is logged as a
            // warning and the change still returns true. For other queries the same exception
            // propagates out of apply.
            try {
                sync.toBeAdded(pack);
                sync.sync();
            } catch (Exception x) {
                LOG.warn("view for custom package " + pack.getName() + " cannot be created", x);
            }
        } else {
            sync.toBeAdded(pack);
            sync.sync();
        }
        return true;
    }
}
