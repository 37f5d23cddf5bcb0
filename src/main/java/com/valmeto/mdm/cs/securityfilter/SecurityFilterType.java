package com.valmeto.mdm.cs.securityfilter;

/**
 * Supported types of CO filters
 */
public enum SecurityFilterType {
    INCLUDE,
    EXCLUDE;
}
