/*
 * Compares the foreign keys recorded in the repository with those read from the database schema
 * and reports each mismatch as a validation error. Repository keys are first converted into the
 * same ForeignKeyMetaData shape as the database keys. Keys with no parent are dropped, as are keys
 * not enforced by the database, and enforcement settings on some base-object keys are flagged
 * along the way. A Differ then pairs the two lists with this class as comparator, so keys are
 * matched by name. Keys found on one side only are reported, and paired keys are checked for
 * parent table, delete rule, column lists and deferrability.
 */
package com.quanotro.mrm.repository.internal.validation.physical;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.ForeignKeyMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.repository.api.validation.PhysicalChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as its own Comparator so the Differ in validate can pair repository and database keys by
 * name.
 */
public class CheckForeignKeys extends PhysicalChecklet implements Comparator<ForeignKeyMetaData> {


    public static final String CHECKLET_ID = CheckForeignKeys.class.getName();

    /**
     * These names go into the 10509 and 10510 error parameters to say which repository setting is
     * at issue.
     */
    private static final String ENFORCED_IND_COLUMN_NAME = "ENFORCED_IND";
    private static final String ENFORCED_METHOD_COLUMN_NAME = "ENFORCED_METHOD_STR";

    /**
     * Read only to skip the delete rule check when the database is SQL Server.
     */
    private DatabaseType databaseType;


    public CheckForeignKeys(DatabaseType dbType) {
        databaseType = dbType;
    }

    @Override
    public List<ValidationError> validate(MrmRepository repository, SchemaMetaData metaData) {

        ArrayList<ValidationError> errors = new ArrayList<ValidationError>();

        // 1. Compare MRM Repository FKs to database version.
        //    Done via the jdbcmd tool to ensure parent columns are correctly paired with their FK columns.
        List<MrmForeignKey> mrmForeignKeys = repository.getForeignKeys();
        // From here on the list holds ForeignKeyMetaData rather than MrmForeignKey, which is why
        // d.base can be cast to ForeignKeyMetaData below. The conversion also adds its own errors
        // to the same list.
        mrmForeignKeys = convertForeignKeyList(errors, repository, mrmForeignKeys);

        List dbForeignKeys = metaData.getForeignKeys();

        // Note edits. We only create an entry when the base and compare entries differ!
        Differ d = new Differ(mrmForeignKeys, dbForeignKeys, this);
        while (d.next()) {
            // Flag 1 is handled as a key that exists only in the database, so only d.compare is
            // read.
            if (1 == d.flag) {
                ForeignKeyMetaData fk = (ForeignKeyMetaData)d.compare;
                // Database-only keys whose names start with C_REPDYN_, or are exactly
                // FK_ROWID_TABLE_FOR_HDD, are passed over without an error.
                if (!(fk.getName().startsWith("C_REPDYN_") || fk.getName().equals("FK_ROWID_TABLE_FOR_HDD"))) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors, fk.getKeyTableName(), 10501,
                            10511, CHECKLET_ID);
                    error.getParameters().add(getForeignKeyInfo(fk));
                    error.getParameters().add(fk.getKeyTableName());
                }
            } else if (2 == d.flag) {
                // Flag 2 is a key that exists only in the converted repository list, so d.base is
                // used and only the key info goes in as a parameter.
                ForeignKeyMetaData fk = (ForeignKeyMetaData)d.base;
                ValidationError error = ValidationUtil.createPhysicalError(errors, fk.getKeyTableName(), 10502, 10512,
                        CHECKLET_ID);
                error.getParameters().add(getForeignKeyInfo(fk));

            } else {
                // Field level differences
                ForeignKeyMetaData dbfk = (ForeignKeyMetaData)d.compare;
                // The two keys share a name, and each check below runs on its own, so one pair can
                // yield several errors.
                ForeignKeyMetaData mrmfk = (ForeignKeyMetaData)d.base;
                
                // (1)Parent TABLE them match?
                if (!dbfk.getParentTableName().equals(mrmfk.getParentTableName())) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors, dbfk.getKeyTableName(), 10503,
                            10513, CHECKLET_ID);
                    error.getParameters().add(getForeignKeyInfo(dbfk));
                }
                // (2)Delete Rule match?
                if (!(DatabaseType.SQLSERVER.isSameDatabase(databaseType)) && !isDeleteRuleMatch(mrmfk.getDeleteRule(), dbfk.getDeleteRule())) {
                    // Reached only when the database is not SQL Server and isDeleteRuleMatch
                    // rejects the pair. For example, repository 0 (cascade) against database 3
                    // fails.
                    ValidationError error = ValidationUtil.createPhysicalError(errors, dbfk.getKeyTableName(), 10504,
                            10514, CHECKLET_ID);
                    error.getParameters().add(getForeignKeyInfo(dbfk));
                }

                // (5)Column (forced order) and also compare length
                if (!mrmfk.getKeyColumnNames().equals(dbfk.getKeyColumnNames())) {
                    // List equals compares element by element, so the same columns in another
                    // order, or a different count, give error 10506.
                    ValidationError error = ValidationUtil.createPhysicalError(errors, dbfk.getKeyTableName(), 10506,
                            10516, CHECKLET_ID);
                    error.getParameters().add(getForeignKeyInfo(dbfk));
                }

                // (6)REFS Column (forced order) and also compare length
                if (!mrmfk.getParentColumnNames().equals(dbfk.getParentColumnNames())) {
                    // Parent columns are compared the same way. Since convert adds key and parent
                    // columns pairwise, position i in one list refers to position i in the other.
                    ValidationError error = ValidationUtil.createPhysicalError(errors, dbfk.getKeyTableName(), 10507,
                            10517, CHECKLET_ID);
                    error.getParameters().add(getForeignKeyInfo(dbfk));
                }

                // Checked on the database key only. A key between two C_ tables that is not
                // deferrable is reported under the key name rather than the table name.
                if (isUserGeneratedKey(dbfk) && !dbfk.isDeferrable()) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors, dbfk.getName(), 10519, 10519,
                            CHECKLET_ID);
                    error.getParameters().add(getForeignKeyInfo(dbfk));
                }
            }
        }

        return errors;
    }

    /**
     * True only when both tables start with C_ and neither starts with C_REPOS_. For example,
     * C_PARTY to C_ADDRESS gives true, while C_PARTY to C_REPOS_TABLE gives false.
     */
    boolean isUserGeneratedKey(ForeignKeyMetaData dbfk) {

        // If a FK does not have both child & parent in C_ tables, we're not interested.

        if (!dbfk.getKeyTableName().startsWith("C_")) {
            return false;
        }
        if (!dbfk.getParentTableName().startsWith("C_")) {
            return false;
        }

        // Repository tables are excluded as well.
        if (dbfk.getKeyTableName().startsWith("C_REPOS_")) {
            return false;
        }
        if (dbfk.getParentTableName().startsWith("C_REPOS_")) {
            return false;
        }

        return true;
    }


    /**
     * String.compareTo is case-sensitive, so FK_A and fk_a sort apart and are not paired.
     */
    @Override
    public int compare(ForeignKeyMetaData fk0, ForeignKeyMetaData fk1) {
        return fk0.getName().compareTo(fk1.getName());
    }


    /**
     * Equal rules match, and a pair where only one side is 0 does not. Any other pair of different
     * non-zero rules is accepted. Since convertRule yields only 0 or 3, repository 3 against
     * database 0 is rejected.
     */
    boolean isDeleteRuleMatch(int rule1, int rule2) {

        if (rule1 == rule2) {
            return true;
        }

        if (rule1 == 0 || rule2 == 0) {
            return false;
        }

        // They're different.
        return true;
    }


    // Create readable text to reference the Foreign Key in the error description.
    String getForeignKeyInfo(ForeignKeyMetaData fk) {
        // Produces text such as FK_ADDR (from C_ADDRESS to C_PARTY) for use as an error parameter.
        StringBuffer buf = new StringBuffer();
        buf.append(fk.getName());
        buf.append(" (from ").append(fk.getKeyTableName()).append(" to ").append(fk.getParentTableName()).append(")");
        return buf.toString();
    }


    // ------------------------- Conversion of MrmRepository to SchemaMetaData ------------------

    private ForeignKeyMetaData convert(MrmRepository repos, MrmForeignKey mrmfk) {

        // Builds a database-shaped key from the repository record, resolving table and column row
        // ids to names, so the Differ and the equality checks in validate can treat both sides
        // alike.
        ForeignKeyMetaData dbfk = new ForeignKeyMetaData();

        ReposKeyConstraintDataObject fkdo = mrmfk.getKeyConstraint();

        dbfk.setName(fkdo.getKeyConstraintName());
        dbfk.setParentTableName(getTableName(repos, fkdo.getParentTableRowId()));
        dbfk.setKeyTableName(getTableName(repos, fkdo.getConstraintTableRowId()));
        dbfk.setUpdateRule(convertRule(fkdo.getCascadeUpdateIndicator()));
        dbfk.setDeleteRule(convertRule(fkdo.getCascadeDeleteIndicator()));

        ArrayList keyColumns = new ArrayList();
        ArrayList parentColumns = new ArrayList();
        // Each constraint column row supplies one key column and its parent column, keeping the
        // two lists aligned by position. A column id not found in the repository adds null.
        Iterator iterator = mrmfk.getKeyConstraintColumns().iterator();
        while (iterator.hasNext()) {
            ReposKeyConstraintColumnDataObject keyColumn = (ReposKeyConstraintColumnDataObject)iterator.next();
            keyColumns.add(getColumnName(repos, keyColumn.getConstraintColumnRowId()));
            parentColumns.add(getColumnName(repos, keyColumn.getParentColumnRowId()));
        }

        dbfk.getKeyColumnNames().addAll(keyColumns);
        dbfk.getParentColumnNames().addAll(parentColumns);

        return dbfk;
    }


    /**
     * Returns only keys that have a parent table, an enforced indicator of 1 and a method of DB in
     * any letter case. Any other key is never compared against the database.
     */
    private List convertForeignKeyList(List errors, MrmRepository repos, List foreignKeys) {
        ArrayList<ForeignKeyMetaData> list = new ArrayList<ForeignKeyMetaData>();

        for (Object object : foreignKeys) {
            MrmForeignKey mrmForeignKey = (MrmForeignKey)object;
            // Foreign keys with no parent: ignore them and issue a warning.
            if (mrmForeignKey.getParentTableRowId() == null) {
                // A key without a parent is reported with its row id and table name and left out
                // of the returned list.
                String tableName = getTableName(repos, mrmForeignKey.getConstraintTableRowId());
                ValidationError error = ValidationUtil.createPhysicalError(errors, tableName, 10508, 10518,
                        CHECKLET_ID);
                error.getParameters().add(mrmForeignKey.getRowid());
                error.getParameters().add(tableName);
            } else {
                // The enforcement checks apply when either table is an RBO table according to
                // HmUtil and both tables are base objects.
                if ((HmUtil.isRboTable(getTableName(repos, mrmForeignKey.getConstraintTableRowId()))
                    || HmUtil.isRboTable(getTableName(repos, mrmForeignKey.getParentTableRowId())))
                    && isBo(repos, mrmForeignKey.getConstraintTableRowId())
                        && isBo(repos, mrmForeignKey.getParentTableRowId())) {
                    String keyId = mrmForeignKey.getRowid();
                    String method = mrmForeignKey.getEnforcedMethod();
                    Integer indicator = mrmForeignKey.getKeyConstraint().getEnforcedIndicator();
                    // Indicator 0 gives error 10509. A method that is not exactly CODE gives
                    // 10510; this test is case-sensitive, unlike the DB test below. Both errors
                    // can be reported for the same key.
                    if (indicator.equals(Integer.valueOf(0))) {
                        ValidationError error = ValidationUtil.createPhysicalError(errors,
                                repos.findTableById(mrmForeignKey.getKeyConstraint().getConstraintTableRowId()).getName(),
                                10509, 10509, CHECKLET_ID);
                        error.getParameters().add(keyId);
                        error.getParameters().add(ENFORCED_IND_COLUMN_NAME);
                        error.getParameters().add(indicator);
                    }
                    if (!method.equals("CODE")) {
                        ValidationError error = ValidationUtil.createPhysicalError(errors,
                                repos.findTableById(mrmForeignKey.getKeyConstraint().getConstraintTableRowId()).getName(),
                                10510, 10510, CHECKLET_ID);
                        error.getParameters().add(keyId);
                        error.getParameters().add(ENFORCED_METHOD_COLUMN_NAME);
                        error.getParameters().add(method);
                    }
                }
                // Runs for every key with a parent, whether or not the checks above reported
                // errors.
                if (mrmForeignKey.getKeyConstraint().getEnforcedIndicator().intValue() == 1
                        && mrmForeignKey.getEnforcedMethod().toUpperCase().equals("DB")) {
                    list.add(convert(repos, mrmForeignKey));
                }
            }
        }

        return list;
    }

    // Cascade indicator maps to rule 0 (cascade), otherwise rule 3 (no action).
    private int convertRule(Integer indicator) {
        // The result is compared with the database delete rule in isDeleteRuleMatch.
        return BooleanUtil.isTrue(indicator) ? 0 : 3;
    }


    // ------------------------- Accessor helpers to the MrmRepository bean --------------------

    private static String getColumnName(MrmRepository repos, String id) {
        MrmColumn column = repos.findColumnById(id);
        // Null when the column id is not found, and that null then lands in the converted column
        // list.
        return column != null ? column.getColumn().getColumnName() : null;
    }

    // Falls back to the rowid when the table is not found.
    private static String getTableName(MrmRepository repos, String rowid) {
        MrmTable table = repos.findTableById(rowid);
        return table != null ? table.getTable().getTableName() : rowid;
    }

    private static boolean isBo(MrmRepository repos, String rowid) {
        MrmTable table = repos.findTableById(rowid);

        // A table that cannot be found counts as not a base object. The table type is read through
        // Integer.valueOf before it is compared with the BASE_OBJECT id.
        return table != null && TableType.BASE_OBJECT.getId() == Integer.valueOf(table.getTableType()).intValue();
    }

}
