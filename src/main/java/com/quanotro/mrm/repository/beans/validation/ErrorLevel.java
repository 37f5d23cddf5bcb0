/*
 * Severity levels, each carrying a numeric change error level and a flag that is set only on the
 * two DOMAIN_ constants. Name lookup trims the name, ignores case and returns Optional.empty for a
 * blank or unknown name.
 */
package com.quanotro.mrm.repository.beans.validation;

import java.util.Optional;

public enum ErrorLevel {
    INFORMATION(1),
    WARNING(1),
    ERROR(2),
    CRITICAL_ERROR(2),
    FATAL_ERROR(3),
    /**
     * The domain constants share numbers with ERROR and WARNING and differ from them only by the
     * flag.
     */
    DOMAIN_ERROR(2, true),
    DOMAIN_WARNING(1, true);
    //change error levels range from 1 to 3.
    private final int changeErrorLevel;
    private final boolean domainLevel;

    public boolean isDomainLevel() {
        return domainLevel;
    }

    private ErrorLevel(int changeErrorLevel) {
        // Every constant built with one argument is a non-domain level.
        this(changeErrorLevel, false);
    }

    private ErrorLevel(int changeErrorLevel, boolean domainLevel) {
        this.changeErrorLevel = changeErrorLevel;
        this.domainLevel = domainLevel;
    }

    public int getChangeErrorLevel() {
        return changeErrorLevel;
    }

    public static ErrorLevel getByName(String name) {
        // Strict lookup: a blank or unknown name throws IllegalArgumentException, and the message
        // quotes that name.
        return getByNameSafe(name).orElseThrow(() -> new IllegalArgumentException("Unknown level : [" + name + "]"));
    }

    public static Optional<ErrorLevel> getByNameSafe(String name) {
        if (name == null || name.trim().length() == 0) {
            return Optional.empty();
        }

        // Linear scan over values(), so "warning " matches WARNING.
        String key = name.trim().toUpperCase();
        for (ErrorLevel errorLevel : values()) {
            if (errorLevel.name().equals(key)) {
                return Optional.of(errorLevel);
            }
        }
        return Optional.empty();
    }


}
