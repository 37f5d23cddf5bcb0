package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Validates trust on system columns
 */
public class CheckTrust
        extends RepositoryChecklet {
    public static final String CHECKLET_ID = "CheckTrust";

    @Override
    public List<ValidationError> validate(MrmRepository repos) {
        List<ValidationError> errors = new ArrayList<>();

        // Keys are "table|column", so a column without trust enabled is reported once however many
        // systems have trust rows for it.
        HashMap<String, String> mapTrack10305 = new HashMap<>();

        // #1: validate trust setup (and minimum trust as well at the same time)
        for (MrmSystemColumnTrust sysColTrust : repos.getSysColumnTrust()) {
            ReposSysColTrustDataObject trustData = sysColTrust.getSysColTrustDataObject();

            // #1.1 control that the column exists
            if (trustData.getColumnRowId() == null) {

                // A trust row with no column id and a trust row whose column id is unknown both
                // give 10304 with the trust row's id, and the row is skipped.
                ValidationError error = createError(errors, 10304);
                error.getParameters().add(trustData.getRowId());

                continue;
            }

            MrmColumn col = repos.findColumnById(trustData.getColumnRowId());
            if (col == null) {
                ValidationError error = createError(errors, 10304);
                error.getParameters().add(trustData.getRowId());

                continue;
            }

            // #1.2 control that it's a column with trust enabled
            if (!col.isTrusEnabled()) {
                MrmTable table = repos.findTableById(col.getTableId());
                String key = table.getName() + "|" + col.getName();
                // When the key is already present, this column was already reported for another
                // system.
                if (mapTrack10305.get(key) != null) {
                    continue;
                }
                mapTrack10305.put(key, key);

                // reported once per table and column
                ValidationError error = createError(errors, 10305);
                error.getParameters().add(table.getName());
                error.getParameters().add(col.getName());

                continue;
            }

            // #1.3 check that at least one source table with this system defines this column
            MrmTable table = repos.findTableById(col.getTableId());
            boolean foundColumnInStagingTable = false;
            for (MrmTable childTable : table.getChildTables()) {
                // we are interested in staging tables only
                if (childTable.getTableType() != 10) {
                    continue;
                }
                // and we are interested in the specified system's table only
                String childSysId = childTable.getTable().getSourceSystemRowId();
                if (childSysId == null || !childSysId.trim().equals(trustData.getSystemRowId().trim())) {
                    continue;
                }

                // The loop does not stop on the first match; it only records that some staging
                // column has this column as parent.
                for (MrmColumn stagingColumn : childTable.getColumns()) {
                    // is this staging column part of the hierarchy for the column that has the trust?
                    if (UberUtil.safeEqual(stagingColumn.getParentColumnId(), col.getRowid())) {

                        foundColumnInStagingTable = true;
                    }
                }
            }

            if (foundColumnInStagingTable == false) {
                // it is valid to not send in a source system/column if it's the built-in SYSTEM
                MrmSystem sys = repos.findSystemById(trustData.getSystemRowId().trim());
                // The built-in SYSTEM may have trust without a staging column; any other system
                // gives 10307 and the minimum trust check is skipped.
                if (!sys.isSystem()) {
                    ValidationError error = createError(errors, 10307);
                    error.getParameters().add(col.getName());
                    error.getParameters().add(sys.getName());
                    error.getParameters().add(col.getColumn().getOwningTableName());

                    continue;
                }
            }

            // #1.4 control that minimumTrust is not exceeding the trust
            if (trustData.getMinimumTrust().intValue() > trustData.getTrust().intValue()) {
                MrmSystem sys = repos.findSystemById(trustData.getSystemRowId().trim());
                ValidationError error = createError(errors, 10308);
                error.getParameters().add(col.getName());
                error.getParameters().add(sys.getName());
                error.getParameters().add(col.getColumn().getOwningTableName());
            }
        }

        // #2: control that all trust enabled columns have a trust setup
        for (MrmBaseObject mrmBaseObject : repos.getBaseObjects()) {
            validateTrust(errors, repos, mrmBaseObject);
        }

        // #3: check that there is only one SMOS in the repo
        String smosSystemString = "";
        int smosCount = 0;
        for (MrmSystem system : repos.getSystems()) {
            if (BooleanUtil.isTrue(system.getSystem().getSmosIndicator())) {
                // Builds a comma-separated list of every SMOS system name, for example "A, B" for
                // two, so the error names them all.
                smosSystemString = smosCount > 0 ? smosSystemString + ", " + system.getName() : system.getName();
                ++smosCount;
            }
        }

        // Zero or one SMOS system is accepted.
        if (smosCount > 1) {
            ValidationError error = createError(errors, 10309);
            error.getParameters().add(smosSystemString);
        }

        return errors;
    }

    /**
     * Get a list of staging tables related to the BO
     * @return list of staging tables related to the BO
     */
    List<MrmTable> getStagingTables(MrmTable bo) {
        List<MrmTable> list = new ArrayList<MrmTable>();

        for (MrmTable childTable : bo.getChildTables()) {
            // Look for the staging tables that belongs to the BO
            if (10 == childTable.getTableType()) {
                list.add(childTable);
            }
        }

        return list;
    }

    /**
     * Validates the trust settings for the BO
     * @param errors list the found errors are added to
     * @param repos repository being validated
     * @param bo base object table to check
     */
    private void validateTrust(List<ValidationError> errors, MrmRepository repos, MrmTable bo) {
        // Go through all staging tables related to the current BO
        for (MrmTable stagingTableMrmTable : getStagingTables(bo)) {
            String sysId = stagingTableMrmTable.getTable().getSourceSystemRowId();
            // Staging tables without a source system are skipped because there is nothing to look
            // trust up against.
            if (sysId == null) {
                continue;
            }

            sysId = sysId.trim();

            // Loop through all columns in the staging table
            for (MrmColumn col : stagingTableMrmTable.getColumns()) {

                // Find the parent of the current staging column. It should be a column in the BO table
                // Note that if the parent column is null, then it means that the column is a physical source column
                MrmColumn parentCol = repos.findColumnById(col.getColumn().getParentColumnRowId());
                // A column with no parent is a physical source column and needs no trust.
                if (parentCol == null) {
                    // Nothing to do here: physical source columns are valid, should they be trusted enabled or not doesn't matter
                    continue;
                }

                // Find out if the parent column in the BO table is a trust column
                if (!parentCol.isTrusEnabled()) {
                    continue;
                }

                // Must have trust defined for this parent column in the specified source system/staging table column
                MrmSystemColumnTrust trust = repos.findColumnTrust(parentCol.getColumn().getRowId(), sysId);
                if (trust == null) {
                    ValidationError error = createError(errors, 10306);
                    error.getParameters().add(bo.getName());
                    error.getParameters().add(col.getName());
                    error.getParameters().add(repos.findSystemById(sysId).getSystem().getName());
                }
            }
        }

        // Loop through all the columns of the BO
        for (MrmColumn col : bo.getColumns()) {
            // Skip if it is not a trust enabled column
            if (!col.isTrusEnabled()) {
                continue;
            }

            // Check out if there is a trust setup for the system
            MrmSystem defaultSys = repos.findDefaultSystem();
            String sysId = defaultSys.getId();

            // Add a validation error if there is no trust setup for this system
            MrmSystemColumnTrust trust = repos.findColumnTrust(col.getRowid(), sysId);
            if (trust == null) {
                ValidationError error = createError(errors, 10306);
                error.getParameters().add(bo.getName());
                error.getParameters().add(col.getName());
                error.getParameters().add(repos.findSystemById(sysId).getSystem().getName());
            }
        }
    }

    private ValidationError createError(List<ValidationError> errors, int id) {
        ValidationError e = new ValidationError();
        // Error ids have the form "SIP-MV-<id>", for example "SIP-MV-10306".
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        // The error is added to the list before it is returned, so callers only need to append
        // parameters.
        errors.add(e);

        return e;
    }

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_TRUST_CHECKLETS;
    }
}
