package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

/**
 * Fix for PV-10509: sets the column named by the second parameter to 1 in the
 * key constraint row whose id is the first parameter.
 */

public class PV10509ValidationError extends ValidationError {
    private static final String TABLENAME = "C_REPOS_KEY_CONSTRAINT";

    /**
     * Return an array of Sql statements that must be executed on the current
     * table and with the schema of the underlying table
     * 
     * @return an array of SQL statements that should be executed, or null when
     *  there is no repository or the foreign key is not found
     */
    @Override
    public FixData[] getFixSql(Object repos, Object[] options) throws Exception {
        FixData[] result = null;

        // Allocated before the checks below; either early return discards it.
        result = new FixData[1];
        MrmRepository repo = (MrmRepository)repos;

        // The cast above succeeds on null, so this check is the actual guard against a missing
        // repository.
        if( repos == null ) return null;

        String keyId = getKeyRowId();
        String column_name = getColumnName();

        String value = "1";

        // If no foreign key has this id, no update is generated.
        MrmForeignKey fk = repo.findForeignKeyById(keyId);

        if (fk == null) {
            return null;
        }
        StringBuilder buf = new StringBuilder();

        buf.append("UPDATE ");
        buf.append(PV10509ValidationError.TABLENAME);
        buf.append(" SET ");
        buf.append(column_name);
        buf.append(" = ");
        buf.append(value);
        // The key id is concatenated into the SQL in quotes, and the column name is inserted
        // unquoted.
        buf.append(" WHERE ROWid_KEY_CONSTRAINT = ");
        buf.append("'" + keyId + "'");
        String sql = buf.toString();

        // Always a single statement, setting the named column to the numeric literal 1.
        result[0]  = new FixData(sql, (byte) 11);
        return result;
    }

    public String getKeyRowId(){
        return (String) this.getParameters().get(0);
    }

    public String getColumnName(){
        return (String) this.getParameters().get(1);
    }
}
