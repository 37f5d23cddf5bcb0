package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import java.io.Serializable;
import java.util.Collection;

/**
 * Filter of relationships by their direction as seen from an entity: PARENTS asks for the
 * relationships to the entity's parents, CHILDREN for those to its children. Both need a directed
 * relationship type. A filter is identified by its rowid, which is its name; instances are equal
 * when their rowids are equal.
 */
public final class RelDirectionFilter implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** Relationships to the parents of an entity. */
    public static final RelDirectionFilter PARENTS = new RelDirectionFilter("PARENTS");

    /** Relationships to the children of an entity. */
    public static final RelDirectionFilter CHILDREN = new RelDirectionFilter("CHILDREN");

    /**
     * Lookup table for getInstance and containsAll; a filter left out of it is neither found by
     * rowid nor required by containsAll.
     */
    private static final RelDirectionFilter[] ALL = { PARENTS, CHILDREN };

    private final String rowid;

    private RelDirectionFilter(String rowid)
    {
        this.rowid = rowid;
    }

    /**
     * Returns the filter with the given rowid, ignoring case and surrounding blanks, or null when
     * there is none.
     */
    public static RelDirectionFilter getInstance(String rowid)
    {
        if (rowid == null) {
            return null;
        }
        for (int i = 0; i < ALL.length; i++) {
            // The argument is trimmed and case is ignored, so " parents " gives PARENTS; equals
            // itself compares rowids exactly.
            if (ALL[i].rowid.equalsIgnoreCase(rowid.trim())) {
                return ALL[i];
            }
        }
        return null;
    }

    /**
     * True when the collection holds every filter, which is the same as not filtering at all.
     */
    public static boolean containsAll(Collection filters)
    {
        for (int i = 0; i < ALL.length; i++) {
            // A null collection throws NullPointerException, an empty one gives false, and
            // repeated filters make no difference.
            if (!filters.contains(ALL[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when relationships of the given direction can satisfy this filter, that is when the
     * direction makes one entity the parent of the other.
     */
    public boolean isValidFor(RelDirection relDirection)
    {
        // The result does not depend on which filter this is: both accept only REL_ID1_TO_ID2 and
        // REL_ID2_TO_ID1, and null gives false.
        return relDirection != null && relDirection.isDirected();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Compare with equals, not ==: a deserialized filter is a separate object from the
        // constant with the same rowid.
        return (obj instanceof RelDirectionFilter) && ((RelDirectionFilter) obj).rowid.equals(rowid);
    }

    @Override
    public int hashCode()
    {
        return rowid.hashCode();
    }

    @Override
    public String toString()
    {
        return rowid;
    }
}
