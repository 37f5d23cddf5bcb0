/*
 * Immutable pairing of a SQL select with its positional bind values, built by the conflict
 * managers and read back through its getters.
 */
package com.valmeto.mdm.batch.conflictmanager;

import java.util.Arrays;

class BlockConflictQuery {

    private final String select;

    private final Object[] bind;

    /**
     * The varargs array is stored as given. Its order must match the placeholders in aSelect.
     */
    BlockConflictQuery(final String aSelect, final Object... aBinds) {
        this.select = aSelect;
        this.bind = aBinds;
    }

    protected String getSelect() {
        return select;
    }

    protected Object[] getBinds() {
        return bind;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("BlockConflictQuery [select=");
        builder.append(select);
        builder.append(", bind=");
        builder.append(Arrays.toString(bind));
        builder.append("]");
        return builder.toString();
    }
}
