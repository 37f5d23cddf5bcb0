/*
 * Checks the lookup columns of every table that ValidationUtil.getMrmTables returns for type 10.
 * validate creates one error list and passes it through validateStagingTableColumns for each
 * table, and that method returns the same list with any new errors added. A column is checked only
 * when its record has both a lookup system row id and a lookup column row id that
 * repos.findColumnById can resolve. If the resolved lookup column is not named PKEY_SRC_OBJECT,
 * error 12714 is recorded.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Checklet for the staging table columns.
 * 
 */
public class CheckStagingColumn extends RepositoryChecklet {
    /**
     * createError puts this id on every error it builds, so errors from this checklet can be told
     * apart from others.
     */
    public static final String CHECKLET_ID = "CheckStagingTableColumn";

    /**
     * validate staging table columns 
     * @param repos
     * @return list of validation errors
     */
    @Override
    public List<ValidationError> validate(MrmRepository repos) {
        List<ValidationError> errors = new ArrayList<ValidationError>();      
       
        // 10 is the staging table type
        for (MrmTable stagingTable : ValidationUtil.getMrmTables(repos, 10)) {
            // The helper adds errors to the list it is given and returns that same list, so this
            // assignment keeps one list across all tables.
            errors = this.validateStagingTableColumns(repos, errors, stagingTable);           
        }
        return errors;
    }    
    /**
     * Validate staging table columns
     * @param errors
     * @param stagingTable
     */
    private List<ValidationError> validateStagingTableColumns(MrmRepository repos, List<ValidationError> errors, MrmTable stagingTable) {
        List<MrmColumn> columns = stagingTable.getColumns();
        for (MrmColumn mrmColumn : columns) {
            String lookupColumnName = null;
            // Columns without a lookup system are skipped. So are columns whose lookup column row
            // id is null or points to no known column, and those produce no error at all.
            if (mrmColumn.getColumn().getLookupSystemRowId() != null) {
                //get lookup column                 
                String lookupColumnRowid = mrmColumn.getColumn().getLookupColumnRowId();
                if (lookupColumnRowid != null) {
                    MrmColumn lookupColumn = repos.findColumnById(lookupColumnRowid);
                    if ( lookupColumn != null) {
                        lookupColumnName = lookupColumn.getName();
                        // The comparison ignores case, so a lookup column named "pkey_src_object"
                        // passes.
                        if (!"PKEY_SRC_OBJECT".equalsIgnoreCase(lookupColumnName)) {
                            // Error when a column with a lookup system
                            // is looked up by a column other than PKEY_SRC_OBJECT.                        
                            ValidationError error = this.createError(12714, 
                                    stagingTable,
                                    mrmColumn,
                                    lookupColumnName,
                                    "PKEY_SRC_OBJECT");
                            errors.add(error);
                        }
                    }
                }
            }
        }
        return errors;
    }
    
    /**
     * Get check subtype
     * @return get check sub type
     */
    @Override
    public ValidationCheck getCheckSubType() {        
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }
    
    
    private ValidationError createError(int id,
            MrmTable stagingTable,
            MrmColumn mrmColumn, 
            String currentLookupCol, 
            String correctLookupColumn) {
        ValidationError error = new ValidationError();
        // The id is built as "SIP-MV-" plus the number, so 12714 becomes "SIP-MV-12714". The four
        // parameters follow in a fixed order: table name, column name, current lookup column,
        // expected lookup column.
        error.setErrorId("SIP-MV-" + id);
        error.setCheckletId(CHECKLET_ID);
        error.getParameters().add(stagingTable.getName());
        error.getParameters().add(mrmColumn.getName());
        error.getParameters().add(currentLookupCol);
        error.getParameters().add(correctLookupColumn);
        return error;
    }      
    
}
