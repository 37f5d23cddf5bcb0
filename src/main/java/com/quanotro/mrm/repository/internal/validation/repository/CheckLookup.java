/*
 * Validates lookup definitions on repository tables, choosing the check by table type. Staging
 * tables (type 10) get full lookup validation, types 1, 2, 4 and 12 are skipped, and any other
 * type must have no lookup column at all. For a staging column, the checks cover the lookup system
 * and lookup column references, matching data types and lookup uniqueness. They also cover the
 * consistency of the parent column's foreign key and the shadow column when the lookup targets a
 * cross-reference key. Errors go into a list created per call.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.MrmDataType;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Validates the definitions of lookups in staging tables.
 */
public class CheckLookup extends RepositoryChecklet {
    public static final String CHECKLET_ID = "CheckLookup";

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.api.validation.RepositoryChecklet#validate(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public List<ValidationError> validate(MrmRepository repository) {
        List<ValidationError> errors = new ArrayList<ValidationError>();
        List tables = ValidationUtil.getMrmTables(repository, true);
        for (Object table : tables) {
            MrmTable mrmTable = (MrmTable) table;
            int tableType = mrmTable.getTableType();
            switch (tableType) {
                // Case 1 has no break and falls through to the shared break, so base objects are
                // not checked either.
                case 1:
                    // base object
                case 2:
                case 4:
                case 12:
                    // not checked
                    break;
                case 10:
                    // staging table
                    validateLookup(errors, repository, mrmTable);
                    break;
                default:
                    // other tables must not define lookups
                    validateLookup(errors, mrmTable);
                    break;
            }
        }
        return errors;
    }

    /**
     * Reports 10407 for each column that has a lookup column, so a table can give several errors.
     */
    private void validateLookup(List<ValidationError> errors, MrmTable table) {
        for (MrmColumn col : table.getColumns()) {
            if (col.hasLookupColumn()) {
                // error: should not have lookup
                new ValidationError("SIP-MV-10407", CHECKLET_ID, new Object[] { table.getName(), col.getName() }, errors);
            }
        }
    }

    /**
     * Runs every check for each staging column and collects all errors instead of stopping at the
     * first one.
     */
    private void validateLookup(List<ValidationError> errors, MrmRepository repos, MrmTable stagingTable) {
        for (MrmColumn stagingCol : stagingTable.getColumns()) {
            // Stays null unless the lookup column rowid is set and resolves, and the checks from
            // type comparison on depend on it.
            MrmColumn lookupCol = null;
            // validate lookup systems
            if ((stagingCol.getColumn().getLookupSystemRowId() != null) && (repos.findSystemById(stagingCol.getColumn().getLookupSystemRowId()) == null)) {
                ValidationError error = createError(errors, 10401);
                error.getParameters().add(stagingCol.getColumn().getLookupSystemRowId());
                error.getParameters().add(stagingTable.getName());
                error.getParameters().add(stagingCol.getName());
            }
            // validate lookup column
            if (stagingCol.getColumn().getLookupColumnRowId() != null) {
                lookupCol = repos.findColumnById(stagingCol.getColumn().getLookupColumnRowId());
                if (lookupCol == null) {
                    ValidationError error = createError(errors, 10402);
                    error.getParameters().add(stagingCol.getColumn().getLookupColumnRowId());
                    error.getParameters().add(stagingTable.getName());
                    error.getParameters().add(stagingCol.getName());
                }
            }
            if (lookupCol == null) {
                // no lookup
                continue;
            }
            // compare data types
            MrmDataType typeCol = MrmDataType.create(stagingCol);
            MrmDataType typeLookupCol = MrmDataType.create(lookupCol);
            if (!typeCol.equals(typeLookupCol)) {
                ValidationError error = createError(errors, 10403);
                error.getParameters().add(stagingTable.getName());
                error.getParameters().add(stagingCol.getName());
                error.getParameters().add(typeCol.toString());
                error.getParameters().add(typeLookupCol.toString());
            }
            // check unique
            boolean isUnqiue = lookupCol.isUnique();
            if ("PKEY_SRC_OBJECT".equals(lookupCol.getName())) {
                isUnqiue = true;
            }
            if ("ROWID_OBJECT".equals(lookupCol.getName())) {
                isUnqiue = true;
            }
            if (!isUnqiue && !isCrossReferenceColumn(lookupCol, repos)) {
                ValidationError error = createError(errors, 10404);
                error.getParameters().add(stagingTable.getName());
                error.getParameters().add(stagingCol.getName());
            }
            // This check runs only when the staging column has a parent column in the repository.
            MrmColumn stagColParent = repos.findColumnById(stagingCol.getParentColumnId());
            if (stagColParent != null) {
                MrmTable parentTable = repos.findTableById(lookupCol.getTableId());
                // The lookup column's table is replaced by its parent if it has one, so a lookup
                // into a child table is compared at the parent level.
                if (parentTable != null && parentTable.getParentId() != null) {
                    parentTable = repos.findTableById(parentTable.getParentId());
                }
                if (parentTable != null) {
                    // The foreign key constrained on the parent column must exist and its parent
                    // table must resolve, otherwise 10408 is reported.
                    MrmForeignKey fKey = repos.findForeignKeyByConstraintColumnId(stagColParent.getRowid(), false);
                    MrmTable fkParent = null;
                    if (fKey != null)
                        fkParent = repos.findTableById(fKey.getParentTableRowId());
                    if (fKey == null || fkParent == null) {
                        new ValidationError("SIP-MV-10408", CHECKLET_ID, new Object[] { stagingTable.getName(), stagingCol.getName() }, errors);
                    } else {
                        if (fkParent.getParentId() != null) {
                            fkParent = repos.findTableById(fkParent.getParentId());
                        }
                        // The foreign key's parent table is first lifted to its own parent, then
                        // its id must equal the rowid of the lookup's parent table; for example, a
                        // lookup into a child of base object A passes only if the foreign key also
                        // leads to A or to a child of A.
                        if (fkParent == null || !parentTable.getRowid().equals(fkParent.getId())) {
                            new ValidationError("SIP-MV-10408", CHECKLET_ID, new Object[] { stagingTable.getName(), stagingCol.getName() }, errors);
                        }
                    }
                }
            }
            // For a cross-reference lookup, the shadow column is found through a fixed naming
            // chain: for a staging column PARTY_ID under base object C_PARTY, it looks for
            // C_PARTY_XREF.S_PARTY_ID.
            if (isCrossReferenceColumn(lookupCol, repos)) {
                // get corresponding base object column
                MrmTable bo = repos.findTableById(stagingTable.getParentId());
                MrmColumn bocol = null;
                if (bo != null) {
                    bocol = bo.findColumnByName(stagingCol.getName());
                }
                MrmTable xref = null;
                if (bocol != null) {
                    xref = repos.findTableByName(bo.getName() + "_XREF");
                }
                MrmColumn shadowCol = null;
                if (xref != null) {
                    shadowCol = xref.findColumnByName("S_" + bocol.getName());
                }
                // A break anywhere in the chain (no base object, no matching column, no XREF table
                // or no S_ column) gives 10405, with a null table parameter when the XREF table is
                // not found.
                if (shadowCol == null) {
                    ValidationError error = createError(errors, 10405);
                    error.getParameters().add(stagingTable.getName());
                    error.getParameters().add(stagingCol.getName());
                    error.getParameters().add(xref != null ? xref.getName() : null);
                } else {
                    MrmDataType type = MrmDataType.create(shadowCol);
                    // The shadow column must have the PKEYSRC_TYPE type; a column whose type
                    // cannot be created is not reported.
                    if (type != null && !MrmDataType.PKEYSRC_TYPE.equals(type)) {
                        ValidationError error = createError(errors, 10406);
                        error.getParameters().add(stagingTable.getName());
                        error.getParameters().add(stagingCol.getName());
                        error.getParameters().add(type.toString());
                        error.getParameters().add(MrmDataType.PKEYSRC_TYPE.toString());
                    }
                }
            }
        }
    }

    /**
     * True only for a column named PKEY_SRC_OBJECT whose table, looked up by the column's table
     * id, has a name ending in _XREF.
     */
    private boolean isCrossReferenceColumn(MrmColumn col, MrmRepository repos) {
        if (!col.getName().equals("PKEY_SRC_OBJECT"))
            return false;
        MrmTable table = repos.findTableById(col.getTableId());
        return table.getName().endsWith("_XREF");
    }

    /**
     * Builds an error id from the number, for example 10404 becomes "SIP-MV-10404", appends the
     * error to the given list and returns it.
     */
    private ValidationError createError(List<ValidationError> errors, int id) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }

    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }

}
