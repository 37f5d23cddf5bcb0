package com.valmeto.mdm.dba.deala;

import java.sql.Connection;
import java.util.Arrays;

import org.apache.commons.lang.ArrayUtils;

/**
 * Holds arguments for locking rows, like from table SEC_ROLES with id=(1,2,3) and filetered (WHERE name IS NULL)
 * with Oracle hints.
 */
public class RowsLocker {

    /** The table name the locking query should select from */
    private String tableName;
    /** The fiter sql expression after WHERE verb */
    private String filter;
    /** List of parameter values, substituted for '?' in filter expression */
    private Object[] parameters;
    /** Some locking hint for optimizer */
    private String hint;
    /** For toString effectivity */
    private String description;
    /** Preferable connection for locking, but not mandatory */
    private Connection conn;

    /**
     * Constructs locker with table name. Other properties construct/modifies later.
     *
     * @param table the name of table to lock records
     */
    public RowsLocker(String table) {
        // Without a connection, getConnection() returns null and the caller picks one.
        this.tableName = table;
    }

    /**
     * Constructs locker with given table name and a preferable connection for locking.
     * Example: lock row, update it and then unlock record with the same connection.
     *
     * @param connection the (preferable) connection to lock row within.
     * @param table the name of table to lock records
     */
    public RowsLocker(Connection connection, String table) {
        this.conn = connection;
        this.tableName = table;
    }

    /**
     * Returns the table/view name to lock records in.
     * @return the table name
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * A filter expression to lock rows in table. Without WHERE token and substituting params with values.
     * Something like the full sql where expression is following:
     * <code>"WHERE " + filterExpression.replace("?", list_of_params.mapToString()) + (hint!=null ? hint : "") + " FOR UPDATE"</code>
     * Note: A null or empty filter means that we want to lock the whole table and unlock it later.
     *
     * @return the sql filter expression after WHERE verb, the null filter means that we lock whole table
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Returns list of filter parameters to substitute for '?' in query.
     * @return empty array if parameters aren't defined ever
     */
    public Object[] getParameters() {
        // A new empty array is returned each time while parameters is unset. Once set, the stored
        // array itself is returned, so changes to it by the caller alter the locker.
        return parameters == null ? new Object[0] : parameters;
    }

    /**
     * Returns optimizer hint to locking query.
     * @return the optimizer hint string or null
     */
    public String getHint() {
        return hint;
    }

    /**
     * Return the suggested connection for locking operations.
     * @return prefferable conection object to use for locking operations. But may be null, if was'nt set.
     */
    public Connection getConnection() {
        return conn;
    }

    @Override
    public String toString() {
        // The description is built once and cached; every setter resets it to null so it is
        // rebuilt.
        if (description == null) {
            description = String.format(
                    "RowsLocker(tableName:%s; filter:[%s]; args:[%s]; hint:%s)",
                    tableName, filter, Arrays.deepToString(parameters), hint);
        }
        return description;
    }

    /**
     * Sets filter sql expression without WHERE token and FOR UPDATE.
     * Setting filter as null (or empty) means that all table rows have to be locked.
     * @param rowsFilter a sql expression to filter for lock
     */
    public void setFilter(String rowsFilter) {
        filter = rowsFilter;
        description = null;
    }

    /**
     * Sets params for filter. Caller is responsible for setting exactly as mush params as required for filter.
     * @param args they are substituted for the filter's '?' parameters
     */
    public void setParameters(Object... args) {
        // The varargs array is kept as is; calling with no arguments stores an empty array, not
        // null.
        parameters = args;
        description = null;
    }

    /**
     * Sets one-per-query lock hint for oracle optimizer, like a PARALLEL hint enclosed in slash+star+plus and star+slash.
     * @param oraHint the plain text sql hint, starting with slash+star
     */
    public void setHint(String oraHint) {
        hint = oraHint;
        description = null;
    }

    /**
     * Appends one more parameter value to the filter parameters.
     *
     * @param jobId the additional parameter to filter argument field=? AND job_id = ?
     */
    public void addParameter(Object jobId) {
        // ArrayUtils.add returns a new array one longer, so an array returned earlier by
        // getParameters is left unchanged.
        if (parameters == null) {
            parameters = new Object[] {jobId};
        } else {
            parameters = ArrayUtils.add(parameters, jobId);
        }
        description = null;
    }

}
