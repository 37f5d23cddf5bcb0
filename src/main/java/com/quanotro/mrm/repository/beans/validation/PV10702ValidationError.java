/*
 * Repairs one view error with a single fix that re-creates the view named by the first parameter,
 * tagged with code 17, and only when options is null. System views are skipped, except those whose
 * name starts with C_MT, which still get the add statement.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

public class PV10702ValidationError extends ValidationError {

    public String getTable() {
        return (String) getParameters().get(0);
    }

    public void setTable(String table) {
        getParameters().set(0, table);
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
        // E.g. a system view C_MT_X passes through the startsWith test, while a system view V_X
        // yields null.
        if ((!isSystemView((MrmRepository) repos, getTable()) || getTable().startsWith("C_MT")) && options == null) {
            result = new FixData[1];
            if (repos != null) {
                result[0] = new FixData(CompensationUtil.getAddViewDDL(getTable(), (MrmRepository) repos),
                        (byte) 17);
            } else {
                result[0] = new FixData((byte) 17);
            }
        }
        return result;
    }
}
