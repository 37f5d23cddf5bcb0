/*
 * Produces the statement that removes a key constraint or an index, choosing the syntax by
 * constraint type and, for indexes, by database. strictOrder reports false unless setStrictOrder
 * changes it.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DatabaseType;

/**
 * Is used to drop a constraint or index using the constraint type and name.
 */
public class DropConstraintBuilder implements DdlBuilder {
    private String tableName;
    private String constraintName;
    private ConstraintType constraintType;
    private boolean ignoreException = false;
    private boolean enforceStrictOrder = false;

    public DropConstraintBuilder(String tableName, String constraintName, ConstraintType constraintType) {
        this.tableName = tableName;
        this.constraintName = constraintName;
        this.constraintType = constraintType;
    }

    @Override
    public boolean strictOrder() {
        return enforceStrictOrder;
    }

    @Override
    public DdlType getDdlType() {
        return DdlType.DROP;
    }

    @Override
    public String getDdlText(DatabaseType databaseType) {
        if (constraintType.equals(ConstraintType.PRIMARY_KEY) ||
                constraintType.equals(ConstraintType.UNIQUE_KEY) ||
                constraintType.equals(ConstraintType.FOREIGN_KEY)) {
            // Primary, unique and foreign keys are table constraints, so every database drops them
            // through ALTER TABLE.
            return "ALTER TABLE " + tableName + " DROP CONSTRAINT " + constraintName;
        } else if (constraintType.equals(ConstraintType.UNIQUE_INDEX) ||
                constraintType.equals(ConstraintType.NON_UNIQUE_INDEX)) {
            // SQL Server names an index through its table, for example table T and index IX give
            // DROP INDEX T.IX; other databases give DROP INDEX IX.
            String prefix = "";
            if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
                prefix = tableName + ".";
            }
            return "DROP INDEX " + prefix + constraintName;
        } else {
            // Any other constraint type fails only when the text is requested, not at
            // construction.
            throw new IllegalStateException("Unknown constraint type specified in DDL builder: " + constraintType.getDisplayName());
        }
    }

    @Override
    public boolean getIgnoreException() {
        return this.ignoreException;
    }

    @Override
    public void setIgnoreException(boolean ignoreException) {
        this.ignoreException = ignoreException;
    }

    public void setStrictOrder(boolean strictOrder) {
        this.enforceStrictOrder = strictOrder;
    }
}//end DropConstraintBuilder
