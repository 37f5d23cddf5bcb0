package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import java.io.Serializable;

/**
 * Direction of a Hierarchy Manager relationship type, as stored in the DIRECTION_IND column of
 * the relationship type. The stored values follow the order of the co-configuration directions:
 * 1 entity 1 to entity 2, 2 entity 2 to entity 1, 3 undirected, 4 bi-directional, 5 unknown.
 * Instances are equal when their stored values are equal.
 */
public final class RelDirection implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** Entity 1 is the parent of entity 2. */
    public static final RelDirection REL_ID1_TO_ID2 = new RelDirection(1, "REL_ID1_TO_ID2", true);

    /** Entity 2 is the parent of entity 1. */
    public static final RelDirection REL_ID2_TO_ID1 = new RelDirection(2, "REL_ID2_TO_ID1", true);

    /** Neither entity is the parent of the other. */
    public static final RelDirection REL_UNDIRECTED = new RelDirection(3, "REL_UNDIRECTED", false);

    /** The relationship runs both ways, so neither entity is the parent of the other. */
    public static final RelDirection REL_BIDIRECTIONAL = new RelDirection(4, "REL_BIDIRECTIONAL", false);

    /** The direction is not known. */
    public static final RelDirection REL_UNKNOWN = new RelDirection(5, "REL_UNKNOWN", false);

    /**
     * Lookup table for getInstance; a direction left out of it can never be read back from its
     * stored value.
     */
    private static final RelDirection[] ALL = { REL_ID1_TO_ID2, REL_ID2_TO_ID1, REL_UNDIRECTED, REL_BIDIRECTIONAL,
        REL_UNKNOWN };

    private final int intValue;
    private final String description;
    private final boolean directed;

    /**
     * The constructor is private, so the five constants are the only instances created in this
     * class; deserialization can still produce further objects.
     */
    private RelDirection(int intValue, String description, boolean directed)
    {
        this.intValue = intValue;
        this.description = description;
        this.directed = directed;
    }

    /**
     * Returns the direction stored as the given direction indicator.
     *
     * @throws IllegalArgumentException if the indicator is null or no direction is stored as it
     */
    public static RelDirection getInstance(Integer directionIndicator)
    {
        if (directionIndicator == null) {
            throw new IllegalArgumentException("The relationship direction indicator is not set.");
        }
        for (int i = 0; i < ALL.length; i++) {
            // Compares the int values, so any Integer equal to 1 through 5 finds its constant, not
            // only cached Integer instances.
            if (ALL[i].intValue == directionIndicator.intValue()) {
                return ALL[i];
            }
        }
        throw new IllegalArgumentException("Unknown relationship direction indicator: " + directionIndicator);
    }

    /**
     * The value stored for this direction in the DIRECTION_IND column.
     */
    public Integer getIntValue()
    {
        return Integer.valueOf(intValue);
    }

    /**
     * The name of this direction, for example REL_ID1_TO_ID2.
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * True when one entity is the parent of the other, that is for REL_ID1_TO_ID2 and
     * REL_ID2_TO_ID1.
     */
    public boolean isDirected()
    {
        return directed;
    }

    /**
     * The file name of the icon shown for relationships of this direction, drawn from entity 1 to
     * entity 2; it is the lower-case name of the direction with the extension ".gif".
     */
    public String getIconFileName()
    {
        // For example, REL_ID1_TO_ID2 gives "rel_id1_to_id2.gif".
        return description.toLowerCase() + ".gif";
    }

    /**
     * The file name of the icon shown for relationships of this direction when they are drawn from
     * entity 2 to entity 1; it is the lower-case name of the direction followed by "_reverse" and
     * the extension ".gif".
     */
    public String getIconReverseFileName()
    {
        // For example, REL_UNDIRECTED gives "rel_undirected_reverse.gif".
        return description.toLowerCase() + "_reverse.gif";
    }

    @Override
    public boolean equals(Object obj)
    {
        // Compare with equals, not ==: a deserialized direction is a separate object from the
        // constant with the same stored value.
        return (obj instanceof RelDirection) && ((RelDirection) obj).intValue == intValue;
    }

    @Override
    public int hashCode()
    {
        // The stored value, 1 to 5, serves as the hash, which keeps it consistent with equals.
        return intValue;
    }

    @Override
    public String toString()
    {
        return description;
    }
}
