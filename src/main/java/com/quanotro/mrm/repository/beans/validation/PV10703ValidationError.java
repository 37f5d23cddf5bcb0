/*
 * Repairs one view error by dropping and then re-adding the view named by the first parameter,
 * tagged with codes 0 and 17. This happens only for a non-system view when options is null;
 * otherwise getFixSql returns null. Both statements come from CompensationUtil, and the array
 * holds the drop before the add.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

public class PV10703ValidationError extends ValidationError {

    /**
     * setTable replaces index 0 of the shared parameter list, so getFixSql then builds its
     * statements for the new name.
     */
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
        if (!isSystemView((MrmRepository) repos, getTable()) && options == null) {
            result = new FixData[2];
            if (repos != null) {
                result[0] = new FixData(CompensationUtil.getDropViewDDL(getTable(), (MrmRepository) repos),
                        (byte) 0);
                result[1] = new FixData(CompensationUtil.getAddViewDDL(getTable(), (MrmRepository) repos),
                        (byte) 17);
            } else {
                result[0] = new FixData((byte) 0);
                result[1] = new FixData((byte) 17);
            }
        }
        return result;
    }

}
