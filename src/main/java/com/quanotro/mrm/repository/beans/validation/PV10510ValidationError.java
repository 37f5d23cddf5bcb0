package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

import java.util.ArrayList;

/**
 * Fix for PV-10510: drops the foreign key whose id is the first parameter and
 * sets the column named by the second parameter to 'CODE' in its key
 * constraint row.
 */

public class PV10510ValidationError extends ValidationError {
    private static final String TABLENAME = "C_REPOS_KEY_CONSTRAINT";
    public static final String VALUE = "CODE";

    /**
     * Return an array of Sql statements that must be executed
     *
     * @return an array of SQL statements that should be executed, or null when
     *  there is no repository or the foreign key is not found
     */
    @Override
    public FixData[] getFixSql (Object repos, Object[] options) throws Exception {
        FixData[] result = null;
        ArrayList<FixData> resultList = new ArrayList<FixData>();

        MrmRepository repo = (MrmRepository)repos;

        // No SQL can be built without a repository, so null is returned.
        if( repos == null ) return null;

        String keyId = getKeyRowId();
        String column_name = getColumnName();

        // If no foreign key has this id, null is returned and nothing is dropped.
        MrmForeignKey fk = repo.findForeignKeyById(keyId);

        if (fk == null) {
            return null;
        }
        // The drop uses the key name taken from the repository, not the id parameter.
        String keyName = fk.getName();
        // The drop is listed before the update of the constraint row.
        resultList.add(new FixData(
                CompensationUtil.getDropForeignKeyDDL(keyName, repo), (byte) 2));

        StringBuilder buf = new StringBuilder();

        buf.append("UPDATE ");
        buf.append(PV10510ValidationError.TABLENAME);
        buf.append(" SET ");
        buf.append(column_name);
        // CODE is written as a quoted string literal, unlike the numeric 1 in PV-10509.
        buf.append(" = '");
        buf.append(PV10510ValidationError.VALUE);
        buf.append("' WHERE ROWid_KEY_CONSTRAINT = ");
        buf.append("'" + keyId + "'");
        String sql = buf.toString();

        resultList.add(new FixData(sql, (byte) 11));
        result = convertListToArray(resultList);

        return result;
    }

    public String getKeyRowId(){
        return (String) this.getParameters().get(0);
    }

    public String getColumnName(){
        return (String) this.getParameters().get(1);
    }
}
