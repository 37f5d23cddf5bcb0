package com.torsanor.util.database.ddl;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.EnforcementType;

/**
 * Collects the parts of one constraint or index and renders it per database. Key-type constraints
 * become ALTER TABLE ... ADD CONSTRAINT; index types become CREATE statements.
 */
public class AddConstraintBuilder implements DdlBuilder
{
    private String tableName;
    private String constraintName;
    private ConstraintType constraintType;
    private String columnList;

    //if this is a foreign key
    private String parentTableName;
    private String parentColumnList;
    private EnforcementType cascadeType = EnforcementType.RESTRICT;
    private boolean deferrable;
    private String tableSpace;
    private boolean ignoreException;
    private boolean clustered;
    private boolean logging;
    private boolean commonClustered;
    private String condition;
    private Integer parallelDegree;

    public AddConstraintBuilder(String tableName,
                                String constraintName,
                                ConstraintType constraintType,
                                String columnName)
    {
        parentColumnList = "";
        cascadeType = EnforcementType.RESTRICT;
        deferrable = false;
        ignoreException = false;
        clustered = false;
        logging = true;
        commonClustered = false;
        this.tableName = tableName;
        this.constraintName = constraintName;
        this.constraintType = constraintType;
        columnList = columnName;
    }

    /**
     * Text substituted into the constraint type's DDL name through String.format. On SQL Server a
     * primary key is always rendered CLUSTERED, while indexes follow commonClustered. For a check
     * constraint the result is the condition itself, which may be null if setCondition was never
     * called.
     */
    private String getParams(DatabaseType databaseType) {
        if (constraintType.equals(ConstraintType.PRIMARY_KEY)
            && databaseType.isSameDatabase(DatabaseType.SQLSERVER))
        {
            return " CLUSTERED";
        }
        if ((constraintType.equals(ConstraintType.UNIQUE_INDEX)
            || constraintType.equals(ConstraintType.NON_UNIQUE_INDEX))
            && databaseType.isSameDatabase(DatabaseType.SQLSERVER))
        {
            return commonClustered ? " CLUSTERED" : " NONCLUSTERED";
        }
        if (constraintType.equals(ConstraintType.CHECK_KEY)) {
            // The check condition reaches the DDL only through this format argument, so the
            // CHECK_KEY DDL name must carry a placeholder for it.
            return condition;
        }
        return "";
    }

    /**
     * DEFERRABLE is emitted only for Oracle; on other databases setDeferrable has no effect.
     */
    private String getDeferrableSetting(DatabaseType databaseType)
    {
        if (deferrable && databaseType.isSameDatabase(DatabaseType.ORACLE))
        {
            return " DEFERRABLE";
        }
        return "";
    }

    @Override
    public boolean strictOrder()
    {
        return false;
    }

    @Override
    public DdlType getDdlType()
    {
        return DdlType.ALTER_ADD;
    }

    public void setTableSpace(String tableSpace)
    {
        this.tableSpace = tableSpace;
    }

    /**
     * Sets whether or not this index should be clustered.
     */
    public void setClustered(boolean clustered) {
        this.clustered = clustered;
    }

    /**
     * Set the parallel degree to have this constraint use. Applicable only to indexes,
     * and only for Oracle and SQLServer.
     * The parallel degree should only be set if &gt; 1 (otherwise no parallel clause will
     * be generated).
     * @param parallelDegree the parallel degree
     */
    public void setParallelDegree(Integer parallelDegree) {
        this.parallelDegree = parallelDegree;
    }

    @Override
    public String getDdlText(DatabaseType databaseType)
    {
        // Primary, unique, foreign and check keys go through ALTER TABLE below. Anything else must
        // be one of the three index types, or an exception is thrown.
        if ( !constraintType.equals(ConstraintType.PRIMARY_KEY)
             && !constraintType.equals(ConstraintType.UNIQUE_KEY)
             && !constraintType.equals(ConstraintType.FOREIGN_KEY)
             && !constraintType.equals(ConstraintType.CHECK_KEY) )
        {
            if (!constraintType.equals(ConstraintType.UNIQUE_INDEX) &&
                !constraintType.equals(ConstraintType.NON_UNIQUE_INDEX) &&
                !constraintType.equals(ConstraintType.BITMAP_INDEX))
            {
                throw new IllegalStateException("Unknown constraint type specified in DDL builder: " +
                                                constraintType.getDisplayName());
            }

            StringBuffer buffer = new StringBuffer();
            // For index types the CREATE keyword is followed by the formatted DDL name, so the
            // index type's DDL name supplies the rest of the CREATE phrase.
            buffer.append("CREATE ").append(getConstraintType(databaseType)).append(" ");
            buffer.append(constraintName).append(" ON ").append(this.tableName);
            buffer.append(getColumnList()).append(getDeferrableSetting(databaseType));
            buffer.append(getParallelClause(databaseType));
            // On Oracle this gives TABLESPACE, on DB2 CLUSTER when clustered, and on SQL Server ON
            // [tableSpace], so only one storage clause appears per database.
            buffer.append(getTableSpace(databaseType));
            buffer.append(getLoggingClause(databaseType));
            return buffer.toString();
        }

        // On SQL Server check constraints use WITH CHECK ADD CONSTRAINT (see getAddOperator). A null column list
        // adds no parentheses, as a check constraint normally has none.
        String alterTableDdl = "ALTER TABLE " + this.tableName +
                               (databaseType.isSameDatabase(DatabaseType.SQLSERVER) ? getAddOperator() : " ADD CONSTRAINT ") +
                               this.constraintName +
                               " " + getConstraintType(databaseType) + getColumnList();

        if(constraintType.equals(ConstraintType.FOREIGN_KEY))
        {
            alterTableDdl += " REFERENCES " + parentTableName + " ( " +
                             parentColumnList + " )";

            // RESTRICT, or a null cascade type, emits no ON clause, leaving the database's default
            // behaviour in force.
            if (cascadeType != null &&
                !cascadeType.equals(EnforcementType.RESTRICT))
            {
                alterTableDdl += " ON " + cascadeType.getDdlName();
            }
        }

        alterTableDdl += getDeferrableSetting(databaseType);

        // On Oracle a constraint-backed index takes its tablespace through USING INDEX, so foreign
        // keys, which create no index, are skipped.
        if(!constraintType.equals(ConstraintType.FOREIGN_KEY) && tableSpace != null &&
           databaseType.isSameDatabase(DatabaseType.ORACLE))
        {
            //when specifying table space for a index created from a constraint
            //should use: USING INDEX TABLESPACE <table space>
            alterTableDdl += " USING INDEX TABLESPACE " + tableSpace;
        }

        // Appends ON [tableSpace] for SQL Server; getTableSpace itself excludes foreign keys.
        if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
            alterTableDdl += getTableSpace(databaseType);
        }

        return alterTableDdl;
    }

    private String getAddOperator()
    {
        return constraintType.equals(ConstraintType.CHECK_KEY) ?
               " WITH CHECK ADD CONSTRAINT " : " ADD CONSTRAINT ";
    }

    private String getConstraintType(DatabaseType databaseType)
    {
        // The DDL name is a format pattern. For example, a pattern of "PRIMARY KEY%s" on SQL
        // Server yields "PRIMARY KEY CLUSTERED".
        return String.format(this.constraintType.getDdlName(), getParams(databaseType));
    }

    private String getColumnList()
    {
        // A null list gives an empty string rather than "( null )".
        return this.columnList==null ? "" : (" ( " + this.columnList + " )");
    }

    private String getTableSpace(DatabaseType databaseType)
    {
        // The Oracle tablespace wins over DB2 clustering and SQL Server filegroup; the branches
        // are exclusive because each checks a different database.
        if(tableSpace != null && databaseType.isSameDatabase(DatabaseType.ORACLE))
        {
            return " TABLESPACE " + this.tableSpace;
        } else if (clustered && databaseType.isSameDatabase(DatabaseType.DB2)) {
            return " CLUSTER";
        } else if (tableSpace != null && databaseType.isSameDatabase(DatabaseType.SQLSERVER)
                   && !constraintType.equals(ConstraintType.FOREIGN_KEY)) {
            return " ON [" + tableSpace + "]";
        } else {
            return "";
        }
    }

    private String getParallelClause(DatabaseType databaseType) {
        // A degree of null, 0 or 1 emits nothing. For example, 4 gives " PARALLEL (DEGREE 4)" on
        // Oracle and " WITH (MAXDOP=4)" on SQL Server.
        if (parallelDegree != null && parallelDegree.intValue() > 1) {
            if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
                return " PARALLEL (DEGREE " + parallelDegree + ")";
            } else if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
                return " WITH (MAXDOP=" + parallelDegree + ")";
            }
        }
        return "";
    }

    private String getLoggingClause(DatabaseType databaseType) {
        // NOLOGGING applies only to Oracle unique and non-unique indexes; bitmap indexes and key
        // constraints ignore the logging flag.
        if (!logging &&
            databaseType.isSameDatabase(DatabaseType.ORACLE) &&
            (ConstraintType.UNIQUE_INDEX.equals(constraintType) ||
             ConstraintType.NON_UNIQUE_INDEX.equals(constraintType)))
        {
            return " NOLOGGING";
        } else {
            return "";
        }
    }

    /**
     * Add a column that is part of the constraint.  Should be called in column order.
     */
    public void addColumn(String columnName)
    {
        // The column list starts as the constructor's column name, so added names are appended
        // after it.
        columnList = StringUtil.addToStringList(columnList, columnName);
    }

    /**
     * Set the parent table for the foreign key constraint being built.
     * @param parentTableName the name of the parent table
     */
    public void setParentTable(String parentTableName)
    {
        // Parent settings are meaningful only for foreign keys; other types reject them so a stray
        // REFERENCES clause cannot be built.
        if(constraintType.equals(ConstraintType.FOREIGN_KEY))
        {
            this.parentTableName = parentTableName;
        } else {
            throw new UnsupportedOperationException("The constraint being built it not a foreign key constraint.");
        }
    }

    /**
     * Add a column that is part of the parent unique key.  Should be called in column order.
     * (only used for foreign key constraint)
     */
    public void addParentColumn(String parentColumnName)
    {
        if(constraintType.equals(ConstraintType.FOREIGN_KEY))
        {
            // The parent list starts as an empty string rather than null, unlike the child column
            // list.
            parentColumnList = StringUtil.addToStringList(parentColumnList, parentColumnName);
        } else {
            throw new UnsupportedOperationException("The constraint being built it not a foreign key constraint.");
        }
    }

    /**
     * Set the cascade type of the foreign key.
     * (only used for foreign key constraint)
     */
    public void setEnforcementType(EnforcementType enforcementType)
    {
        if(constraintType.equals(ConstraintType.FOREIGN_KEY))
        {
            // A null value is accepted here and later treated like RESTRICT.
            this.cascadeType = enforcementType;
        } else {
            throw new UnsupportedOperationException("The constraint being built it not a foreign key constraint.");
        }
    }

    /**
     * Sets the constraint as deferrable.
     */
    public void setDeferrable()
    {
        deferrable = true;
    }

    @Override
    public boolean getIgnoreException()
    {
        return ignoreException;
    }

    @Override
    public void setIgnoreException(boolean ignoreException)
    {
        this.ignoreException = ignoreException;
    }

    public void setCondition(String aCondition)
    {
        this.condition = aCondition;
    }

    /**
     * If using MSSQL server, render the index as CLUSTERED.
     * If false, the index will be rendered as NONCLUSTERED
     * when using MSSQL server.  Otherwise, it has no effect.
     */
    public void setCommonClustered(boolean commonClustered)
    {
        this.commonClustered = commonClustered;
    }

    public boolean isLogging() {
        return logging;
    }
    public void setLogging(boolean logging) {
        this.logging = logging;
    }
}
