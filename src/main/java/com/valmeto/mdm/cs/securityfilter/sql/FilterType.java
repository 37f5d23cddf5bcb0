package com.valmeto.mdm.cs.securityfilter.sql;

/**
 * ALLOW: Only records matching the filter can be read |
 * DENY: All records except that which are specifically denied can be read.
 */
public enum FilterType {
    /**
     * The order matters nowhere in the code; types are selected by switch.
     */
    DENY,
    ALLOW
}
