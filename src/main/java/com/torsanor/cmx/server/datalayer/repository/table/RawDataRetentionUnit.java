package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.util.I18N;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * class representing raw data retention time units
 */
public class RawDataRetentionUnit implements Serializable {
    private static final long serialVersionUID = 1L;

    // no real retention time units
    public static RawDataRetentionUnit NONE = new RawDataRetentionUnit("", false);
    /**
     * LOADS is built with no unit name, so mapUnitNameToEnum never returns it and getAllTimeUnits
     * leaves it out; only mapUnitCodeToEnum with "LD" reaches it.
     */
    public static RawDataRetentionUnit LOADS = new RawDataRetentionUnit("LD", false);

    // real retention time units
    public static RawDataRetentionUnit DAYS = new RawDataRetentionUnit("DY", "Days");
    public static RawDataRetentionUnit HOURS = new RawDataRetentionUnit("HR", "Hours");
    public static RawDataRetentionUnit MONTHS = new RawDataRetentionUnit("MT", "Months");
    public static RawDataRetentionUnit QUARTERS = new RawDataRetentionUnit("QT", "Quarters");
    public static RawDataRetentionUnit WEEKS = new RawDataRetentionUnit("WK", "Weeks");
    public static RawDataRetentionUnit YEARS = new RawDataRetentionUnit("YR", "Years");


    private String unitCode;
    private String unitName;
    /**
     * Defaults to true so the (code, name) constructor yields a time unit; only the (code,
     * boolean) constructor can clear it.
     */
    private boolean isTimeUnit = true;

    /**
     * Lookup order for both mapping methods and the order getAllTimeUnits returns: HOURS, DAYS,
     * WEEKS, MONTHS, QUARTERS, YEARS; NONE and LOADS are filtered out there by isTimeUnit.
     */
    private static RawDataRetentionUnit[] allRawDataRetentionUnits = {
            RawDataRetentionUnit.HOURS,
            RawDataRetentionUnit.DAYS,
            RawDataRetentionUnit.WEEKS,
            RawDataRetentionUnit.MONTHS,
            RawDataRetentionUnit.QUARTERS,
            RawDataRetentionUnit.YEARS,
            RawDataRetentionUnit.NONE,
            RawDataRetentionUnit.LOADS
    };

    /**
     * Creates a new instance of RawDataRetentionUnit
     *
     * @param unitCode
     * @param unitName
     */
    private RawDataRetentionUnit(String unitCode, String unitName) {
        this.unitCode = unitCode;
        this.unitName = unitName;
    }

    /**
     * Creates a new instance of RawDataRetentionUnit
     *
     * @param unitCode
     * @param isTimeUnit
     */
    private RawDataRetentionUnit(String unitCode, boolean isTimeUnit) {
        this.unitCode = unitCode;
        this.isTimeUnit = isTimeUnit;
    }

    /**
     * Returns the code corresponding to this time unit.
     *
     * @return the code corresponding to this time unit
     */
    public String getUnitCode() {
        return unitCode;
    }

    /**
     * Returns the name corresponding to this time unit.
     *
     * @return the name corresponding to this time unit
     */
    public String getUnitName() {
        return unitName;
    }

    /**
     * Returns a re-skinnable version of the name corresponding to this time unit.
     *
     * @return a re-skinnable version of the name corresponding to this time unit.
     */
    public String getDisplayName() {
        // For NONE and LOADS the unit name is null, so this passes null to I18N.string.
        return I18N.string(getUnitName());
    }

    /**
     * Returns the valid time units for raw data retention.
     *
     * @return the time units for raw data retention
     */
    public static RawDataRetentionUnit[] getAllTimeUnits() {
        // Builds a fresh array on each call, so callers may change the result without touching the
        // shared table.
        List timeUnits = new LinkedList();
        for (int i = 0; i < allRawDataRetentionUnits.length; i++) {
            RawDataRetentionUnit unit = allRawDataRetentionUnits[i];
            if (unit.isTimeUnit) {
                timeUnits.add(unit);
            }
        }
        return (RawDataRetentionUnit[]) timeUnits.toArray(new
                RawDataRetentionUnit[0]);
    }

    /**
     * Finds the time unit corresponding to the passed code.
     *
     * @param unitCode the unit code to look for
     * @return the unit corresponding to the passed code
     */
    public static RawDataRetentionUnit mapUnitCodeToEnum(String unitCode) {

        // Null and empty input both map to NONE, so an unset stored code reads as "no retention"
        // rather than failing.
        if (unitCode == null || unitCode.length() == 0) {
            return NONE;
        }

        for (int i = 0; i < allRawDataRetentionUnits.length; i++) {
            RawDataRetentionUnit unit = allRawDataRetentionUnits[i];
            if (unit.unitCode.equals(unitCode)) {
                return unit;
            }
        }
        // An unknown non-empty code returns null, not NONE; callers must handle both.
        return null;
    }

    /**
     * Finds the time unit corresponding to the passed name.
     *
     * @param unitName the unit name to look for
     * @return the unit corresponding to the passed name
     */
    public static RawDataRetentionUnit mapUnitNameToEnum(String unitName) {

        // Only null maps to NONE here; an empty name matches nothing and returns null, unlike
        // mapUnitCodeToEnum.
        if (unitName == null) {
            return NONE;
        }

        for (int i = 0; i < allRawDataRetentionUnits.length; i++) {
            RawDataRetentionUnit unit = allRawDataRetentionUnits[i];
            // NONE and LOADS have no unit name
            if (unitName.equals(unit.unitName)) {
                return unit;
            }
        }
        return null;
    }
}
