/*
 * Defines seven constraint and index kinds as shared constants, each with a short code, a DDL
 * fragment, a localized display name and the name a database reports for it. Lookups go by code or
 * by database name and return one of those constants, or null when nothing matches. Equality and
 * hashing rest on the code alone, so a deserialized copy, though a separate object, equals its
 * constant in sets and maps.
 */
package com.torsanor.util.database;

import com.torsanor.util.I18N;

import java.io.Serializable;

public class ConstraintType implements Serializable {

    private static final long serialVersionUID = -824044091102271610L;

    /**
     * Display names are looked up through I18N once, when the class is initialized; some DDL
     * strings contain a %s placeholder and others do not.
     */
    public static final ConstraintType PRIMARY_KEY = new ConstraintType("PK", "PRIMARY KEY %s", I18N.string("constr_type_pk"), "P");
    public static final ConstraintType UNIQUE_KEY = new ConstraintType("UK", "UNIQUE", I18N.string("constr_type_uk"), "U");
    public static final ConstraintType FOREIGN_KEY = new ConstraintType("FK", "FOREIGN KEY", I18N.string("constr_type_fk"), "R");
    public static final ConstraintType CHECK_KEY = new ConstraintType("CH", "CHECK %s", I18N.string("constr_type_check"), "C");

    public static final ConstraintType UNIQUE_INDEX = new ConstraintType("UI", "UNIQUE %s INDEX", I18N.string("constr_type_ui"), "UI");
    public static final ConstraintType NON_UNIQUE_INDEX = new ConstraintType("NI", "%s INDEX", I18N.string("constr_type_ni"), "NI");
    public static final ConstraintType BITMAP_INDEX = new ConstraintType("BI", "BITMAP INDEX", I18N.string("constr_type_bi"), "BI");

    private String code;
    private String ddlName;
    private String displayName;
    private String databaseName;

    // Keep this last or the program will blow up.
    private static ConstraintType[] allConstraintTypes = {
          PRIMARY_KEY, UNIQUE_KEY, FOREIGN_KEY, CHECK_KEY,
          UNIQUE_INDEX, NON_UNIQUE_INDEX, BITMAP_INDEX};

    private ConstraintType(String code, String ddlName, String displayName, String aDatabaseName) {
        this.code = code;
        this.ddlName = ddlName;
        this.displayName = displayName;
        this.databaseName = aDatabaseName;
    }

    /**
     * Only codes are compared; ddlName, displayName and databaseName are ignored, and a null
     * argument gives false through instanceof.
     */
    public boolean equals(Object obj) {
        return obj instanceof ConstraintType
              && ((ConstraintType) obj).code.equals(this.code);
    }

    public int hashCode() {
        return this.code.hashCode();
    }

    public String getCode() {
        return this.code;
    }

    public String getDdlName() {
        return ddlName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDatabaseName() {

        return this.databaseName;
    }

    /**
     * Exact, case-sensitive scan in array order; an unknown or null code returns null rather than
     * throwing, so callers must check the result.
     */
    public static ConstraintType mapFromConstraintTypeCode(String code) {
        for (int i = 0; i < allConstraintTypes.length; i++) {
            ConstraintType constraintType = allConstraintTypes[i];
            if (constraintType.getCode().equals(code)) {
                return constraintType;
            }
        }
        return null;
    }

    /**
     * Compares the whole string case-insensitively and returns the first constant that matches, or
     * null, including for a null name; for example "ui" yields UNIQUE_INDEX, not UNIQUE_KEY. A new
     * constant has to be added to this chain by hand.
     */
    public static ConstraintType getConstraintType(String databaseName) {
        if (ConstraintType.PRIMARY_KEY.getDatabaseName().equalsIgnoreCase(databaseName)) {
            return PRIMARY_KEY;
        } else if (ConstraintType.UNIQUE_KEY.getDatabaseName().equalsIgnoreCase(databaseName)) {
            return UNIQUE_KEY;
        } else if (ConstraintType.FOREIGN_KEY.getDatabaseName().equalsIgnoreCase(databaseName)) {
            return FOREIGN_KEY;
        } else if (ConstraintType.CHECK_KEY.getDatabaseName().equalsIgnoreCase(databaseName)) {
            return CHECK_KEY;
        } else if (ConstraintType.UNIQUE_INDEX.getDatabaseName().equalsIgnoreCase(databaseName)) {
            return UNIQUE_INDEX;
        } else if (ConstraintType.NON_UNIQUE_INDEX.getDatabaseName().equalsIgnoreCase(databaseName)) {
            return NON_UNIQUE_INDEX;
        } else if (ConstraintType.BITMAP_INDEX.getDatabaseName().equalsIgnoreCase(databaseName)) {
            return BITMAP_INDEX;
        } else {
            return null;
        }
    }
}
