package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

public class PV10804ValidationError extends ValidationError {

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

        // The fix is offered when the key is not a system one or options is null; isSystemFk is
        // called first, so a null repos fails here.
        if (!isSystemFk((MrmRepository) repos, (String) getParameters().get(0)) || options == null) {
            result = new FixData[2];

            if (repos != null) {
                // Only the text before the first space names the key, e.g. "FK_A on C_B" gives
                // "FK_A"; the drop entry is placed before the add entry.
                String fkName = ((String) getParameters().get(0)).split(" ")[0];
                result[0] = new FixData(CompensationUtil.getDropForeignKeyDDL(fkName, (MrmRepository) repos),
                        (byte) 2);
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
