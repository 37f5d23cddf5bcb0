/*
 * Validates and applies a change to one package column. Validation finds the package and applies
 * the change's properties to a copy of the existing column, or to a new column when the package's
 * query is custom. It rejects the change when a custom-query column would end up not read-only.
 * Apply then sets the properties on the real column, creating and appending the column when the
 * package lacks it, and commits the column when asked.
 */
package com.quanotro.mrm.repository.change.mrmpackage;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

/**
 * Execution of ModifyPackageColumn change.
 */
public class ModifyPackageColumnExecution extends ChangeExecution {

    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyPackageColumn modifyChange = (ModifyPackageColumn) change;
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager manager = new DataAccessManager(connd);
        MrmPackage mrmPackage = repository.findPackageByName(modifyChange.getPackageName());
        MrmColumn column = mrmPackage.findColumnByName(modifyChange.getColumnName());

        if (column != null) {
            MrmIntrospector.setProperties("packageColumn", column, modifyChange.getProperties(), repository);
        } else { // create package column
            ReposColumnDataObject columnObj = createColumn(mrmPackage, modifyChange);
            column = new MrmColumn();
            column.setColumn(columnObj);
            MrmIntrospector.setProperties("packageColumn", column, modifyChange.getProperties(), repository);
            column.getColumn().setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
            // The sequence is one past the current count, so a package with 4 columns gives the
            // new column 5.
            column.getColumn().setSequence(mrmPackage.getColumns().size() + 1);
            // When the properties give no display name, the column's name is used instead.
            if (column.getColumn().getDisplayName() == null) {
            	column.getColumn().setDisplayName(column.getName());
            }

            mrmPackage.getColumns().add(column);
        }

        // Only the column row is committed; the package row is not written.
        if (applyToDatabase) {
            manager.commit(column.getColumn());
        }

        return true;
    }

    /**
     * Validate the modify change
     */
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        // A level-3 error is added to the context's errors, and validation stops with false.
        ModifyPackageColumn modifyChange = (ModifyPackageColumn) change;
        MrmRepository repository = context.getRepository();
        MrmPackage mrmPackage = repository.findPackageByName(modifyChange.getPackageName());
        if (mrmPackage == null) {
            ChangeError error = new ChangeError();
            error.setErrorId("modifyPackage.packageNotFound");
            error.setLevel(3);
            error.getParameters().add(modifyChange.getPackageName());
            context.getErrors().add(error);
            return false;
        } else {
        	ReposColumnDataObject clonedColumnObj = null;
        	MrmQuery query = repository.findQueryById(mrmPackage.getQueryId());
        	// A custom query lifts the rule that the column must already exist.
        	boolean requireColumnExistence = true;
        	if(query.isCustom()) {
        		requireColumnExistence = false;
        	}

        	if(requireColumnExistence) {
        		MrmColumn col = mrmPackage.findColumnByName(modifyChange.getColumnName());
        		if(col == null) {
        			ChangeError error = new ChangeError();
        			error.setErrorId("modifyPackageColumn.columnNotFound");
        			error.setLevel(3);
        			error.getParameters().add(modifyChange.getColumnName());
        			context.getErrors().add(error);
        			return false;
        		}
        		// The properties are applied to the object that UberUtil.clone returns, not to the
        		// stored column object.
        		clonedColumnObj = (ReposColumnDataObject) UberUtil.clone(col.getColumn());
        	} else {
        		clonedColumnObj = createColumn(mrmPackage, modifyChange);
        	}

        	// This trial set produces the read-only value that the check below tests.
        	MrmIntrospector.setProperties("packageColumn", clonedColumnObj, modifyChange.getProperties(), repository);

        	if (query.isCustom() && !BooleanUtil.isTrue(clonedColumnObj.getReadOnlyIndicator())) {
        		// user cant set a custom package column to mutable
        		ChangeError error = context.createError("modifyPackageColumn.columnCantBeMutable");
        		// A mutable custom-query column makes validation return false, with a level-2
        		// error from context.createError.
        		error.setLevel(2);
        		error.getParameters().add(modifyChange.getColumnName());
        		return false;
        	}
        }
        return true;
    }

    /*
     * Create a new package column
     */
    ReposColumnDataObject createColumn(MrmPackage pkg, ModifyPackageColumn mpc)
            throws DataAccessException {
        // A new column starts as read-only CHAR with data length -1, is named from the change and
        // is owned by the package. Both validate and apply build columns through this method.
        ReposColumnDataObject columnObj = new ReposColumnDataAccessObject();
        columnObj.setColumnName(mpc.getColumnName());
        columnObj.setOwningTableRowId(pkg.getId());
        columnObj.setOwningTableName(pkg.getName());
        columnObj.setDataType(DataType.CHAR.getReposName());
        columnObj.setDataLength(-1);
        columnObj.setReadOnlyIndicator(1);

        return columnObj;
    }

}
