/*
 * Looks up one row in a database table by up to three column conditions and returns up to five of
 * its columns as strings, caching every answer in a static map shared by all instances. cleanse
 * builds a cache key from a per-URL connection index plus all names and values, and answers from
 * the cache when it can. On a miss it validates identifiers with checkIdentifier, builds a SELECT
 * with aliases a0 to a4 and bound values, reads the first row through gatherReturn and caches it.
 * The connection comes from the context's ConnectionData and is handed back in the finally block.
 */
package com.quanotro.mrm.cleanse.internal.misc;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.NumUtil;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Reads up to five columns from a Database Table, looked up by up to three column values
 */
public class ReadDatabaseFunction implements CleanseFunctionWithDescriptor {

    // Static map of information read from the TABLE

    private static ConcurrentHashMap tableContents = null;

    /**
     * Maps each connection URL to a small numeric string that starts every cache key, so equal
     * lookups against different databases get different keys. For example, the first URL seen gets
     * "1" and the next gets "2".
     */
    private static ConcurrentHashMap connections = new ConcurrentHashMap(10);

    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    /**
     * Separator placed between a selected column and its alias when the SELECT is built.
     */
    public static char space = ' ';

    public static final Logger log = Logger.getLogger(ReadDatabaseFunction.class);

    /**
     * The input and output names declared here are the exact keys that cleanse and getReturnCols
     * read and write, so renaming one here requires the same change there.
     */
    ReadDatabaseFunction() {
        descriptor.setName("Read Database");
        descriptor.setDescription("Reads records from Database Table");
        addParameter("Table Name", "The name of the table you want to lookup data from", "string",
                descriptor.getInputs());
        addParameter("Lookup Column 1", "The name of the column to lookup", "string", descriptor.getInputs());
        addParameter("Lookup Data 1", "The value of the Data to lookup", "string", descriptor.getInputs());
        addParameter("Lookup Column 2", "The name of the second column to lookup, ignored if null", "string",
                descriptor.getInputs());
        addParameter("Lookup Data 2", "The value of the Data to lookup", "string", descriptor.getInputs());
        addParameter("Lookup Column 3", "The name of the column to lookup", "string", descriptor.getInputs());
        addParameter("Lookup Data 3", "The value of the Data to lookup, ignored if null", "string",
                descriptor.getInputs());
        addParameter("Clear Cache", "Clears the cache image for this function (defaults to FALSE)", "boolean",
                descriptor.getInputs());
        addParameter("Return Column 1", "The name of the first Column to return", "string", descriptor.getInputs());
        addParameter("Return Column 2", "The name of the second Column to return", "string", descriptor.getInputs());
        addParameter("Return Column 3", "The name of the third Column to return", "string", descriptor.getInputs());
        addParameter("Return Column 4", "The name of the fourth Column to return", "string", descriptor.getInputs());
        addParameter("Return Column 5", "The name of the fifth Column to return", "string", descriptor.getInputs());
        addParameter("Record Found Flag", "Boolean indicator whether a value was found for this lookup", "boolean",
                descriptor.getOutputs());
        addParameter("Found in Cache Flag", "Boolean indicator whether the data was found in local cache", "boolean",
                descriptor.getOutputs());
        addParameter("Return Column 1", "The value retrieved from the first Column", "string", descriptor.getOutputs());
        addParameter("Return Column 2", "The value retrieved from the second Column", "string", descriptor.getOutputs());
        addParameter("Return Column 3", "The value retrieved from the third Column", "string", descriptor.getOutputs());
        addParameter("Return Column 4", "The value retrieved from the fourth Column", "string", descriptor.getOutputs());
        addParameter("Return Column 5", "The value retrieved from the fifth Column", "string", descriptor.getOutputs());
    }

    // add to in or out list afer building the parm
    private void addParameter(String name, String desc, String type, List parmList) {
        Parameter parameter = new Parameter();
        parameter.setName(name);
        parameter.setDescription(desc);
        parameter.setType(type);
        parmList.add(parameter);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor#getDescriptor()
     */
    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quanotro.mrm.cleanse.api.CleanseFunction#cleanse(java.util.Map, java.util.Map, java.util.Map)
     */
    public void cleanse(Map context, Map input, Map output) {
        // A missing Clear Cache input counts as false.
        Boolean tmpValue = (Boolean) input.get("Clear Cache");
        boolean clearCache = false;
        if (tmpValue != null) {
            clearCache = tmpValue.booleanValue();
        }

        Statement stmt = null;
        ResultSet rS = null;
        Connection conn = null;
        ConnectionData connectiondata = null;
        String sql = null;

        try {
            // Clearing replaces the whole shared map, which drops cached rows for every table and
            // connection, not only this lookup. The same flag also skips the cache read below, so
            // this call always queries the database.
            if (tableContents == null || clearCache) {
                // If the HashMap is null or Clear Cache flag is true than create an empty one
                tableContents = new ConcurrentHashMap(1000);
            }

            // Get the parms and If OK Do the contexts
            String tableName = (String) input.get("Table Name");
            String lookupColumn1 = (String) input.get("Lookup Column 1");

            // Without a table name or a first lookup column, the call writes nothing to output,
            // not even the two flags.
            if (tableName != null && lookupColumn1 != null) {
                // The context must hold a ConnectionData under connectionData, because its URL is
                // dereferenced just below.
                connectiondata = (ConnectionData) context.get("connectionData");

                String lookupData1 = (String) input.get("Lookup Data 1");
                String lookupColumn2 = (String) input.get("Lookup Column 2");
                String lookupData2 = (String) input.get("Lookup Data 2");
                String lookupColumn3 = (String) input.get("Lookup Column 3");
                String lookupData3 = (String) input.get("Lookup Data 3");
                String[] returnCol = getReturnCols(input);
                // Get the distinct identifier for this set of links
                String connectionIndex = (String) connections.get(connectiondata.getConnectionUrl());
                // The new index is one more than the number of known URLs. putIfAbsent keeps any
                // index already stored for this URL, while this call still uses the value it
                // computed.
                if (connectionIndex == null) {
                    connectionIndex = String.valueOf(connections.size() + 1);
                    connections.putIfAbsent(connectiondata.getConnectionUrl(), connectionIndex);
                }

                // Build the identifier for this unique selection
                StringBuffer allTogether = new StringBuffer(50);
                // The parts are concatenated with no separators, and each null becomes "~". For
                // example, index 1, table CUST, column ID, value 42 and only Return Column 1 NAME
                // give 1CUSTID42~~~~NAME~~~~.
                allTogether.append(connectionIndex + tableName + lookupColumn1);
                allTogether.append(lookupData1 == null ? "~" : lookupData1);
                allTogether.append(lookupColumn2 == null ? "~" : lookupColumn2);
                allTogether.append(lookupData2 == null ? "~" : lookupData2);
                allTogether.append(lookupColumn3 == null ? "~" : lookupColumn3);
                allTogether.append(lookupData3 == null ? "~" : lookupData3);
                for (int i = 0; i < 5; i++) {
                    allTogether.append(returnCol[i] == null ? "~" : returnCol[i]);
                }

                log.debug("key info for lookup is :" + allTogether.toString());

                String lookupResult[] = null;

                if (!clearCache) {
                    // Cached entries are String[6]: slots 0 to 4 hold the column values and slot 5
                    // marks whether a row was found.
                    lookupResult = (String[]) tableContents.get(allTogether.toString());
                }

                if (lookupResult != null) {
                    log.debug("Found matching data in local map");
                    // Found the data in the local map
                    for (int i = 0; i < 5; i++) {
                        // On a hit all five Return Column outputs are written, with null for
                        // columns not requested, whereas the query path writes only the requested
                        // columns.
                        output.put("Return Column " + (i + 1), lookupResult[i]);
                    }

                    // A null slot 5 means the query returned no row, so negative results are also
                    // served from the cache.
                    if (lookupResult[5] == null) {
                        output.put("Record Found Flag", false);
                    } else {
                        output.put("Record Found Flag", true);
                    }
                    output.put("Found in Cache Flag", true);
                } else {
                    conn = getConnection(connectiondata);

                    StringBuffer sqlStatement = new StringBuffer(500);
                    sqlStatement.append("Select ");

                    // The first selected column is preceded by a space and each later one by a
                    // comma. For example, return columns NAME, null, CITY give "Select  NAME
                    // a0,CITY a2".
                    char spaceOrComma = ' ';
                    // Results will be alias to a0, a1 , a2 ...
                    String field[] = new String[returnCol.length];
                    for (int i = 0; i < returnCol.length; i++) {
                        if (returnCol[i] != null) {
                            sqlStatement.append(spaceOrComma + checkIdentifier(returnCol[i]));
                            sqlStatement.append(space + "a" + i);
                            field[i] = "a" + i;
                            spaceOrComma = ',';
                        }
                    }
                    // Holds only the non-null lookup values, in the order their placeholders
                    // appear, so the bind loop below can number them from 1.
                    List lookupValues = new ArrayList(3);
                    // Identifiers are validated and concatenated into the SQL text, while lookup
                    // values go through placeholders.
                    sqlStatement.append(" from " + checkIdentifier(tableName) + " where " + checkIdentifier(lookupColumn1));
                    appendCondition(sqlStatement, lookupData1, lookupValues);
                    // Lookup Column 3 is used only when Lookup Column 2 is present.
                    if (lookupColumn2 != null) {
                        sqlStatement.append(" AND " + checkIdentifier(lookupColumn2));
                        appendCondition(sqlStatement, lookupData2, lookupValues);
                        if (lookupColumn3 != null) {
                            sqlStatement.append(" AND " + checkIdentifier(lookupColumn3));
                            appendCondition(sqlStatement, lookupData3, lookupValues);
                        }
                    }
                    sql = sqlStatement.toString();
                    log.debug("SQL Statement is '" + sql + "'");

                    PreparedStatement pstmt = conn.prepareStatement(sql);
                    stmt = pstmt;
                    for (int i = 0; i < lookupValues.size(); i++) {
                        pstmt.setString(i + 1, (String) lookupValues.get(i));
                    }
                    rS = pstmt.executeQuery();
                    String[] results = new String[6];
                    // Only the first row is read, and any further rows are ignored.
                    if (rS.next()) {
                        gatherReturn(output, rS, field, results);
                        // Put in something to indicate whether or not there is a value. Setting
                        // it to False will ensure that the assumption is that by default
                        // if it is a row with all the null values i.e results[5] is null then
                        // there wasn't any data returned from DB.
                        results[5] = "F";
                        output.put("Record Found Flag", true);
                    } else {
                        output.put("Record Found Flag", false);
                    }
                    // Insert into the map the values we got back. Later lookups for the same information should find them.
                    if (tableContents.size() > 30000) {
                        tableContents = new ConcurrentHashMap(200);
                    }
                    // putIfAbsent keeps an entry that another call has already stored under this
                    // key.
                    tableContents.putIfAbsent(allTogether.toString(), results);
                    output.put("Found in Cache Flag", false);
                }

            }// end of top if
        } catch (SQLException sqle) {
            log.error("problem occured fetching from table", sqle);
            String[] errs = new String[] { sqle.getLocalizedMessage(), sql };
            // The SQLException is wrapped in an unchecked exception that carries its message and
            // the SQL text.
            throw SipRuntimeException.create("SIP-11117", errs, null, sqle);
        } finally {
            try {
                // Resources close in reverse order of opening, and the connection is handed back
                // through closeConnection rather than closed directly. These steps run even when
                // checkIdentifier or gatherReturn throw.
                if (rS != null)
                    rS.close();
                if (stmt != null)
                    stmt.close();
                if (conn != null)
                    closeConnection(connectiondata, conn);
            } catch (SQLException sqlex) {
                log.error("problem disconnection from DB", sqlex);
                String[] errs = new String[] { sqlex.getLocalizedMessage(), sql };
                // A failure while closing throws from the finally block, which replaces any
                // exception already leaving the try block.
                throw SipRuntimeException.create("SIP-11119", errs, null, sqlex);
            }
        }
    }

    private void appendCondition(StringBuffer sqlStatement, String lookupData, List lookupValues) {
        // Null lookup data becomes IS NULL with nothing to bind. For example, values 42, null, X
        // give "= ? AND C2 IS NULL  AND C3 = ?", with 42 and X as the binds.
        if (lookupData == null) {
            sqlStatement.append(" IS NULL ");
        } else {
            sqlStatement.append(" = ?");
            lookupValues.add(lookupData);
        }
    }

    // accepts plain or double-quoted identifiers, optionally qualified with dots
    private String checkIdentifier(String name) {
        // A part is either a letter or underscore followed by letters, digits, _, $, # or @, or a
        // double-quoted run without quotes, and parts may be joined by dots. For example,
        // dbo.CUSTOMER and "Order Items" pass, while CUST NAME fails because of the space.
        String part = "(?:[\\p{L}_][\\p{L}\\p{N}_$#@]*|\"[^\"]+\")";
        if (!name.trim().matches(part + "(?:\\." + part + ")*")) {
            // cleanse does not catch this IllegalArgumentException, so it reaches the caller after
            // the finally block releases resources.
            throw new IllegalArgumentException("Invalid table or column name: " + name);
        }
        // Surrounding whitespace is removed from the returned name.
        return name.trim();
    }

    private String escapeSymbols(String lookupData) {
        // Escaping "'" symbol ..Database uses double single quotes as escape symbol.
        return lookupData.replace("'", "''");
    }

    // read through the return cols and get the names as set by user

    private final String[] getReturnCols(Map in) {
        // Slots stay null for return columns not supplied.
        String ret[] = new String[5];
        for (int i = 0; i < 5; i++) {
            ret[i] = (String) in.get("Return Column " + (i + 1));
        }
        return ret;
    }

    private final void gatherReturn(Map out, ResultSet rS, String[] field, String[] ret) {
        Object o;
        for (int i = 0; i < 5; i++) {
            if (field[i] != null) {
                try {
                    // Values are read by alias. NumUtil.isDecimal decides whether
                    // NumUtil.localizeDecimal formats the value, and otherwise getString supplies
                    // the text.
                    o = rS.getObject(field[i]);
                    if (NumUtil.isDecimal(o)) {
                        ret[i] = NumUtil.localizeDecimal(o);
                    } else {
                        ret[i] = rS.getString(field[i]);
                    }
                } catch (SQLException sqle) {
                    // the Column to retrieve was not found
                    String[] errs = new String[] { field[i], sqle.getLocalizedMessage() };
                    throw SipRuntimeException.create("SIP-11120", errs, null, sqle);
                }
                // Each value goes both to the output map and into ret, which cleanse caches.
                out.put("Return Column " + (i + 1), ret[i]);
            }
        }
    }

    private final Connection getConnection(ConnectionData connectiondata) {
        Connection conn = null;
        try {
            // The ConnectionData must be an AbstractConnectionData, and a failed cast or
            // connection attempt is wrapped in an unchecked exception.
            conn = ((AbstractConnectionData) connectiondata).getDatabaseConnection();
            if (log.isDebugEnabled()) {
                log.debug("Connected to db DatabaseName:" + connectiondata.getDatabaseName());
            }
        } catch (Exception e) {
            log.error("Error could not create DB Connection:" + e);
            throw SipRuntimeException.create("SIP-11116", e.getLocalizedMessage(), null, e);
        }
        return conn;
    }

    /**
     * Returns the connection through the same AbstractConnectionData that supplied it, so
     * getConnection and this call must be given the same object.
     */
    private final void closeConnection(ConnectionData connectiondata, Connection conn) throws SQLException {
        ((AbstractConnectionData) connectiondata).endDatabaseConnection(conn);
    }
}
