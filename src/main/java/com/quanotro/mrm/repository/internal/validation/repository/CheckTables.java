/*
 * Walks every table that ValidationUtil.getMrmTables(repository, true) returns, then each column
 * of that table, and gathers errors in one list. It reports table names that are not all uppercase
 * (12601) and column owning-table names that are not all uppercase (12602). It also reports parent
 * column ids that no repository column matches (10240). On non-system tables and columns, a DATE
 * column whose default is set to anything but CURRENT_TIMESTAMP is reported (10246).
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.MrmDataType;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Checklet for the tables metadata in the repository.
 */
public class CheckTables extends RepositoryChecklet {

    private static final String CHECKLET_ID = "CheckTables";

    @Override
    public List<ValidationError> validate(MrmRepository repository) {
        List<ValidationError> errors = new ArrayList<ValidationError>();
        for (MrmTable tableObj : ValidationUtil.getMrmTables(repository, true)) {
            // A name counts as valid when it equals its own uppercase form, so "Customer" is
            // reported and "CUSTOMER" is not. Names made only of digits or underscores always
            // pass.
            if (!tableObj.getName().equals(tableObj.getName().toUpperCase())){
                new ValidationError("SIP-MV-12601", CHECKLET_ID,
                        new Object[] { tableObj.getName() }, errors);            
            }
            for(MrmColumn col: tableObj.getColumns()){
                // The name checked here is the owning table name stored on the column record, not
                // tableObj's name, so a column can be reported even when its table's own name
                // passed.
                String tabName = col.getColumn().getOwningTableName();
                if (!tabName.equals(tabName.toUpperCase())){
                    new ValidationError("SIP-MV-12602", CHECKLET_ID,
                            new Object[] { tabName, col.getName()  }, errors);            
                }
                if (col.getParentColumnId() != null){
                    //no column with this id? something went wrong
                    if (repository.findColumnById(col.getParentColumnId()) == null){
                        new ValidationError("SIP-MV-10240", CHECKLET_ID,
                                new Object[] { tabName, col.getName(), col.getParentColumnId() }, errors);            
                    }                    
                }
                
                // Default value check
                if (!tableObj.isSystemObject() && !ChangeUtil.isSystemObject(repository, col)) {
                    MrmDataType datatype = MrmDataType.create(col);
                    if(datatype == null) {
                        // This skips only the rest of the current column; the loop goes on with
                        // the next one.
                        continue;
                    }
                    if( datatype.getTypeName().equals("DATE")) { // if we have a DATE type
                        String defaultValue = col.getColumn().getDataDefault();
                        // A null or empty default is accepted, and so is CURRENT_TIMESTAMP in any
                        // case. A default such as "SYSDATE" is reported, with CURRENT_TIMESTAMP as
                        // the suggested value.
                        if (!StringUtils.isEmpty(defaultValue) && !"CURRENT_TIMESTAMP".equalsIgnoreCase(defaultValue)) {
                            ValidationError error = createError(errors, 10246);
                            error.getParameters().add(tabName);
                            error.getParameters().add(col.getName());
                            error.getParameters().add("CURRENT_TIMESTAMP");
                        }
                    }
                }
            }
        }
        return errors;
    }
    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }

    /**
     * Convenience method to create an error.
     * @param id
     * @return
     */
    private ValidationError createError(List<ValidationError> errors, int id) {
        // The error is added to the list before it is returned, so callers only need to append its
        // parameters in order.
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }

}
