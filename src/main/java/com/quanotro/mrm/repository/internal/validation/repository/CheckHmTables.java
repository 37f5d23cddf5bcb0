/*
 * Validates the repository's own Hierarchy Manager schema, and only when the hierarchy_manager
 * license feature is on and HM is configured. It checks that three base objects exist, along with
 * their required columns and the type, length, nullability and uniqueness of each. It then checks
 * foreign keys between the HM repository tables and that three packages exist, and it reports an
 * error if a C_RBO_REL_TYPE_USAGE table is present. The helpers read the repos and errors fields,
 * which validate sets first; errors is the list that validate returns and that the next call
 * clears.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.LicenseManager;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.MrmDataType;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Validates the table definitions for Hierarchy Manager.
 */
public class CheckHmTables extends RepositoryChecklet {
    public static final String CHECKLET_ID = "CheckHmTables";
    /**
     * Set by validate before any helper runs; the helper methods take no repository argument and
     * read this field instead.
     */
    private MrmRepository repos;
    private List<ValidationError> errors = new ArrayList<ValidationError>();

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.api.validation.RepositoryChecklet#validate(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public List<ValidationError> validate(MrmRepository repos) {
        errors.clear();
        // The repository is stored before the license and configuration checks so that the field
        // always refers to the latest call.
        this.repos = repos;
        if (!LicenseManager.getInstance().isFeatureEnabled("quanotro.hierarchy_manager")) {
            return errors;
        }
        if (!repos.isHmConfigured()) {
            return errors;
        }
        // Each of these three checks stops after reporting 11501 if its base object is absent or
        // not a base object, but the foreign key and package checks below still run.
        validateBoClass();
        validateRelationshipType();
        validateHierarchy();
        // C_REPOS_HM_PKG foreign keys
        validateForeignKey("C_REPOS_HM_PKG", "C_RBO_BO_CLASS", new String[] { "ROWID_BO_CLASS" }, new String[] { "ROWID_OBJECT" });
        validateForeignKey("C_REPOS_HM_PKG", "C_RBO_REL_TYPE", new String[] { "ROWID_REL_TYPE" }, new String[] { "ROWID_OBJECT" });
        // C_REPOS_HM_NODE foreign keys
        validateForeignKey("C_REPOS_HM_NODE", "C_RBO_BO_CLASS", new String[] { "ROWID_NODE_TYPE" }, new String[] { "ROWID_OBJECT" });
        // C_REPOS_HM_RELATIONSHIP foreign keys
        validateForeignKey("C_REPOS_HM_RELATIONSHIP", "C_RBO_REL_TYPE", new String[] { "ROWID_REL_TYPE" }, new String[] { "ROWID_OBJECT" });
        validateForeignKey("C_REPOS_HM_RELATIONSHIP", "C_RBO_HIERARCHY", new String[] { "ROWID_HIERARCHY" }, new String[] { "ROWID_OBJECT" });
        // packages
        validatePackage("PKG_RBO_ENTITY_TYPE");
        validatePackage("PKG_RBO_HIERARCHY");
        validatePackage("PKG_RBO_REL_TYPE");
        // The mere presence of this table is an error, reported as 11511 with no parameters.
        if (repos.findTableByName("C_RBO_REL_TYPE_USAGE") != null) {
            // error
            new ValidationError("SIP-MV-11511", CHECKLET_ID, null, errors);
        }
        return errors;
    }

    private void validateBoClass() {
        MrmBaseObject bo = validateBaseObjectExistence("C_RBO_BO_CLASS");
        if (bo == null) {
            return;
        }
        // Arguments are the column name, type, length, nullable and unique; this column must be
        // VARCHAR(255), not null and unique.
        validateColumnExistence(bo, "BO_CLASS_CODE", "VARCHAR", 255, false, true);
        validateColumnExistence(bo, "DISPLAY_NAME", "VARCHAR", 255, false, true);
        validateColumnExistence(bo, "BO_CLASS_DESC", "VARCHAR", 500, true, false);
        validateColumnExistence(bo, "SETTINGS", "VARCHAR", 2000, true, false);
        // A length of 0 is passed for INT and DATE columns, so the expected type has neither
        // length nor scale.
        validateColumnExistence(bo, "ACTIVE_IND", "INT", 0, false, false);
    }

    private void validateRelationshipType() {
        MrmBaseObject bo = validateBaseObjectExistence("C_RBO_REL_TYPE");
        if (bo == null) {
            return;
        }
        validateColumnExistence(bo, "REL_TYPE_CODE", "VARCHAR", 255, false, true);
        validateColumnExistence(bo, "DISPLAY_NAME", "VARCHAR", 255, false, true);
        validateColumnExistence(bo, "REL_TYPE_DESC", "VARCHAR", 500, true, false);
        validateColumnExistence(bo, "SETTINGS", "VARCHAR", 2000, true, false);
        validateColumnExistence(bo, "DIRECTION_IND", "INT", 0, false, false);
        validateColumnExistence(bo, "ROWID_BO_CLASS1", "CHAR", 14, false, false);
        validateColumnExistence(bo, "ROWID_BO_CLASS2", "CHAR", 14, false, false);
        validateColumnExistence(bo, "FK_REL_IND", "INT", 0, false, false);
        validateColumnExistence(bo, "REL_START_DATE", "DATE", 0, true, false);
        validateColumnExistence(bo, "REL_END_DATE", "DATE", 0, true, false);
        validateColumnExistence(bo, "ACTIVE_IND", "INT", 0, false, false);
    }

    private void validateHierarchy() {
        MrmBaseObject bo = validateBaseObjectExistence("C_RBO_HIERARCHY");
        if (bo == null) {
            return;
        }
        validateColumnExistence(bo, "HIERARCHY_CODE", "VARCHAR", 255, false, true);
        validateColumnExistence(bo, "DISPLAY_NAME", "VARCHAR", 255, false, true);
        validateColumnExistence(bo, "HIERARCHY_DESC", "VARCHAR", 500, true, false);
        validateColumnExistence(bo, "REL_ROWID_TABLE", "CHAR", 14, false, false);
        validateColumnExistence(bo, "STATUS_CODE", "VARCHAR", 50, true, false);
        validateColumnExistence(bo, "ACTIVE_IND", "INT", 0, false, false);
    }

    /**
     * Reports every mismatch for one column separately, so a single column can produce up to three
     * errors after the existence check.
     */
    private void validateColumnExistence(MrmBaseObject bo, String colname, String type, int len, boolean nullable,
            boolean unique) {
        MrmColumn col = bo.findColumnByName(colname);
        if (col == null) {
            // missing column, return early: further tests involve this column
            ValidationError error = createError(11502);
            error.getParameters().add(bo.getName());
            error.getParameters().add(colname);
            return;
        }
        // The expected type is always built with scale 0, and each side is compared as an
        // MrmDataType.
        if (!MrmDataType.create(col).equals(MrmDataType.create(type, len, 0))) {
            // wrong type/precision
            ValidationError error = createError(11503);
            error.getParameters().add(bo.getName());
            error.getParameters().add(colname);
            error.getParameters().add(MrmDataType.create(col).toString());
            error.getParameters().add(MrmDataType.create(type, len, 0).toString());
        }
        if (col.isNullable() != nullable) {
            // The code names the expected state: 11504 when the column should be nullable but is
            // not, and 11505 when it should be not null but is nullable; DISPLAY_NAME defined as
            // nullable gives 11505.
            ValidationError error = createError(nullable ? 11504 : 11505);
            error.getParameters().add(bo.getName());
            error.getParameters().add(colname);
        }
        if (col.isUnique() != unique) {
            // 11506 means the column should be unique but is not, and 11507 means the opposite.
            ValidationError error = createError(unique ? 11506 : 11507);
            error.getParameters().add(bo.getName());
            error.getParameters().add(colname);
        }
    }

    /**
     * The matching of the column lists is left to ValidationUtil.compareForeignKey; a false result
     * gives 11508 with only the two table names.
     */
    private void validateForeignKey(String from, String to, String[] fromCols, String[] toCols) {
        if (!ValidationUtil.compareForeignKey(repos, from, to, fromCols, toCols)) {
            ValidationError error = createError(11508);
            error.getParameters().add(from);
            error.getParameters().add(to);
        }
    }

    /**
     * Returns the table as a base object, or null after reporting 11501; the same code and
     * parameter are used whether the table is missing or has the wrong type.
     */
    private MrmBaseObject validateBaseObjectExistence(String boname) {
        MrmTable table = repos.findTableByName(boname);
        if (table == null) {
            ValidationError error = createError(11501);
            error.getParameters().add(boname);
            return null;
        }
        // table type 1 is a base object
        if (1 != table.getTableType()) {
            ValidationError error = createError(11501);
            error.getParameters().add(boname);
            return null;
        }
        return (MrmBaseObject) table;
    }

    /**
     * Reports 11509 with the package name when the repository has no package of that name.
     */
    private void validatePackage(String pkgname) {
        if (repos.findPackageByName(pkgname) == null) {
            ValidationError error = createError(11509);
            error.getParameters().add(pkgname);
        }
    }

    /**
     * Builds an error id from the number, such as 11502 becoming "SIP-MV-11502", adds it to the
     * shared errors list and returns it so parameters can be attached.
     */
    private ValidationError createError(int id) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }

    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_HIERARCHY_MANAGER_CHECKLETS;
    }
}
