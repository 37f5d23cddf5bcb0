/*
 * Decides whether an XREF write under a BES context is a new SMOS XREF and generates its source
 * keys. A new SMOS XREF needs an empty source key, an active BES context, and a deleted indicator
 * equal to the sentinel value. The direct-update variant also accepts it when the BES context
 * demands that the deleted indicator be updated directly.
 */
package com.valmeto.mdm.api;

import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.common.util.StringUtil;
import com.quanotro.sif.message.Field;

public class SmosHelperForBes {

    public static final String SMOS_PREFIX = "smos_";

    public static String generateSmosPkey() {
        // Keys are "smos_" followed by System.nanoTime(), so two keys differ only if nanoTime
        // differs between the calls.
        return SMOS_PREFIX + System.nanoTime();
    }

    public static boolean isNewSmosXref(String providedSourceKey, Field deletedInd) {
        return preCheckIsNewSmosXref(providedSourceKey) && isSmoSDeleteValue(deletedInd);
    }

    private static boolean preCheckIsNewSmosXref(String providedSourceKey) {
        return StringUtil.isEmpty(providedSourceKey) && BESContext.hasBESContext();
    }

    private static boolean isSmoSDeleteValue(Field deletedInd) {
        return deletedInd != null && isSmosDeletedValue(deletedInd.getValue());

    }

    public static boolean isSmosDeletedValue(Object value) {
        if (value == null) {
            return false;
        }

        // Null values and values SqlHelper cannot convert both give false instead of throwing.
        Integer converted;
        try {
            converted = SqlHelper.toInteger(value);
        } catch (Exception e) {
            return false;
        }

        return converted != null && -999999999 == converted.intValue();
    }

    public static boolean isNewSmosXrefWithDirectUpdateCheck(String providedSourceKey, Field deletedInd) {
        return preCheckIsNewSmosXref(providedSourceKey) && (isSmoSDeleteValue(deletedInd) || BESContext.isDeletedIndMustBeUpadtedDitectly());
    }

}
