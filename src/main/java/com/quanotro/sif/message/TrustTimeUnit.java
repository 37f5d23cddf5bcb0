package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * TrustTimeUnit is an enum-like class for the unit in which trust decays (Day, Week, Month,
 * Quarter, Year). The ids are those of the repository's time units. The equality of two instances
 * rests on the id only, so serialized copies are equal to the constants.
 */
public class TrustTimeUnit implements Serializable {

    /**
     * Changing this value makes instances serialized with the old value fail to read with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** Day. */
    public static final TrustTimeUnit DAY = new TrustTimeUnit(1, "Day");

    /** Week. */
    public static final TrustTimeUnit WEEK = new TrustTimeUnit(2, "Week");

    /** Month. */
    public static final TrustTimeUnit MONTH = new TrustTimeUnit(3, "Month");

    /** Quarter. */
    public static final TrustTimeUnit QUARTER = new TrustTimeUnit(4, "Quarter");

    /** Year. */
    public static final TrustTimeUnit YEAR = new TrustTimeUnit(5, "Year");

    /** All the time units. */
    private static final TrustTimeUnit[] ALL = {DAY, WEEK, MONTH, QUARTER, YEAR};

    /** The id, also the digit of the unit in encoded trust settings. */
    private int id;

    /** The name, e.g. "Day". */
    private String name;

    /** No-argument constructor that is needed for serialization. */
    public TrustTimeUnit() {
    }

    private TrustTimeUnit(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Returns the id.
     *
     * @return 1 (day) to 5 (year)
     */
    public int getId() {
        // TrustSetting writes this id as a single digit, so ids must stay between 1 and 9 to keep
        // the encoded string 13 characters long; id 0 matches no unit.
        return id;
    }

    /**
     * Sets the id, and the name of the time unit with that id. Used when an instance is read from
     * XML.
     *
     * @param id
     *            the id
     */
    public void setId(int id) {
        // The lookup runs before any field changes; an id with no time unit is still stored but
        // the name becomes null, so getName and toString return null while equals and hashCode
        // still use the id.
        TrustTimeUnit constant = getById(id);
        this.id = id;
        this.name = constant != null ? constant.name : null;
    }

    /**
     * Returns the name.
     *
     * @return the name, e.g. "Day"
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the time unit with the given id.
     *
     * @param id
     *            the id
     * @return the time unit, or null when no unit has that id
     */
    public static TrustTimeUnit getById(int id) {
        for (TrustTimeUnit unit : ALL) {
            // The ids in ALL are distinct, so the first match is the only one.
            if (unit.id == id) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Returns the time unit with the given name, ignoring case.
     *
     * @param name
     *            the name, e.g. "Day"
     * @return the time unit
     * @throws IllegalArgumentException
     *             when no unit has that name
     */
    public static TrustTimeUnit valueOf(String name) {
        for (TrustTimeUnit unit : ALL) {
            // A null name matches nothing, since equalsIgnoreCase returns false for null, and so
            // ends in the exception below.
            if (unit.name.equalsIgnoreCase(name)) {
                return unit;
            }
        }
        throw new IllegalArgumentException("No trust time unit " + name);
    }

    /**
     * Two time units are equal when their ids are.
     *
     * @param obj
     *            the object to compare with
     * @return true when equal
     */
    @Override
    public boolean equals(Object obj) {
        // Only the id is compared, so an instance read from XML through setId equals the constant
        // with that id.
        return obj instanceof TrustTimeUnit && ((TrustTimeUnit) obj).id == id;
    }

    /**
     * Returns the id.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        // Equal ids give equal hash codes, as equals requires.
        return id;
    }

    /**
     * Returns the name.
     *
     * @return the name
     */
    @Override
    public String toString() {
        return name;
    }
}
