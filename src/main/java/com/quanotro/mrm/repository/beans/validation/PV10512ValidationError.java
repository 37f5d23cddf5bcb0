/*
 * Repairs one foreign-key error with two DDL fixes from CompensationUtil, in order: a drop of the
 * key, with an SQL comment appended to its text, then its re-creation, tagged with codes 2 and 15.
 * The key comes from the first message parameter. getFixSql returns null only when that key
 * touches a system table and options is non-null.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

public class PV10512ValidationError extends ValidationError {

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
        
        if (!isSystemFk((MrmRepository) repos, (String) getParameters().get(0)) || options == null) {
            result = new FixData[2];

            if (repos != null) {
                // Only the first space-separated word names the key, so "FK_ORD ON ORDERS" yields
                // FK_ORD.
                String fkName = ((String) getParameters().get(0)).split(" ")[0];
                result[0] = new FixData(CompensationUtil.getDropForeignKeyDDL(fkName, (MrmRepository) repos) +
                        " /*To remove disabled constraint*/", (byte) 2);
                result[1] = new FixData(CompensationUtil.getAddForeignKeyDDL(fkName, (MrmRepository) repos),
                        (byte) 15);
            } else {
                result[0] = new FixData((byte) 2);
                result[1] = new FixData((byte) 15);
            }

        }
        return result;
    }

}
