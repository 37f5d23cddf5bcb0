package com.valmeto.mdm.bpm2.enumeration;

/**
 * Direction of a task sort criterion.
 */
public enum SortOrderEnum {
    /** Ascending. */
    ASC,
    /** Descending. */
    DESC
}
