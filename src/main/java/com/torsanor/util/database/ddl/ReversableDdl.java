package com.torsanor.util.database.ddl;

/**
 * An interface for DDL creation that can create a reverse DDl statement.
 */
public interface ReversableDdl {
    /**
     * Implementations may return null when no reverse statement exists.
     */
    DdlBuilder getReverseDdl();
}
