package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * TrustGraphType is an enum-like class for the shape of the trust decay curve: linear, slow
 * initial rapid later (SIRL) or rapid initial slow later (RISL). The ids are those of the
 * repository's graph types. The equality of two instances rests on the id only, so serialized
 * copies are equal to the constants.
 */
public class TrustGraphType implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Slow initial, rapid later decay. */
    public static final TrustGraphType SIRL = new TrustGraphType(0, "SIRL");

    /** Rapid initial, slow later decay. */
    public static final TrustGraphType RISL = new TrustGraphType(1, "RISL");

    /** Linear decay. */
    public static final TrustGraphType LINEAR = new TrustGraphType(2, "LINEAR");

    /** All the graph types. */
    private static final TrustGraphType[] ALL = {SIRL, RISL, LINEAR};

    /** The id, also the digit of the graph type in encoded trust settings. */
    private int id;

    /** The name, e.g. "LINEAR". */
    private String name;

    /** No-argument constructor that is needed for serialization. */
    public TrustGraphType() {
    }

    private TrustGraphType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Returns the id.
     *
     * @return 0 (SIRL), 1 (RISL) or 2 (LINEAR)
     */
    public int getId() {
        // TrustSetting writes "0" and then this id into a two-digit field, so ids must stay
        // between 0 and 9 to keep the encoded string 13 characters long.
        return id;
    }

    /**
     * Sets the id, and the name of the graph type with that id. Used when an instance is read from
     * XML.
     *
     * @param id
     *            the id
     */
    public void setId(int id) {
        // The lookup runs before any field changes; an id with no graph type is still stored but
        // the name becomes null, so getName and toString return null while equals and hashCode
        // still use the id.
        TrustGraphType constant = getById(id);
        this.id = id;
        this.name = constant != null ? constant.name : null;
    }

    /**
     * Returns the name.
     *
     * @return the name, e.g. "LINEAR"
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the graph type with the given id.
     *
     * @param id
     *            the id
     * @return the graph type, or null when no graph type has that id
     */
    public static TrustGraphType getById(int id) {
        for (TrustGraphType type : ALL) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }

    /**
     * Returns the graph type with the given name, ignoring case.
     *
     * @param name
     *            the name, e.g. "LINEAR"
     * @return the graph type
     * @throws IllegalArgumentException
     *             when no graph type has that name
     */
    public static TrustGraphType valueOf(String name) {
        for (TrustGraphType type : ALL) {
            // A null name matches nothing, since equalsIgnoreCase returns false for null, and so
            // ends in the exception below.
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }
        }
        throw new IllegalArgumentException("No trust graph type " + name);
    }

    /**
     * Two graph types are equal when their ids are.
     *
     * @param obj
     *            the object to compare with
     * @return true when equal
     */
    @Override
    public boolean equals(Object obj) {
        // Only the id is compared, so an instance read from XML through setId equals the constant
        // with that id.
        return obj instanceof TrustGraphType && ((TrustGraphType) obj).id == id;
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
