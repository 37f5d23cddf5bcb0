/*
 * Repairs one error by dropping a foreign key from a named table, tagged with code 2. The table
 * name is the second parameter, and the key is the first word of the first parameter. The fix is
 * built only when that table is not a system table and options is null.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

public class PV10801ValidationError extends ValidationError {

    public String getTable() {
        return (String) getParameters().get(1);
    }

    public void setTable(String table) {
        getParameters().set(1, table);
    }

    /**
     * Overrides the method from <CODE>ValidationError</CODE>
     *
     * @param repos
     * @param options
     * @return FixData []
     * @throws Exception
     */
    public FixData[] getFixSql(Object repos, Object[] options) throws Exception {
        FixData[] result = null;

        if (!isSystemTable((MrmRepository) repos, getTable()) && options == null) {
            result = new FixData[1];

            if (repos != null) {
                // Unlike the other foreign-key errors, this uses the drop overload that also takes
                // the table name.
                String fkName = ((String) getParameters().get(0)).split(" ")[0];
                result[0] = new FixData(CompensationUtil.getDropForeignKeyDDL(fkName, getTable(),
                        (MrmRepository) repos), (byte) 2);
            } else {
                result[0] = new FixData((byte) 2);
            }
        }
        return result;
    }

}
