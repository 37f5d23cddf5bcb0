package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.beans.schema.MrmValidationSqlColumn;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checklet for the staging table.
 * Staging tables have the following additional validations:
 * - Should have a valid source system specified;
 * - Should be a child of a base object or base object child;
 * - Should match the columns and nested tables of the system generated staging table;
 * - If the delta type is ACTIVE, then there should be 1 and only 1 delta indicator column specified;
 * - If a raw data retention unit is set, the retention length must be positive;
 * - Foreign key columns must have a lookup column;
 * - Columns used by validation rules must be present;
 * - Lookup columns must be indexed.
 * 
 */
public class CheckStagingTable extends RepositoryChecklet {
    public static final String CHECKLET_ID = "CheckStagingTable";
    
    /**
     * validate staging table
     * @param repos
     * @return list of validation errors
     */
    @Override
    public List<ValidationError> validate(MrmRepository repos) {
        List<ValidationError> errors = new ArrayList<ValidationError>();
               
        // 10 is the staging table type
        for (MrmTable stagingTable : ValidationUtil.getMrmTables(repos, 10)) {
            // The template is the table of the same name in the execution context's repository and
            // is used as the reference for the column and child table comparisons.
            MrmTable templateStagingTable = getExecutionContext().getRepository().findTableByName(stagingTable.getName());           
            validateStagingTable(repos, errors, stagingTable, templateStagingTable);           
        }
        return errors;
    }
    
    /**
     * Validate staging table
     * @param repos - MrmRepository
     * @param errors - list of validation errors
     * @param stagingTable - stagint table
     * @param templateStagingTable - system generated staging table
     */
    private void validateStagingTable(MrmRepository repos, List<ValidationError> errors, MrmTable stagingTable, MrmTable templateStagingTable) {
       String rowidSrcSystem = stagingTable.getTable().getSourceSystemRowId();
       
        // A staging table with no source system gives 11205; one whose source system id does not
        // resolve gives 11206.
        if (rowidSrcSystem == null) {
            {
                ValidationError error = createError(errors, 11205);
                error.getParameters().add(stagingTable.getName());
            }
        } else {
            // Surrounding spaces are trimmed before the lookup, and the trimmed id is what the
            // error reports.
            rowidSrcSystem = rowidSrcSystem.trim();
            if (repos.findSystemById(rowidSrcSystem) == null) {
                {
                    ValidationError error = createError(errors, 11206);
                    error.getParameters().add(stagingTable.getName());
                    error.getParameters().add(rowidSrcSystem);
                }
            }
        }

       
        // Without a parent no further check runs, including the delta, retention, lookup and index
        // checks below.
        MrmTable parentTable = repos.findTableById(stagingTable.getParentId());
        if (parentTable == null){
            // NOTE:
            // Not reported as an error here.
            // We cannot go on without it as we need it below.
            return;
        }
        // the parent must be a base object (1) or a nested base object (4).
        if ((parentTable.getTableType() != 1) && (parentTable.getTableType()!= 4)) {
            {
                ValidationError error = createError(errors, 11208);
                error.getParameters().add(stagingTable.getName());
            }
            // A wrong parent type also ends validation, since the checks that follow rely on the
            // parent's columns and rules.
            return;
        } 
        
        // Compare columns with the system generated staging table.
        ValidationUtil.diffColumns(errors, stagingTable, templateStagingTable, CHECKLET_ID, repos, getExecutionContext());
        // Compare nested tables with the system generated staging table.
        ValidationUtil.diffChildTables(errors, stagingTable, templateStagingTable, CHECKLET_ID, repos, getExecutionContext());
        
        Integer deltaType = stagingTable.getTable().getDeltaType();        
        
        // safeEqual lets a null delta type count as not active instead of failing on unboxing.
        if (UberUtil.safeEqual( deltaType, 1)) {
         // If the delta type is active, then there should be 1 and only 1 delta indicator column specified.
            int count = 0;
            for (MrmColumn mrmColumn : stagingTable.getColumns())
            {
                if (BooleanUtil.isTrue(mrmColumn.getColumn().getDeltaIndicator()))
                    count++;
            }
            // No delta indicator gives 11210 and more than one gives 11211, so the active delta
            // type needs exactly one.
            if (count == 0) {
                {
                    ValidationError error = createError(errors, 11210);
                    error.getParameters().add(stagingTable.getName());
                }
            }
            if (count > 1) {
                {
                    ValidationError error = createError(errors, 11211);
                    error.getParameters().add(stagingTable.getName());
                }
            }
        }
        
        // If a raw data retention unit is set, then there must be a positive retention length specified.
        String rawDataCode = stagingTable.getTable().getRawDataRetentionUnitCode();
        Integer rawDataLength = stagingTable.getTable().getRawDataRetentionLength();
        if (rawDataCode != null) {
            // A null length and a length of zero or less both count as missing when a retention
            // unit is set.
            if ((rawDataLength == null) || (rawDataLength.intValue()<=0)) {
                {
                    ValidationError error = createError(errors, 11217);
                    error.getParameters().add(stagingTable.getName());
                }
            }
        }
        Set<String>foundColumnIds = new HashSet<String>();
        for (MrmColumn stagingColumn : stagingTable.getNonSystemColumns()) {
            if (!stagingColumn.hasLookupColumn()) {
                MrmColumn baseColumn = parentTable.findColumnById(stagingColumn.getParentColumnId());
                if (baseColumn != null) {
                    // A non-lookup staging column whose base column is constrained by a foreign
                    // key is reported, since foreign key columns need a lookup column.
                    if (repos.findForeignKeyByConstraintColumnId(baseColumn.getRowid(), false) != null) {
                        ValidationError error = createError(errors, 11216);
                        error.getParameters().add(stagingColumn.getName());
                        error.getParameters().add(stagingTable.getName());
                    }
                }
            }
        }

        // Validation rules are read only from base object parents; nested base object parents skip
        // the rule column checks.
        if (parentTable instanceof MrmBaseObject) {
            MrmBaseObject bo = (MrmBaseObject) parentTable;
            for (MrmValidationRule rule : bo.getValidationRules()) {
                Set<String> ruleColumnIds = new HashSet<String>();
                String ruleColumnId = null;
                for (MrmValidationRuleColumn ruleColumn : rule.getColumns()) {
                    ruleColumnId = ruleColumn.getColumnId();
                    ruleColumnIds.add(ruleColumnId);
                    List<MrmColumn> childColumns = stagingTable.findColumnsByParentColumnId(ruleColumnId);
                    // Each rule column needs at least one staging column mapped to it; an
                    // unresolved parent column name is reported as "unknown".
                    if (childColumns.isEmpty()) {
                        MrmColumn parentCol = parentTable.findColumnById(ruleColumn.getColumnId());
                        ValidationError error = createError(errors, 11215);
                        error.getParameters().add(parentCol != null && parentCol.getName() != null ? parentCol.getName() : "unknown");
                        error.getParameters().add(rule.getName());
                        error.getParameters().add(stagingTable.getName());
                    } 
                }
                for (MrmValidationSqlColumn sqlColumn : rule.getSqlColumns()) {
                    List<MrmColumn> childColumns = stagingTable.findColumnsByParentColumnId(sqlColumn.getColumnId());
                    // SQL columns are skipped for rule types 2 and 6, and also when the column is
                    // the rule's only rule column, which 11215 already covers.
                    if (childColumns.isEmpty() && 
                        (rule.getRuleType() != 2) && 
                        (rule.getRuleType() != 6) && 
                        ((!ruleColumnIds.contains(sqlColumn.getColumnId())) || (ruleColumnIds.size() > 1))) {
                            String columnName = "unknown";
                            MrmColumn parentColumn = repos.findColumnById(sqlColumn.getColumnId());
                            // Unlike 11215, this error is only added when the column name can be
                            // resolved.
                            if (parentColumn != null && parentColumn.getName() != null) {
                                columnName = parentColumn.getName();
                                ValidationError error = createError(errors, 11214);
                                error.getParameters().add(columnName);
                                error.getParameters().add(rule.getName());
                                error.getParameters().add(stagingTable.getName());
                            }
                    }
                }
            }
            
        }
        //lookup columns must be indexed
       
            for(MrmColumn stagingColumn:stagingTable.getColumns()){
                if(stagingColumn.hasLookupColumn()){
                    // Each lookup column needs a non-unique index made of just that column.
                    validateIndex(errors, stagingTable, new String[]{
                        stagingColumn.getName()}, false);
                }
            }   
       
    }

    /**
     * Convenience method to create an error.
     * @param id
     * @return
     */
    private ValidationError createError(List<ValidationError> errors, int id) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }
    /**
     * get checklet type
     * @return checklet type
     */
    @Override
    public ValidationCheck getCheckSubType() {        
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }

    
    /**
     * Checks that the table has an index on the given columns.
     * @param errors
     *            List of error messages
     * @param table
     *            the table to check
     * @param cols
     *            array of column names
     * @param unique
     *            must the specified index be unique or not
     */
    void validateIndex(List<ValidationError> errors, MrmTable table, String[] cols, boolean unique) {
        List<MrmIndex> indexes = table.getIndexes();
        for (MrmIndex index : indexes) {
            // Duplicate sequences are checked on every index up to the first match, whatever its
            // uniqueness; indexes after a match are not checked.
            validateConstraint(errors, table, index);
            if (index.isUnique() != unique) continue;
            List<String>indexColumns = ValidationUtil.toStringList(table, index.getKeyConstraintColumns());
            // The first index with the wanted uniqueness and matching columns ends the search
            // without an error.
            if (ValidationUtil.compareColumnList(indexColumns, cols)) {
                return;         // we actually found the column for this index
            }
        }

        // Reached only when no index matched; columns are listed comma-separated, e.g. "A,B".
        ValidationError error = this.createError(errors, 10205);
        error.getParameters().add(ValidationUtil.toString(Arrays.asList(cols), ','));
        error.getParameters().add(table.getTable().getTableName());
    }

    /**
     * Validates column constraints
     * @param errors validation errors list
     * @param table - parent table for constraint
     * @param constraint
     */
    void validateConstraint(List<ValidationError> errors, MrmTable table, MrmKeyConstraint constraint) {
        Map<Object, Boolean> map = new HashMap<Object, Boolean>();  // column sequence numbers already seen
        List<ReposKeyConstraintColumnDataObject> cols = constraint.getKeyConstraintColumns();  

        for (ReposKeyConstraintColumnDataObject dataObject : cols) {
            
            ReposKeyConstraintColumnDataAccessObject accessObject =
                (ReposKeyConstraintColumnDataAccessObject) dataObject;
            // Two key columns with the same sequence give one 10212 for each repeat, e.g.
            // sequences 1,1,1 give two errors.
            if (map.get(accessObject.getColumnSequence()) != null) {
                ValidationError error = createError(errors, 10212);
                error.getParameters().add(table.getTable().getTableName());
                error.getParameters().add(constraint.getName());
            }
            map.put(accessObject.getColumnSequence(), Boolean.TRUE);
           
        }
    }
    
}
