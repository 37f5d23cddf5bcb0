/*
 * Fixes the logging mode of the table named in parameter 0. Parameter 2 carries the nologging
 * flag, and the fix is one ALTER statement at priority 11.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.torsanor.util.database.ddl.AlterTableLoggingBuilder;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

public class PV10215ValidationError extends ValidationError {

    @Override
    public FixData[] getFixSql(Object repository, Object[] options) throws Exception {
        FixData[] result = null;
        MrmRepository repos = (MrmRepository) repository;

        // A null repository or an unknown table returns null, not a placeholder.
        if (repos == null) {
            return null;
        }
        
        MrmTable table = repos.findTableByName(getTableName());
        if (table == null) {
            return null;
        }
        
        boolean nologgingValue = getNologgingValue(); //note that here nologging means the actual nologging ,its opposite is logging 
        //for System Tables should be ignored as such
        if (!isSystemTable(repos, getTableName())) {
            if (options == null) {                
                result = new FixData[1];
                // The builder takes a logging flag, so the nologging value is negated: "true"
                // gives logging false.
                AlterTableLoggingBuilder alterLogging = new AlterTableLoggingBuilder(table.getName(), !nologgingValue);
                result[0] = new FixData(alterLogging.getDdlText(repos.getDatabaseType()), (byte) 11);
            }
        }
        return result;
    }
    
    public String getTableName () {
        return (String) getParameters().get(0);
    }

    public boolean getNologgingValue () {
        // Only the exact String "true" counts; Boolean.TRUE or "TRUE" gives false.
        return "true".equals(getParameters().get(2));
    }
}
