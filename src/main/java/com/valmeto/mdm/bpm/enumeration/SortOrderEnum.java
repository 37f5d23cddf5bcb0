package com.valmeto.mdm.bpm.enumeration;

/**
 * Direction of a sort criterion in the older adapter interface.
 */
public enum SortOrderEnum {
    /** Ascending. */
    ASC,
    /** Descending. */
    DESC
}
