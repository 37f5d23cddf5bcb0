/*
 * Maps one-letter codes to the ways a backfill process or task may be used, and decides whether
 * one usage covers another. A lookup that finds no match falls back to UNKNOWN, which covers
 * nothing and is covered by nothing.
 */
package com.valmeto.mdm.backfill;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The class describes a way of usage of the given
 * {@link ReposZdtBackfillProcess}
 *
 * and {@link ReposZdtBackfillTask}
 *
 */
public enum BackfillUsageType {
    READ("R"),
    WRITE("W"),
    BOTH("B"),
    UNKNOWN("U");

    /**
     * Keyed by each constant's code, so a lookup goes from the code to the constant.
     */
    private final static Map<String, BackfillUsageType> types = new HashMap<String, BackfillUsageType>() {
        private static final long serialVersionUID = 1L;

        {
            put(BackfillUsageType.READ.getTypeName(), BackfillUsageType.READ);
            put(BackfillUsageType.WRITE.getTypeName(), BackfillUsageType.WRITE);
            put(BackfillUsageType.BOTH.getTypeName(), BackfillUsageType.BOTH);
            put(BackfillUsageType.UNKNOWN.getTypeName(), BackfillUsageType.UNKNOWN);
        }
    };

    private final String typeName;

    BackfillUsageType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return this.typeName;
    }

    /**
     * The input is trimmed and upper-cased first, so " w " finds WRITE, while null, blank or
     * unmatched codes give UNKNOWN.
     */
    public static BackfillUsageType getByTypeName(String typeName) {
        if (StringUtils.isNotBlank(typeName)) {
            String normalized = typeName.trim().toUpperCase();
            if (types.containsKey(normalized)) {
                return types.get(normalized);
            }
        }
        return UNKNOWN;
    }

    /**
     * It checks that the given {@link BackfillUsageType} included by the current
     * one
     *
     * @param usageType
     * @return
     */
    public boolean isInclude(BackfillUsageType usageType) {
        // UNKNOWN on either side is checked first, then BOTH on either side. So
        // READ.isInclude(BOTH) and BOTH.isInclude(WRITE) are true, while READ.isInclude(WRITE) and
        // BOTH.isInclude(UNKNOWN) are false.
        if (UNKNOWN.equals(usageType) || UNKNOWN.equals(this)) {
            return false;
        } else if (BOTH.equals(this) || BOTH.equals(usageType)) {
            return true;
        } else if (this.equals(usageType)) {
            return true;
        }

        return false;
    }
}
