package com.valmeto.mdm.userexit;

import java.sql.Connection;
import java.util.Map;

/**
 * What a Java user exit is called with: the database connection of the running operation and,
 * where the operation has them, the batch job, base object table and staging table it works on.
 */
public class UserExitContext {

    /**
     * These four are fixed at construction. The column-type maps below stay null until a setter
     * runs.
     */
    private final String jobRowid;
    private final String tableName;
    private final String stagingTableName;
    private final Connection dbConnection;
    private Map<String, String> boRowColumnsType;
    private Map<String, String> xrefRowColumnsType;

    /**
     * Creates the context of an operation on a base object outside a batch job.
     *
     * @param tableName
     *            the base object table, may be null
     * @param dbConnection
     *            the database connection
     */
    public UserExitContext(String tableName, Connection dbConnection) {
        // The job and staging table are left null, so their getters return null.
        this(null, tableName, null, dbConnection);
    }

    /**
     * Creates the context of a batch job on a base object.
     *
     * @param jobRowid
     *            the rowid of the batch job, may be null
     * @param tableName
     *            the base object table
     * @param dbConnection
     *            the database connection
     */
    public UserExitContext(String jobRowid, String tableName, Connection dbConnection) {
        // The staging table is left null.
        this(jobRowid, tableName, null, dbConnection);
    }

    /**
     * Creates the context of a batch job on a base object and one of its staging tables.
     *
     * @param jobRowid
     *            the rowid of the batch job, may be null
     * @param tableName
     *            the base object table
     * @param stagingTableName
     *            the staging table
     * @param dbConnection
     *            the database connection
     */
    public UserExitContext(String jobRowid, String tableName, String stagingTableName, Connection dbConnection) {
        // Nothing is checked. The connection belongs to the caller, and nothing in this class
        // closes it.
        this.jobRowid = jobRowid;
        this.tableName = tableName;
        this.stagingTableName = stagingTableName;
        this.dbConnection = dbConnection;
    }

    /**
     * Returns the rowid of the batch job.
     *
     * @return the job rowid, or null outside a batch job
     */
    public String getBatchJobRowid() {
        return jobRowid;
    }

    /**
     * Returns the base object table.
     *
     * @return the table name, or null
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * Returns the staging table.
     *
     * @return the staging table name, or null
     */
    public String getStagingTableName() {
        return stagingTableName;
    }

    /**
     * Returns the database connection of the operation.
     *
     * @return the connection
     */
    public Connection getDBConnection() {
        return dbConnection;
    }

    /**
     * Returns the data types of the base object columns, by column name.
     *
     * @return the column types, or null when not set
     */
    public Map<String, String> getBoRowColumnsType() {
        // The stored map itself is returned, so changes made through it are seen by every later
        // caller.
        return boRowColumnsType;
    }

    /**
     * Sets the data types of the base object columns, by column name.
     *
     * @param boRowColumnsType
     *            the column types
     */
    public void setBoRowColumnsType(Map<String, String> boRowColumnsType) {
        // The map is kept by reference, so later changes the caller makes to it show through the
        // getter.
        this.boRowColumnsType = boRowColumnsType;
    }

    /**
     * Returns the data types of the cross-reference columns, by column name.
     *
     * @return the column types, or null when not set
     */
    public Map<String, String> getXrefRowColumnsType() {
        return xrefRowColumnsType;
    }

    /**
     * Sets the data types of the cross-reference columns, by column name.
     *
     * @param xrefRowColumnsType
     *            the column types
     */
    public void setXrefRowColumnsType(Map<String, String> xrefRowColumnsType) {
        this.xrefRowColumnsType = xrefRowColumnsType;
    }
}
