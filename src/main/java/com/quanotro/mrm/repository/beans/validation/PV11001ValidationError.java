/*
 * Repairs a sequence error with two fixes, in order: creating the sequence named by the first
 * parameter, then granting on it, tagged with codes 16 and 18. Nothing is checked against system
 * objects; any non-null options yields null.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

public class PV11001ValidationError extends ValidationError {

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

        if (options == null) {
            result = new FixData[2];
            if (repos != null) {
                result[0] = new FixData(CompensationUtil.getAddSequenceDDL((String) getParameters().get(0), repos),
                        (byte) 16);
                result[1] = new FixData(CompensationUtil.getGrantSequenceDDL((String) getParameters().get(0), repos),
                        (byte) 18);
            } else {
                // Without a repository the fixes carry only their codes and no SQL text.
                result[0] = new FixData((byte) 16);
                result[1] = new FixData((byte) 18);
            }
        }
        return result;
    }

}
