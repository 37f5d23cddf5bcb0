/*
 * Repairs a sequence error with one fix that drops the sequence named by the first parameter,
 * tagged with code 1, whenever options is null; any non-null options yields null.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

public class PV11002ValidationError extends ValidationError {

    /**
     * Shortcut for getParameters().get(0);
     *
     * @return
     */
    public String getSeqName() {
        return (String) getParameters().get(0);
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

        if (options == null) {
            result = new FixData[1];
            if (repos != null) {
                result[0] = new FixData(CompensationUtil.getDropSequence(getSeqName(), repos), (byte) 1);
            } else {
                // With a null repository the fix keeps its code but has no statement text.
                result[0] = new FixData((byte) 1);
            }
        }
        return result;
    }

}
