package com.torsanor.util.database.ddl;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds a CREATE TABLE statement whose optional clauses depend on the database type; the reverse
 * DDL drops the table by the same name.
 */
public class CreateTableBuilder implements DdlBuilder, ReversableDdl {
    private java.lang.String tableName;
    private java.lang.String tableSpace;
    /**
     * Index tablespace: the primary key index tablespace on Oracle, the index space on DB2.
     */
    private java.lang.String indexTableSpace;
    /**
     * Columns are emitted in insertion order, comma separated, before any primary key clause.
     */
    private List<ColumnDdl> columnList = new LinkedList<>();
    /**
     * Degree for Oracle parallel creation; 0 means no PARALLEL clause.
     */
    private int parallelDegree = 0;
    private boolean ignoreException = false;
    private boolean createPrimaryKey = false;
    /**
     * True creates an index organized table on Oracle and a clustered primary key on SQL Server.
     */
    private boolean organizationIndex = false;
    private String primaryKeyName;
    /**
     * Mutable list handed out by getPrimaryKeyColumnNames; callers add key columns here directly.
     */
    private List<String> primaryKeyColumns = new ArrayList<>();
    /**
     * Defaults to true, so databases that support the clause get NOLOGGING unless this is cleared.
     */
    private boolean noLogging = true;
    /**
     * Marks the table as a seed table; only Oracle then gets a primary key.
     */
    private boolean createSeed = false;
    private boolean cacheable = false;

    public CreateTableBuilder(String tableName) {
        this.tableName = tableName;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    @Override
    public boolean strictOrder() {
        return false;
    }

    @Override
    public DdlType getDdlType() {
        return DdlType.CREATE;
    }

    public void setTableSpace(String ts) {
        tableSpace = ts;
    }

    public void setIndexTableSpace(String ts) {
        indexTableSpace = ts;
    }

    /**
     * Sets the Oracle parallel degree used when creating the table.
     */
    public void setParallelDegree(int degree) {
        parallelDegree = degree;
    }

    public void setNoLogging(boolean noLogging) {
        this.noLogging = noLogging;
    }

    /**
     * Adds a primary key over the columns in getPrimaryKeyColumnNames.
     */
    public void setCreatePrimaryKey(boolean createPrimaryKey) {
        this.createPrimaryKey = createPrimaryKey;
    }

    /**
     * Sets the primary key constraint name.  Only used if setCreatePrimaryKey is called as well.
     */
    public void setPrimaryKeyName(String name) {
        primaryKeyName = name;
    }

    /**
     * Setting this to true creates an index organized table on Oracle and a clustered
     * primary key on Microsoft SQL Server.
     */
    public void setOrganizationIndex(boolean orgIndex) {
        organizationIndex = orgIndex;
    }

    /**
     * Returns the live list of primary key columns; add to it to define the key.
     */
    public List<String> getPrimaryKeyColumnNames() {
        return primaryKeyColumns;
    }

    @Override
    public String getDdlText(DatabaseType databaseType) {
        // Each column's DDL is appended in list order; an empty column list yields an empty column
        // section.
        String colText = "";
        java.util.Iterator colIter = columnList.iterator();
        while (colIter.hasNext()) {
            ColumnDdl curCol = (ColumnDdl) colIter.next();
            colText = StringUtil.addToStringList(colText, curCol.getDdl(databaseType));
        }

        StringBuffer pkSb = new StringBuffer();
        // The key clause starts with a comma so it follows the column list, e.g. "A INT, B INT,
        // CONSTRAINT PK_X PRIMARY KEY  (A, B)".
        if (createPrimaryKey && isPrimaryKeyAllowed(databaseType)) {
            pkSb.append(", ");
            // A null or empty name leaves the constraint unnamed, so the database picks the name.
            if (primaryKeyName != null && primaryKeyName.length() > 0) {
                pkSb.append(" CONSTRAINT ").append(primaryKeyName).append(" ");
            }
            pkSb.append("PRIMARY KEY ");
            if (organizationIndex && DatabaseType.SQLSERVER.isSameDatabase(databaseType)) {
                pkSb.append("CLUSTERED");
            }
            // An empty key column list still emits "()", which the database will reject.
            pkSb.append(" (");
            boolean firstLoop = true;
            for (java.util.Iterator pkIter = primaryKeyColumns.iterator(); pkIter.hasNext(); ) {
                String columnName = (String) pkIter.next();
                if (firstLoop) {
                    firstLoop = false;
                } else {
                    pkSb.append(", ");
                }
                pkSb.append(columnName);
            }
            pkSb.append(")");
            // An index organized table stores the key inside the table, so no separate index
            // tablespace is named.
            if (databaseType.isSameDatabase(DatabaseType.ORACLE) && indexTableSpace != null && !organizationIndex) {
                pkSb.append(" USING INDEX TABLESPACE ").append(indexTableSpace);
            }
        }

        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ").append(tableName).append(" ( ").append(colText).append(pkSb.toString()).append(" )");
        // Tablespace, cache and parallel clauses are added only when the database type reports
        // tablespace support.
        if (databaseType.supportsTableSpaces()) {
            if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
                if (organizationIndex) {
                    sb.append(" ORGANIZATION INDEX");
                }
                if (tableSpace != null) {
                    sb.append(" TABLESPACE ").append(tableSpace);
                }
                if (isCacheable()) {
                    sb.append(" CACHE ");
                }
                // Zero or a negative degree leaves out the PARALLEL clause.
                if (parallelDegree > 0) {
                    sb.append(" PARALLEL (DEGREE ").append(parallelDegree).append(")");
                }
            } else if (databaseType.isSameDatabase(DatabaseType.DB2)) {
                if (tableSpace != null) {
                    sb.append(" IN ").append(tableSpace);
                }
                if (indexTableSpace != null) {
                    sb.append(" INDEX IN ").append(indexTableSpace);
                }
            } else if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
                if (tableSpace != null) {
                    sb.append(" ON [").append(tableSpace).append("]");
                }
            }
        }

        // The logging clause comes last, after any tablespace or storage clauses.
        if (databaseType.supportsNoLogging()) {
            if (noLogging) {
                sb.append(" NOLOGGING");
            } else {
                sb.append(" LOGGING");
            }
        }

        return sb.toString();
    }

    /**
     * Seed tables get a primary key only on Oracle.
     */
    private boolean isPrimaryKeyAllowed(DatabaseType databaseType) {
        // Non-seed tables may have a key on any database; seed tables only on Oracle.
        return !createSeed || DatabaseType.ORACLE.isSameDatabase(databaseType);
    }

    @Override
    public DdlBuilder getReverseDdl() {
        return new DropTableBuilder(tableName);
    }

    public void addColumn(String columnName, DataType columnType, int dataLength, boolean nullable) {
        columnList.add(new ColumnDdl(columnName, columnType, dataLength, nullable));
    }

    public void addColumn(ColumnDdl column) {
        columnList.add(column);
    }

    @Override
    public boolean getIgnoreException() {
        return this.ignoreException;
    }

    /**
     * Sets whether exceptions raised while executing this DDL are ignored.
     */
    @Override
    public void setIgnoreException(boolean ignoreException) {
        this.ignoreException = ignoreException;
    }

    public void setCreateSeed(boolean createSeed) {
        this.createSeed = createSeed;
    }
}//end CreateTableBuilder
