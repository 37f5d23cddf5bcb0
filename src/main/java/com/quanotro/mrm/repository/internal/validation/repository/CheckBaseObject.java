/*
 * Checks each base object of a repository schema against the same-named table of the template
 * repository held by the execution context, and returns every problem as a ValidationError in one
 * list. validate first reports foreign keys that have no columns, then runs the table-level checks
 * of validateBaseObject for each base object. If those added nothing, it checks foreign keys whose
 * parent is the base object, differences in support tables and the XREF table. If the error list
 * still has not grown, it also checks foreign keys whose parent is the XREF table, indexes behind
 * foreign keys, and, for tables HmUtil treats as RBO, the fixed RBO property values. Errors come
 * either from createError, which builds the "SIP-MV-" id and appends the error, or from
 * ValidationError constructors that receive the shared list. The static tables at the end decide
 * which RBO property mismatches are reported as errors, as warnings or not at all.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposGoldenSourceSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPopulation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Checklet registered under the REPOSITORY_SCHEMA_CHECKLETS sub-type; all of its state is static
 * and read-only, and each validate call works only on the list it creates.
 */
public class CheckBaseObject
        extends RepositoryChecklet {

    private static final Logger log = Logger.getLogger(CheckBaseObject.class);

    /**
     * Set as the checklet id on every error this class creates, whichever of the two construction
     * routes is used.
     */
    public static final String CHECKLET_ID = "CheckBaseObjects";

    /**
     * Column name that validateXref looks for, by exact case-sensitive match, among the columns of
     * the XREF table's indexes; it is also the first parameter of the error raised when no index
     * has it.
     */
    public static final String INTERACTION_ID = "INTERACTION_ID";

    /**
     * Results accumulate in one list; the size snapshots taken per base object decide whether the
     * later, dependent checks run for that object.
     */
    @Override
    public List<ValidationError> validate(MrmRepository repos) {
        ArrayList<ValidationError> errors = new ArrayList<>();

        // General Constraints
        for (MrmForeignKey fk : repos.getForeignKeys()) {
            // A foreign key with an empty column list is reported here once for the whole
            // repository, before any base object is looked at.
            if (fk.getKeyConstraintColumns().size() <= 0) {
                ValidationError error = createError(errors, 10216);
                error.getParameters().add(ValidationUtil.getForeignKeyInfo(repos, fk));
            }
        }

        for (MrmBaseObject bo : repos.getBaseObjects()) {
            log.debug("Start validation of BASE OBJECT: " + bo.getName());

            // Snapshot of the list size, e.g. 4 before validateBaseObject; if it is 5 afterwards
            // the object has table-level problems and the remaining checks for it are skipped.
            int errorCount = errors.size();
            // The template is found by name in the execution context's repository, not in repos,
            // and is cast to a base object; it is passed to every diff and validate helper below.
            MrmBaseObject templateBo = (MrmBaseObject) getExecutionContext().getRepository().findTableByName(
                bo.getName());
            validateBaseObject(errors, repos, bo, templateBo);

            // Skipping here means an object with basic table errors gets only those errors, not
            // the foreign key, XREF and index findings that would be derived from it.
            if (errors.size() != errorCount) {
                continue;
            }

            // Checks the foreign keys whose parent table is this base object.
            validateFks(errors, repos, bo);

            // errorCount is not reset, so errors added by validateFks or diffSupportTables count
            // at the next check just like errors from validateXref.
            ValidationUtil.diffSupportTables(errors, bo, templateBo, CHECKLET_ID, repos, getExecutionContext());

            validateXref(errors, bo, templateBo);
            if (errors.size() != errorCount) {
                continue;
            }

            // Only reached when validateXref found an XREF table, because a missing one adds error
            // 12713 and the check above then skips this object.
            validateFks(errors, repos, bo.getXrefTable());
            validateIndexForFk(errors, repos, bo);

            // The RBO property comparison runs only for names that HmUtil.isRboTable accepts, and
            // only after every earlier check passed without errors.
            if (HmUtil.isRboTable(bo.getName())) {
                validateRBO(errors, repos, bo);
            }
        }

        return errors;
    }

    /**
     * Runs every table-level rule for one base object; no check returns early, so a single object
     * can produce many errors, each with the table or object name as its first parameter.
     */
    private void validateBaseObject(ArrayList<ValidationError> errors, MrmRepository repos, MrmBaseObject bo,
            MrmBaseObject templateBo) {
        log.debug("Validate BO specifics for: " + bo.getName());
        // Base Object Constraints
        if (bo.getName().endsWith("_GM")) {
            ValidationError error = createError(errors, 10234);
            error.getParameters().add(bo.getName());
        }

        // BO:matchIndicator == 1
        if (!BooleanUtil.isTrue(bo.getTable().getMatchIndicator())) {
            ValidationError error = createError(errors, 10220);
            error.getParameters().add(bo.getTable().getTableName());
        }

        // BO:xrefIndicator == 1
        if (!BooleanUtil.isTrue(bo.getTable().getXrefIndicator())) {
            ValidationError error = createError(errors, 10221);
            error.getParameters().add(bo.getTable().getTableName());
        }

        // invalid table combination
        if (bo.getTable().getPeriodicVersioningInd() && BooleanUtil.isTrue(bo.getTable().getVersioningInd())) {
            ValidationError error = createError(errors, 12719);
            error.getParameters().add(bo.getTable().getTableName());

        }
        // invalid table combination
        if (bo.getTable().getChangeControlInd()) {
            // invalid table combination
            if (BooleanUtil.isFalse(bo.getTable().getHistoryIndicator())) {
                ValidationError error = createError(errors, 12720);
                error.getParameters().add(bo.getTable().getTableName());
            }
            //invalid table combination
            if (!bo.getTable().getStateManagementIndicator()) {
                ValidationError error = createError(errors, 12724);
                error.getParameters().add(bo.getTable().getTableName());
            }
        }
        //invalid table combination
        if (bo.getTable().getStructuredHierarchyInd()) {
            //invalid table combination
            if (!bo.getTable().getPeriodicVersioningInd()) {
                ValidationError error = createError(errors, 12721);
                error.getParameters().add(bo.getTable().getTableName());

            }
            //invalid table combination
            if (!bo.getTable().getChangeControlInd()) {
                ValidationError error = createError(errors, 12722);
                error.getParameters().add(bo.getTable().getTableName());
            }
        }

        // BO:versioningInd == '1'
        // BO:historyIndicator == '1'
        // BO:stateManagementIndicator == '1'
        if (BooleanUtil.isTrue(bo.getTable().getVersioningInd())) {
            if (BooleanUtil.isFalse(bo.getTable().getHistoryIndicator())) {
                ValidationError error = createError(errors, 10251);
                error.getParameters().add(bo.getTable().getTableName());
            }
            if (!bo.getTable().getStateManagementIndicator()) {
                ValidationError error = createError(errors, 10249);
                error.getParameters().add(bo.getTable().getTableName());
            }
        }

        // Only a non-system HM table needs state management; system HM tables are exempt.
        if (BooleanUtil.isFalse(bo.getTable().getSystemIndicator()) &&
                BooleanUtil.isTrue(bo.getTable().getHmIndicator())) {
            if (!bo.getTable().getStateManagementIndicator()) {
                ValidationError error = createError(errors, 10252);
                error.getParameters().add(bo.getTable().getTableName());
            }
        }

        // BO:distinctSystemIndicator = 1
        ReposGoldenSourceSystemDataObject gssObject = null;
        // The distinct-system rule applies only when a golden source system with a data object is
        // attached; otherwise nothing is checked.
        if (bo.getGoldenSourceSystem() != null) {
            gssObject = bo.getGoldenSourceSystem().getGoldenSourceSystemDataObject();
        }
        if (gssObject != null) {
            MrmDistinctSystem ds = null;
            // The loop does not stop on a match, so if several distinct systems share the system
            // id, the last one in the list decides.
            for (MrmDistinctSystem ii : bo.getDistinctSystems()) {
                if (gssObject.getSystemId().equals(ii.getDistinctSystem().getSystemRowId())) {
                    ds = ii;
                }
            }
            // Both a missing matching distinct system and one whose indicator is not true end in
            // the same error 10222.
            boolean correct = false;
            if (ds != null) {
                if (BooleanUtil.isTrue(ds.getDistinctSystem().getDistinctSystemIndicator())) {
                    correct = true;
                }
            }
            if (!correct) {
                ValidationError error = createError(errors, 10222);
                error.getParameters().add(bo.getTable().getTableName());
            }
        }

        // Check Columns.
        ValidationUtil.diffColumns(errors, bo, templateBo, CHECKLET_ID, repos, getExecutionContext());
        // Per-column checks on the base object, after ValidationUtil has compared the columns with
        // the template.
        for (MrmColumn mrmColumn : bo.getColumns()) {

            // column name is > 26 chars
            if (mrmColumn.getColumn().getColumnName().length() > 26) {
                ValidationError error = createError(errors, 10203);
                error.getParameters().add(mrmColumn.getColumn().getColumnName());
                error.getParameters().add(bo.getTable().getTableName());
            }

            // UniqueKey must have a constraint
            if (mrmColumn.isUnique()) {
                if (null == findUniqueKey(bo, mrmColumn)) {
                    ValidationError error = createError(errors, 10213);
                    error.getParameters().add(bo.getTable().getTableName());
                    error.getParameters().add(mrmColumn.getName());
                }
            }

            // External UID
            if (mrmColumn.isExternalUidEnabled()) {
                // External UID columns must be a string type or exactly INT, and unless already
                // unique they need a non-unique index whose only column is this one.
                DataType type = mrmColumn.getDataType();
                // Invalid data type
                if (!type.isString() && !DataType.INT.equals(type)) {
                    ValidationError error = createError(errors, 10214);
                    error.getParameters().add(bo.getTable().getTableName());
                    error.getParameters().add(mrmColumn.getName());
                }
                // missing index on external keys is an error
                if (!mrmColumn.isUnique())
                {
                    if (null == findIndex(bo, mrmColumn, false))
                    {
                        ValidationError error = createError(errors, 10215);
                        error.getParameters().add(bo.getTable().getTableName());
                        error.getParameters().add(mrmColumn.getName());
                    }
                }
            }

            // Reserved-name rules skip system columns of this base object and the system deleted
            // column names.
            if (!mrmColumn.isSystemColumn(bo) &&
                !ReposColumn.isOneOfSystemDeletedColumns(mrmColumn.getName())) {
                // reserved column name
                if (ReposColumn.equalsReservedName(mrmColumn.getName())) {
                    ValidationError error = createError(errors, 10238);
                    error.getParameters().add(bo.getTable().getTableName());
                    error.getParameters().add(mrmColumn.getName());
                    // The contains-or-equals test below would also match an exact reserved name,
                    // so this continue keeps one column from being reported twice.
                    continue;
                }
                // invalid column name, contains reserved name
                if (ReposColumn.containsOrEqualsReservedName(mrmColumn.getName())) {
                    ValidationError error = createError(errors, 10247);
                    error.getParameters().add(bo.getTable().getTableName());
                    error.getParameters().add(mrmColumn.getName());
                }
            }
        }
        // Primary Key
        ValidationUtil.validatePrimaryKey(errors, bo, templateBo, CHECKLET_ID);

        // ForeignKey
        ValidationUtil.validateForeignKeys(errors, repos, bo, templateBo, CHECKLET_ID, getExecutionContext());

        // Index
        ValidationUtil.validateIndexes(errors, bo, templateBo, CHECKLET_ID);

        // UniqueKey
        MrmRepository reposTemplate = getExecutionContext().getRepository();
        // The same template repository that supplied templateBo; unique keys and the match
        // population are resolved against it.
        ValidationUtil.validateUniqueKeys(errors, repos, bo, reposTemplate, templateBo);

        // check that match popoulation (if set) exists
        String matchPopulation = bo.getTable().getMatchPopulation();
        // A blank match population means none is set; a non-blank one must exist by name in the
        // template repository, not in repos.
        if (StringUtils.isNotBlank(matchPopulation)) {
            MrmMatchPopulation mrmMatchPopulation = reposTemplate.findMatchPopulationByName(matchPopulation);
            if (mrmMatchPopulation == null) {
                ValidationError error = createError(errors, 10508);
                error.getParameters().add(bo.getTable().getTableName());
            }
        }

    }

    /**
     * For each foreign key whose parent is parentTable, checks ownership, the shadow S_ columns,
     * matching datatypes and lengths, and the system/HM flag rules; keys whose child table cannot
     * be found are skipped entirely.
     */
    private void validateFks(List<ValidationError> errors, MrmRepository repos, MrmTable parentTable) {
        List<MrmForeignKey> fks = repos.findForeignKeysForParentTable(parentTable.getRowid());
        for (MrmForeignKey fk : fks) {
            log.debug("Validate BO FK: " + fk.getName());
            MrmTable table = repos.findTableById(fk.getConstraintTableRowId());
            if (table == null) {
                continue;
            }
            // A non-system key from a child table whose parent id is parentTable's rowid gives
            // 10225.
            if (parentTable.getRowid().equals(table.getParentId()) && !fk.isSystem()) {
                new ValidationError("SIP-MV-10225", CHECKLET_ID,
                        getMessageParams(fk, table, parentTable),
                        errors);
            }

            // table type 1: base object
            if(table.getTableType() == 1) {
                // Each column pair of the key is checked against the rules below, but only when
                // the child table has table type 1.
                List<ReposKeyConstraintColumnDataObject> constraints = fk.getKeyConstraintColumns();
                for(ReposKeyConstraintColumnDataObject keyConstraint: constraints) {
                    MrmColumn targetMrmColumn = repos.findColumnById(keyConstraint.getParentColumnRowId());
                    // if FK for PKEY_SRC_OBJECT column in XREF, then the S_ column in XREF can be any datatype and length allowed.
                    // S_ column is not required for PKEY_SRC_OBJECT, its only required for all other source columns in the base object
                    if(!"PKEY_SRC_OBJECT".equalsIgnoreCase(targetMrmColumn.getName())){
                        // The shadow S_ column check runs once for the XREF suffix and once for
                        // the XREF_HISTORY suffix of the child column's owning table.
                        validateNonPkeySrcFk(keyConstraint, repos, TableType.XREF, errors);
                        validateNonPkeySrcFk(keyConstraint, repos, TableType.XREF_HISTORY, errors);

                        MrmColumn srcMrmColumn = repos.findColumnById(keyConstraint.getConstraintColumnRowId());
                        // When the key points at ROWID_OBJECT, the same-named column in the child
                        // table's XREF table must be INT, compared by repository type name; a
                        // missing XREF table or column skips the check.
                        if ("ROWID_OBJECT".equalsIgnoreCase(targetMrmColumn.getName())) {
                            // keyConstraint is FK in Base Object to parent
                            // get XREF table and its matching column, which must be INT
                            MrmTable xrefTable = repos.findTableByName(srcMrmColumn.getColumn().getOwningTableName() + TableType.XREF.getTableSuffix());
                            MrmColumn xrefCol = xrefTable == null ? null : xrefTable.findColumnByName(srcMrmColumn.getName());
                            if (xrefCol != null) {
                                if (!DataType.INT.getReposName().equalsIgnoreCase(xrefCol.getColumn().getDataType())) {
                                    Object[] params = getMessageParams(fk, table, parentTable);
                                    // The five standard parameters plus the XREF table name and
                                    // the child column name, seven in all.
                                    params = new Object[] { params[0], params[1], params[2], params[3], params[4], xrefTable.getName(), srcMrmColumn.getName() };
                                    new ValidationError("SIP-MV-12704", CHECKLET_ID, params, errors);
                                }
                            }
                        }

                        //the datatype for an attribute on an M table must be the same as its reference table

                        String targetColumnType = targetMrmColumn.getColumn().getDataType();
                        String sourceColumnType = srcMrmColumn.getColumn().getDataType();
                        int targetColumnLen = targetMrmColumn.getColumn().getDataLength();
                        int sourceColumnLen = srcMrmColumn.getColumn().getDataLength();

                        //the datatype of the constraint column must be the same as the datatype of the target column
                        if(!sourceColumnType.equalsIgnoreCase(targetColumnType)) {
                            Object[] params = getMessageParams(fk, table, parentTable);
                            params = new Object[] {params[0], params[1], params[2], sourceColumnType, params[3], params[4], targetColumnType};
                            new ValidationError("SIP-MV-12715", CHECKLET_ID, params, errors);
                        } else if (DataType.CHAR.getDataTypeNameForDatabase(repos.getDatabaseType()).equalsIgnoreCase(sourceColumnType)) {
                            //If datatype is char then source column length must be same as target column length
                            if (sourceColumnLen != targetColumnLen) {
                                Object[] params = getMessageParams(fk, table, parentTable);
                                params = new Object[] {params[0], params[1], params[2], params[3], params[4]};
                                new ValidationError("SIP-MV-12716", CHECKLET_ID, params, errors);
                            }
                        } else if (DataType.VARCHAR.getDataTypeNameForDatabase(repos.getDatabaseType()).equalsIgnoreCase(sourceColumnType)) {
                            //If datatype is varchar then source column length must be greater than or equal to target column length
                            if (sourceColumnLen < targetColumnLen) {
                                Object[] params = getMessageParams(fk, table, parentTable);
                                params = new Object[] {params[0], params[1], params[2], params[3], params[4]};
                                new ValidationError("SIP-MV-12717", CHECKLET_ID, params, errors);
                            }
                        }
                    }
                }
            }

            //HM foreign keys must be system FKs; other system FKs are only allowed
            //where the child or parent table is a system object
            if (table.getTableType() == 1) {
                if ((table.isHmTable() || parentTable.isHmTable()) && HmUtil.isHmForeignKey(repos, fk)) {
                    if (!fk.isSystem()) {
                        new ValidationError("SIP-MV-10225", CHECKLET_ID,
                                getMessageParams(fk, table, parentTable),
                                errors);
                    }
                } else if (!table.isSystemObject() && !parentTable.isSystemObject()) {
                    if (fk.isSystem()) {
                        new ValidationError("SIP-MV-10226", CHECKLET_ID,
                                getMessageParams(fk, table, parentTable),
                                errors);
                    }
                }
            }
        }
    }

    /**
     * Builds the five standard message parameters from the key's first column only: key name,
     * child table, child column, parent table, parent column. Callers rely on this order when they
     * index params[0] to params[4].
     */
    private static Object[] getMessageParams(MrmForeignKey fk, MrmTable childTable, MrmTable parentTable) {
        ReposKeyConstraintColumnDataObject col = fk.getFirstColumn();
        MrmColumn childCol = childTable.findColumnById(col.getConstraintColumnRowId());
        MrmColumn parentCol = parentTable.findColumnById(col.getParentColumnRowId());

        return new Object[] {fk.getName(), childTable.getName(), childCol.getName(), parentTable.getName(),
                parentCol.getName() };
    }

    /**
     * For a child column named ORG_ID, looks up S_ORG_ID in the table whose name is the owning
     * table name plus the suffix of tableType. If that column exists it must use the repository
     * VARCHAR type, have length exactly 255 and a parent column rowid, each reported separately;
     * if it is missing, 10405 is raised. An unknown child column or shadow table ends the check
     * silently.
     */
    private static void validateNonPkeySrcFk(ReposKeyConstraintColumnDataObject keyConstraint, MrmRepository repos, TableType tableType,
            List<ValidationError> errors ) {
        // keyConstraint is FK in Base Object to parent
        // get corresponding xref table  S_* column
        MrmColumn srcMrmColumn = repos.findColumnById(keyConstraint.getConstraintColumnRowId());
        if (srcMrmColumn != null) {
            MrmTable shadowTable = repos.findTableByName(srcMrmColumn.getColumn().getOwningTableName() + tableType.getTableSuffix());
            if (shadowTable != null) {
                MrmColumn shadowCol = shadowTable.findColumnByName("S_" + srcMrmColumn.getName());
                if (shadowCol != null) {
                    // Compared against the repository type name, while the expected type in the
                    // message is the database-specific VARCHAR name.
                    if (!DataType.VARCHAR.getReposName().equalsIgnoreCase(shadowCol.getColumn().getDataType())) {
                        Object[] params = new Object[] { shadowTable.getName(),
                                shadowCol.getName(), shadowCol.getColumn().getDataType(), DataType.VARCHAR.getDataTypeNameForDatabase(repos.getDatabaseType()) };
                        new ValidationError("SIP-MV-10406", CHECKLET_ID, params, errors);
                    }
                    if (shadowCol.getColumn().getDataLength().intValue() != 255) {
                        Object[] params = new Object[] { shadowCol.getColumn().getDataLength(),
                                shadowTable.getName(), shadowCol.getName(), 255 };
                        new ValidationError("SIP-MV-12705", CHECKLET_ID, params, errors);
                    }
                    if (StringUtil.isEmpty(shadowCol.getColumn().getParentColumnRowId())) {
                        Object[] params = new Object[] { shadowCol.getName(), shadowTable.getName() };
                        new ValidationError("SIP-MV-12706", CHECKLET_ID, params, errors);
                    }
                } else {
                    // 10405 is raised only when the child column's own table can also be found by
                    // id, since its name is a message parameter.
                    MrmTable table = repos.findTableById(srcMrmColumn.getTableId());
                    if (table != null) {
                        Object[] params = new Object[] { table.getName(), srcMrmColumn.getName(), shadowTable.getName() };
                        new ValidationError("SIP-MV-10405", CHECKLET_ID, params, errors);
                    }
                }
            }
        }
    }

    /**
     * For the base object's non-system or HM foreign keys flagged index-on-FK, requires a system
     * index or system unique key on the first constraint column, both in the base object and on
     * the matching XREF column.
     */
    private void validateIndexForFk(List<ValidationError> errors, MrmRepository repos, MrmBaseObject bo) {

        // the C_RBO_REL_TYPE_USAGE table is excluded from the FK index check
        if ("C_RBO_REL_TYPE_USAGE".equals(bo.getName())) {
            // The C_RBO_REL_TYPE_USAGE base object is left out of this check.
            return;
        }

        List<MrmForeignKey> fks = repos.findForeignKeyByTableId(bo.getRowid());
        for(MrmForeignKey curFk : fks) {
            if (!curFk.isSystem() || HmUtil.isHmForeignKey(repos, curFk)) {
                //if we need to index this constraint
                if (curFk.isIndexOnFk()) {
                    //if there is not an index in the corresponding base table
                    //  error
                    String consColId = curFk.getFirstColumn().getConstraintColumnRowId();
                    // A non-unique single-column index is tried first, then a unique key; only a
                    // system constraint satisfies the rule, so a user-defined index on the column
                    // still gives 10224.
                    MrmKeyConstraint cons = findIndex(bo, consColId, false);
                    if (cons == null) {
                        cons = BaseObjectUtil.findUniqueKey(bo, consColId);
                    }
                    if (cons == null || !cons.isSystem()) {
                        MrmColumn col = bo.findColumnById(consColId);
                        new ValidationError("SIP-MV-10224", CHECKLET_ID,
                                new Object[] {bo.getName(), col.getName()},
                                errors);
                    }

                    //if there is not an index in the corresponding xref table
                    //  error
                    MrmTable xrefTable = bo.getXrefTable();
                    // The XREF counterpart is the first XREF column whose parent column is the
                    // constraint column; with none, the XREF side is not checked.
                    List<MrmColumn> xrefColumnList = xrefTable.findColumnsByParentColumnId(consColId);
                    if (!xrefColumnList.isEmpty()) {
                        MrmColumn xrefCol = xrefColumnList.get(0);
                        cons = findIndex(xrefTable, xrefCol.getRowid(), false);
                        if (cons == null) {
                            cons = BaseObjectUtil.findUniqueKey(xrefTable, xrefCol.getRowid());
                        }
                        if (cons == null || !cons.isSystem()) {
                            new ValidationError("SIP-MV-10224", CHECKLET_ID,
                                    new Object[] {xrefTable.getName(), xrefCol.getName()},
                                    errors);
                        }
                    }
                }
            }
        }
    }

    /**
     * Convenience overload that matches by the column's rowid.
     */
    private MrmIndex findIndex(MrmTable table, MrmColumn col, boolean unique) {
        return findIndex(table, col.getRowid(), unique);
    }

    /**
     * Returns the first index whose uniqueness equals the flag and whose single key column has the
     * given id; a null id returns null, and both ids are trimmed, so " ID1" and "ID1" match.
     */
    private MrmIndex findIndex(MrmTable table, String colId, boolean unique)
    {
        if (colId == null) {
            return null;
        }
        String columnId = colId.trim();
        for (MrmIndex index : table.getIndexes()) {
            if (unique == index.isUnique())
            {
                List<ReposKeyConstraintColumnDataObject> keyCols = index.getKeyConstraintColumns();
                //FIXME: This logic is incorrect, there may be a sub-index on the specified column, but not exactly equal
                //      to the one looking for, then this logic will return null because works only with a one col index
                //      and it should work with all cases.
                if (1 == keyCols.size())
                {
                    ReposKeyConstraintColumnDataAccessObject keycol = (ReposKeyConstraintColumnDataAccessObject) keyCols.get(0);
                    if (columnId.equals(keycol.getConstraintColumnRowId().trim()))
                    {
                        return index;
                    }
                }
            }
        }
        return null;
    }

    private MrmUniqueKey findUniqueKey(MrmTable table, MrmColumn col) {
        return BaseObjectUtil.findUniqueKey(table, col.getRowid());
    }

    /**
     * Prefixes the numeric id, e.g. 10220 becomes "SIP-MV-10220", adds the error to the list at
     * once and returns it so that callers can append parameters in message order.
     */
    private ValidationError createError(List<ValidationError> errors, int id) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }

    /**
     * Expected property values for RBO tables. validateRBO compares each with equals against the
     * introspected value, and a property missing from the introspected map counts as a mismatch.
     */
    private static final Property[] rboProperties =
    {   new Property("historyIndicator",1)
    ,   new Property("matchIndicator",1)
    ,   new Property("acceptNonMatchedRecordsAsUniqueIndicator",0)
    ,   new Property("manualMergeQueueSize",1000)
    ,   new Property("loadBatchSize",1000000)
    ,   new Property("matchBatchSize",10)
    ,   new Property("intertableMatchEnabledIndicator",0)
    ,   new Property("stripOnLoadIndicator",0)
    ,   new Property("stripOnPutIndicator",0)
    ,   new Property("maxElapsedMatchMinutes",20)
    ,   new Property("parallelDegree",1)
    ,   new Property("completeStripRatio",60)
    ,   new Property("requeueOnParentMergeIndicator",0)
    ,   new Property("matchForDupsThreshold",0)
    ,   new Property("disableConstraintIndicator",1)
    ,   new Property("matchPopulation","Demo")
    ,   new Property("matchParallelDegree",1)
    ,   new Property("exactMatchObjectIndicator",0)
    ,   new Property("bmgOnMatchIndicator", 1)
    ,   new Property("stripCtasDeleteRatio", 10)
    ,   new Property("matchLessThanIndicator", true)
    ,   new Property("matchDynamicAnalysis", 0)
    ,   new Property("stripCtasDeleteUpperLimit", 40000)
    ,   new Property("resetLinksForConsolidatedRecords", false)
    ,   new Property("resetLinksForManualRecords", false)
    ,   new Property("matchPendingIndicator", false)
    ,   new Property("promotionAuditIndicator", false)
    ,   new Property("stateManagementIndicator", false)
    ,   new Property("deltaAllowedOnRejectsIndicator", false)
    ,   new Property("noLoggingIndicator", true)
    ,   new Property("lookupIndicator", Boolean.TRUE)
                };

    /**
     * Set of RBO properties (from {@link #rboProperties}) that users are allowed to adjust (most performance-related
     * ones) and thus no error is reported for them.
     */
    private static final Set<String> safeRboProperties = new HashSet<>();

    /**
     * Set of RBO properties (from {@link #rboProperties}) that users are allowed to adjust, and a milder warning will
     * be reported.  This is different set from {@link #safeRboProperties}.
     */
    private static final Set<String> infoRboProperties = new HashSet<>();

    static {
        // The two sets share no names; a name in neither set is one whose mismatch is reported as
        // error 10227.
        safeRboProperties.add("manualMergeQueueSize");
        safeRboProperties.add("loadBatchSize");
        safeRboProperties.add("matchBatchSize");
        safeRboProperties.add("maxElapsedMatchMinutes");
        safeRboProperties.add("matchParallelDegree");
        safeRboProperties.add("matchPopulation");

        infoRboProperties.add("parallelDegree");
        infoRboProperties.add("completeStripRatio");
    }

    /**
     * Introspects the object's "BaseObject" properties into a map and compares every expected RBO
     * property. Parameters are table, property, actual value or "null", expected value. For
     * example, parallelDegree 4 against 1 gives 10233 with those four values, loadBatchSize 500
     * gives nothing, and a missing historyIndicator gives 10227 with "null".
     */
    private void validateRBO(List<ValidationError> errors, MrmRepository repos, MrmBaseObject bo) {
        log.debug("Validate RBO: " + bo.getName());
        Property[] properties = MrmIntrospector.getProperties("BaseObject", bo, repos);

        Map<String, Object> propertiesMap = PropertyUtil.toMap(properties);

        ValidationError error = null;

        for (Property rboProperty : rboProperties) {
            Object propertyValue = propertiesMap.get(rboProperty.getName());
            if (propertyValue == null || !propertyValue.equals(rboProperty.getValue())) {
                // Reset for each property so that a safe property, which creates no error, cannot
                // add its parameters to the error made for an earlier property.
                error = null;
                if (infoRboProperties.contains(rboProperty.getName())) {
                    // these properties produce only a warning, so they may be adjusted as needed.
                    error = createError(errors, 10233);
                } else if (!safeRboProperties.contains(rboProperty.getName())) {
                    // a few properties (like ACCEPT_NON_MATCHED_RECORDS_AS_UNIQUE) must have their values as is
                    error = createError(errors, 10227);
                }
                if (error != null) {
                    error.getParameters().add(bo.getTable().getTableName());
                    error.getParameters().add(rboProperty.getName());
                    error.getParameters().add(propertyValue == null ? "null" : propertyValue);
                    error.getParameters().add(rboProperty.getValue());
                }
             }
        }
    }

    /**
     * A missing XREF table gives 12713 and ends the check. Otherwise every XREF column needs a
     * null-indicator sequence of at least 1 that no earlier column used, non-system columns must
     * match their parent column's case-insensitive index setting, and some index must include
     * INTERACTION_ID.
     */
    private void validateXref(List<ValidationError> errors, MrmBaseObject bo, MrmBaseObject templateBo)
    {
        MrmTable xrefTable = bo.getXrefTable();
        if (xrefTable == null) {
            ValidationError error = createError(errors, 12713);
            error.getParameters().add(bo.getName());
            return;
        }
        log.debug("Extra validation XREF: " + xrefTable.getName());
        Set<Integer> sequences = new HashSet<>();
        for (MrmColumn i : xrefTable.getColumns())
        {
            Integer seq = i.getColumn().getNullIndicatorSeq();
            if (seq == null) {
                ValidationError error = createError(errors, 10229);
                error.getParameters().add(i.getName());
                error.getParameters().add(xrefTable.getName());
                // A column with no sequence, or a sequence below 1, skips the duplicate and parent
                // checks. For sequences 1, 2, 2, 0 the third column gets 10230 and the fourth
                // 10229.
                continue;
            }
            if (seq.intValue() < 1) {
                ValidationError error = createError(errors, 10229);
                error.getParameters().add(i.getName());
                error.getParameters().add(xrefTable.getName());
                continue;
            }

            if (sequences.contains(seq)) {
                ValidationError error = createError(errors, 10230);
                error.getParameters().add(i.getName());
                error.getParameters().add(xrefTable.getName());
                continue;
            }
            // Only the first column with a given sequence is recorded; later columns with the same
            // value are reported against it.
            sequences.add(seq);

            // case-insensitive index setting must match the parent base object column
            if (!i.isSystemColumn(xrefTable)) {
                // The parent is looked up in the base object by the XREF column's parent column
                // id; if none is found, no comparison is made.
                MrmColumn parentColumn = bo.findColumnById(i.getParentColumnId());
                if (parentColumn != null
                    && parentColumn.getColumn().getCaseInsensitiveIndexIndicator().intValue()
                    != i.getColumn().getCaseInsensitiveIndexIndicator().intValue()) {
                    ValidationError error = createError(errors, 10241);
                    error.getParameters().add(parentColumn.getName());
                    error.getParameters().add(bo.getName());
                    error.getParameters().add(parentColumn.getColumn().getCaseInsensitiveIndexIndicator());
                    error.getParameters().add(i.getColumn().getCaseInsensitiveIndexIndicator());
                }
            }
        }

        List<MrmIndex> indices = xrefTable.getIndexes();
        // Passes as soon as any one index has an INTERACTION_ID column, whatever other columns it
        // has.
        boolean foundIndex = indices.stream()
              .filter(index -> index.getColumns(xrefTable, true).stream()
                .filter(column -> column.getColumn().getColumnName().equals(CheckBaseObject.INTERACTION_ID))
                .findAny().isPresent())
              .findAny().isPresent();

        if (!foundIndex) {
            // Built directly with the "SIP-PV-" prefix instead of createError, with the column
            // name and XREF table name as parameters.
            ValidationError error = new ValidationError("SIP-PV-10115",CHECKLET_ID,
                    new Object[] { CheckBaseObject.INTERACTION_ID,
                    xrefTable.getName() }, errors );
            error.isRepairable();
        }
    }
}
