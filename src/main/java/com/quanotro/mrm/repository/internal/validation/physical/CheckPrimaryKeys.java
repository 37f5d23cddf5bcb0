/*
 * Compares each repository table's primary key columns with those of the database table of the
 * same name. It reports a mismatch in the column set, and any extra primary key columns recorded
 * on the repository table.
 */
package com.quanotro.mrm.repository.internal.validation.physical;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.repository.api.validation.PhysicalChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CheckPrimaryKeys extends PhysicalChecklet {

    public static final String CHECKLET_ID = CheckPrimaryKeys.class.getName();

    @Override
    public List<ValidationError> validate(MrmRepository repository, SchemaMetaData metaData) {

        ArrayList<ValidationError> errors = new ArrayList<ValidationError>();

        List mrmtables = ValidationUtil.getMrmTables(repository);

        for (Iterator iterator = mrmtables.iterator(); iterator.hasNext();) {
            MrmTable mrmTable = (MrmTable)iterator.next();
            TableMetaData dbtable = metaData.findTable(mrmTable.getTable().getTableName());
            // A table missing from the database is skipped and yields no error from this checklet.
            if (dbtable == null) {
                continue;
            }

            // (1) Primary keys match exactly.
            List mrmKeyColumns = ValidationUtil.toStringList(mrmTable.getPrimaryKeyColumns());

            // Both lists are sorted before equals so column order does not matter. Repository
            // [ROWID_OBJECT, B] against database [B, ROWID_OBJECT] matches, while a different
            // count or name does not.
            Collections.sort(mrmKeyColumns);

            List dbKeyColumns = dbtable.getPrimaryKeys();
            Collections.sort(dbKeyColumns);

            // all columns match.
            if (!mrmKeyColumns.equals(dbKeyColumns)) {
                // The parameters are the table name, then the database columns and the repository
                // columns, each joined with commas.
                ValidationError error = ValidationUtil.createPhysicalError(errors, dbtable.getName(), 10401, 10411,
                        CHECKLET_ID);
                error.getParameters().add(dbtable.getName());
                error.getParameters().add(ValidationUtil.toString(dbKeyColumns, ','));
                error.getParameters().add(ValidationUtil.toString(mrmKeyColumns, ','));
            }

            // (2) any "extra" primary key columns? (ie on tables where we are not allowed to add PKs)
            if (mrmTable.getExtraPrimaryKeys().size() > 0) {
                // Any non-empty extra key list is reported, naming the repository table. This runs
                // even when the key sets matched.
                ValidationError error = ValidationUtil.createPhysicalError(errors, dbtable.getName(), 10402, 10412,
                        CHECKLET_ID);
                error.getParameters().add(mrmTable.getName());
            }
        }

        return errors;
    }

}
