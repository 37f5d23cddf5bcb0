package com.valmeto.mdm.batch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class adapts between different databases; hand unwritten queries to
 * allow support of the same Jobs across Oracle, SQLServer and DB2 databases.
 */
public class JobAdapter {
    
    /**
     * Both DB2 strings are parenthesised subqueries so callers can put them in a FROM clause
     * exactly where Oracle and SQL Server take a catalog view name.
     */
    private static final String DB2_USER_TABLES = "( SELECT TABNAME AS TABLE_NAME FROM SYSCAT.TABLES WHERE TYPE NOT IN ('A','V','W','N') AND OWNER = CURRENT USER )";
    /**
     * Aliased to TABLE_NAME and COLUMN_NAME so queries written against the Oracle and SQL Server
     * catalogs keep their column names on DB2.
     */
    private static final String DB2_USER_COLUMNS = "( SELECT C.TABNAME AS TABLE_NAME, C.COLNAME AS COLUMN_NAME FROM SYSCAT.COLUMNS C, SYSCAT.TABLES T, SYSCAT.DATATYPES D WHERE C.TABSCHEMA = T.TABSCHEMA AND C.TABNAME = T.TABNAME AND T.TYPE NOT IN ('V','W') AND C.TYPESCHEMA = D.TYPESCHEMA AND C.TYPENAME = D.TYPENAME AND T.OWNER = CURRENT USER )";

    /**
     * Sometimes when preparing a MERGE statement additional information may be
     * needed after the statement to complete the query.
     * On SQLServer these queries need a semi-colon, whereas Oracle and DB2 need nothing.
     * Returns null for any other database.
     * 
     * @return The text that completes a MERGE statement.
     */
    protected String getMergeComplete(ConnectionData connectionData) {
        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE) || 
                connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            return "";
        } else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)) {
            return ";";
        }
        // Callers must handle null, which means the database type matched none of the three
        // supported types.
        return null;
    }

    /**
     * @return The SQL expression giving the position of the first occurrence of the substring in the string.
     */
    protected String getInstrFunc(ConnectionData connectionData,
            String string, String substring) {
        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE) || 
                connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            // Argument order differs by database: INSTR takes the string first, CHARINDEX takes
            // the substring first.
            return "INSTR(" + string + ", " + substring + ")";
        } else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)) {
            // Both forms return a 1-based position, or 0 when the substring is absent.
            return "CHARINDEX(" + substring + ", " + string + ")";
        }
        return null;
    }

    /**
     * Table that contains tables in the connected users/schema.
     */
    protected String getUserTables(ConnectionData connectionData) {
        // Each branch returns something usable after FROM; null for an unsupported database would
        // end up as the literal text "null" in concatenated SQL.
        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            return "user_tables";
        } else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            return DB2_USER_TABLES;
        } else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)) {
            return "INFORMATION_SCHEMA.TABLES";
        }
        return null;
    }

    /**
     * Table that contains columns in the connected users/schemas tables.
     */
    protected String getUserColumns(ConnectionData connectionData) {
        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            return "user_tab_columns";
        } else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            return DB2_USER_COLUMNS;
        } else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)) {
            return "INFORMATION_SCHEMA.COLUMNS";
        }
        return null;
    }

    /**
     * Uses SqlUtil to build the trim expression.
     * @return The SQL expression removing leading and trailing whitespace from the passed in string.
     */
    protected String getTrimFunc(ConnectionData connectionData, String string) {
        return SqlUtil.trim(connectionData, string);
    }

    /**
     * @return Correct timestamp for the connected users database.
     */
    protected String getSysTimeStamp(ConnectionData connectionData) {
        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            return "systimestamp";
        } else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            return "current timestamp";
        } else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)) {
            // On SQL Server this gives a datetime, not a timestamp with time zone as on Oracle.
            return "getDate()";
        }
        return null;
    }

    /**
     * An overridable hook for prepareStatement.
     */
    protected PreparedStatement prepareStatement(Connection conn, String sql) throws SQLException {
        // Subclasses can override this to intercept or wrap statement creation.
        return conn.prepareStatement(sql);
    }

    /**
     * An overridable hook for executeQuery.
     */
    protected ResultSet executeQuery(Statement st, String sql) throws SQLException {
        return st.executeQuery(sql);
    }

    /**
     * @return The NVL function for the connected user.
     */
    protected String getNVLFunc(ConnectionData connectionData) {
        // Returns only the function name; callers supply the parentheses and the two arguments.
        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            return "NVL";
        } else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            return "COALESCE";
        } else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)) {
            return "ISNULL";
        }
        return null;
    }
}
