/*
 * Applies and checks a column modification against the in-memory repository and, optionally, the
 * physical database. apply finds the column by table and column name, saves its old type, length,
 * precision, scale and default, and copies the change properties onto it. When applyToDatabase is
 * set, it commits the repository row and then reshapes the physical column, its single-column
 * unique key and its package columns for each relevant changed property. validateObject compares a
 * proposed column with the stored one and rejects a switch to not-nullable or unique when defaults
 * or existing data would break it; otherwise it defers to the superclass checks.
 */
package com.quanotro.mrm.repository.change.column;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.query.QueryUtil;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.CreateTable;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ModifyColumnExecution extends com.quanotro.mrm.repository.change.column.ColumnExecution
{
    private static final Logger log = Logger.getLogger(ModifyColumnExecution.class);

    /**
     * The result is always true; every failure leaves this method as a thrown exception from the
     * lookups, the introspector or the physical helpers.
     */
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception
    {
        ModifyColumn modifyChange = (ModifyColumn) change;
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();

        DataAccessManager dam = new DataAccessManager(connectionData);

        // Find the column in the MRM 
        MrmTable table = repository.findTableByName(modifyChange.getTableName());
        // Neither lookup is null-checked, so an unknown table or column name throws at the next
        // dereference.
        MrmColumn column = table.findColumnByName(modifyChange.getColumnName());

        // Save off the old column definition
        String oldDataType      = column.getColumn().getDataType();
        int oldDataLength       = column.getColumn().getDataLength();
        int oldDataPrecision    = column.getColumn().getDataPrecision();
        int oldDataScale        = column.getColumn().getDataScale();
        String oldDefaultValue  = column.getColumn().getDataDefault();

        // Overwrites the column bean in place with the change properties, so the old values saved
        // above are the only record of the previous definition. canModify and the default-value
        // branch below need them.
        MrmIntrospector.setProperties("Column", column.getColumn(), modifyChange.getProperties(), repository);

        if (applyToDatabase) {

            // The repository row is committed before any physical change is attempted, and also
            // when no property below needs physical work.
            dam.commit(column.getColumn());

            // Modify the physical column, only during certain changes
            boolean physicalColumnRecreated = false;
            // Only columnType, dataDefault, multipleValuesIndicator and isNullable trigger
            // physical work; any other property is handled by the commit above alone.
            for (int i = 0; i < modifyChange.getProperties().length; i++) {

                if (modifyChange.getProperties()[i].getName().equals("columnType") ||
                    modifyChange.getProperties()[i].getName().equals("dataDefault") ||
                    modifyChange.getProperties()[i].getName().equals("multipleValuesIndicator") ||
                    modifyChange.getProperties()[i].getName().equals("isNullable")) {

                    // The old and new definitions do not change inside the loop, so canModify
                    // returns the same answer for every qualifying property. If it allows an
                    // in-place change, modifyPhysicalColumn runs once per qualifying property, and
                    // its last argument is true only for isNullable.
                    if(ColumnUtil.canModify(
                            oldDataType, oldDataLength, oldDataPrecision, oldDataScale,
                            column.getColumn().getDataType(), column.getColumn().getDataLength(),
                            column.getColumn().getDataPrecision(), column.getColumn().getDataScale())) {

                        CreateTableUtil.modifyPhysicalColumn(context, modifyChange.getTableName(),
                                column, modifyChange.getProperties()[i].getName().equals("isNullable"));

                    } else if (!physicalColumnRecreated) {
                        // cannot be modified in place, so drop and re-create
                        ChangeUtil.dropPhysicalColumn(context, table, column);
                        CreateTableUtil.createPhysicalColumn(context, table.getName(), column);
                        // The flag ensures the column is dropped and re-created at most once per
                        // apply. For example, if columnType and isNullable both change to an
                        // incompatible type, the first pass re-creates the column and the second
                        // skips it.
                        physicalColumnRecreated = true;
                    }

                    // Create or remove the single-column unique constraint

                    if (modifyChange.getProperties()[i].getName().equals("multipleValuesIndicator")) {

                        // The property value is cast to Number, and a false value is treated as
                        // single-valued. The steps then run in order: build a one-column unique
                        // index in the repository, commit its key constraint, and create the
                        // physical index.
                        if (BooleanUtil.isFalse((Number)modifyChange.getProperty("multipleValuesIndicator"))) {

                            // Holds exactly one column: the key column of the new unique index.
                            List columns = new ArrayList();
                            columns.add(column);

                            // new unique constraint created for unique flag
                            MrmIndex index = CreateTableUtil
                                    .createIndex(context, table, false, false, true, null, columns);
                            CreateTable.commitKeyConstraint(connectionData, dam, repository, index);
                            CreateTable.createPhysicalIndex(context, dam, table, index);

                        } else {

                            // remove unique constraint, if unique flag turned off

                            List indexes = table.getUniqueKeys();

                            // Removes only the first unique key whose sole constraint column is
                            // this column. The break also stops the loop right after remove(j),
                            // before the shifted indexes could be read.
                            for (int j = 0; j < indexes.size(); j++) {

                                MrmUniqueKey index = (MrmUniqueKey) indexes.get(j);

                                if (index.getKeyConstraintColumns().size() == 1) {

                                    ReposKeyConstraintColumnDataAccessObject constraintColumn = (ReposKeyConstraintColumnDataAccessObject) index
                                            .getKeyConstraintColumns().get(0);

                                    // Both rowids are trimmed before comparing, so padding on
                                    // either side does not prevent a match.
                                    if (constraintColumn.getConstraintColumnRowId().trim().equals(column.getRowid().trim())) {

                                        index.getKeyConstraint().markAsDeleted();
                                        dam.commit(index.getKeyConstraint());

                                        // The key is removed from the table's in-memory list as
                                        // well as marked deleted and committed, so the repository
                                        // view matches the dropped physical index.
                                        indexes.remove(j);
                                        CreateTable.dropPhysicalIndex(context, dam, table, index.getName(), index
                                                .getConstraintType());

                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Update any column packages when default value is modified.
                    if(modifyChange.getProperties()[i].getName().equals("dataDefault")) {

                        String defaultValue = column.getColumn().getDataDefault();
                        List updatedPackageColumns = QueryUtil.updatePackageColumns(context, table, column);

                        // The physical default is altered when a default is added where none
                        // existed, or when the new default is empty. For example, null to "0"
                        // alters it, and "0" to "" alters it, but "0" to "1" makes no call here.
                        if (oldDefaultValue == null && !StringUtil.isEmpty(defaultValue)) {
                            // added default value
                            CreateTableUtil.alterColumnDefaultValue(context, modifyChange.getTableName(), column);
                        } else if (StringUtil.isEmpty(defaultValue)) {
                            // removed default value
                            CreateTableUtil.alterColumnDefaultValue(context, modifyChange.getTableName(), column);
                        }

                        // Package columns returned by updatePackageColumns are committed only
                        // after the physical default has been handled.
                        Iterator iter = updatedPackageColumns.iterator();

                        while (iter.hasNext()) {
                            dam.commit((DataAccessObject) iter.next());
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * The proxy is the proposed column. The stored version is found by the proxy's rowid, and its
     * table by the stored column's table id. The first failing check records an error with its
     * parameters and returns false.
     */
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception
    {
        MrmRepository repos = context.getRepository();
        MrmColumn col = (MrmColumn) proxy;
        MrmColumn oldCol = repos.findColumnById(col.getRowid());
        MrmTable table = repos.findTableById(oldCol.getTableId());

        // These checks run only when the column changes from nullable to not nullable.
        if (!col.isNullable() && oldCol.isNullable()) {
            // A non-unique column made not nullable is rejected unless the proposed column has a
            // non-empty default.
            if (!col.isUnique() && StringUtils.isEmpty(col.getColumn().getDataDefault())) {
                // A not nullable, non-unique column needs a default value
                ChangeError error = context.createError("generalColumn.modifyNotNullableWithoutDefault");
                error.getParameters().add(col.getColumn().getOwningTableName());
                error.getParameters().add(col.getName());
                return false;
            } else {
                // New table will be empty, so does not matter if not nullable
                if (table.getTable().isNew()) {
                    // A table that is still new holds no rows, so nothing remains to check for it,
                    // and the superclass checks are skipped too.
                    return true;
                }
                // If new column then only allow if empty
                if (col.getColumn().isNew() && col.isUnique()) {
                    // A new column made unique and not nullable is accepted only when the table
                    // holds no rows.
                    if (context.doesTableHaveData(table.getName())) {
                        ChangeError error = context.createError("generalColumn.modifyNotNullableTableNotEmpty");
                        error.getParameters().add(col.getColumn().getOwningTableName());
                        error.getParameters().add(col.getName());
                        return false;
                    }
                } else {
                    // With data-integrity validation on, an existing column is rejected if any row
                    // holds a null in it.
                    if (context.isValidateDataIntegrity()) {
                        if (context.doesColumnHaveNullValues(table.getName(), col.getName())) {
                            ChangeError error = context.createError("general.column_contains_null");
                            error.getParameters().add(col.getName());
                            error.getParameters().add(col.getColumn().getOwningTableName());
                            return false;
                        }
                    } else if (col.isUnique()) {
                        // If data integrity validation is off and modify to unique then ensure table is empty
                        try {
                            // If this emptiness check throws, the exception is only logged, and
                            // validation carries on as though the table were empty.
                            if (context.doesTableHaveData(table.getName())) {
                                ChangeError error = context.createError("generalColumn.modifyNotNullableTableNotEmpty");
                                error.getParameters().add(col.getColumn().getOwningTableName());
                                error.getParameters().add(col.getName());
                                return false;
                            }
                        } catch (Exception e) {
                            //Unexpected error
                            log.warn("Modify column to unique error trying to determine if the table is empty", e);
                        }
                    }
                }
            }
        }

        // Checks for duplicates only when an existing column on an existing table becomes unique
        // and data-integrity validation is on. Its error parameters put the column name first,
        // then the table.
        if (col.isUnique() && !oldCol.isUnique() && !table.getTable().isNew() && !col.getColumn().isNew()) {
            // Check values are unique
            if (context.isValidateDataIntegrity() && !context.doesColumnHaveUniqueValues(table.getName(), col.getName())) {
                // Duplicates are not allowed in a unique column
                ChangeError error = context.createError("general.column_unique_values");
                error.getParameters().add(col.getName());
                error.getParameters().add(col.getColumn().getOwningTableName());
                return false;
            }
        }
        // Reached only when none of the checks above returned.
        return super.validateObject(context, change, proxy);
    }

}
