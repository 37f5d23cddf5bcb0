/*
 * Reads and sets the DB2 special registers CURRENT DEGREE and CURRENT QUERY OPTIMIZATION.
 * Overloads that take a Deala first compare its database type with DB2, and return null or do
 * nothing on any other database. Overloads that take a plain Connection run their SQL without that
 * check. The setters build the SET statement by formatting the trimmed value into the SQL text.
 */
package com.valmeto.mdm.batch.common;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.common.db.DBUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Helpers for DB2.
 * Any method with {@link Deala} as parameter will do nothing when not running on DB2.<br />
 * Methods without {@link Deala} as parameter will always be executed.<br />
 */
public class Db2Util
{
    private static final Logger LOGGER = LogManager.getLogger(Db2Util.class);

    /**
     * The private constructor means the class is only used through its static methods.
     */
    private Db2Util()
    {
    }

    public static String getDegree(Deala deala) throws SQLException
    {
        if (DatabaseType.DB2 != deala.getDatabaseType())
        {
            return null;
        }
        // SYSIBM.SYSDUMMY1 holds one row, which is why a single-row query fits here.
        Row row = deala.querySingleRow(null, "SELECT CURRENT DEGREE PARALLEL_DEGREE FROM SYSIBM.SYSDUMMY1"); //NOSONAR
        return row.getString("PARALLEL_DEGREE");
    }

    public static String getDegree(Connection conn) throws SQLException
    {
        Object db2CurrentDegree = SqlHelper.selectFirstValue(conn, "VALUES CURRENT DEGREE");
        // A null register value is reported as "1" rather than null, unlike the Deala overload,
        // which returns null off DB2.
        return db2CurrentDegree == null ? "1" : db2CurrentDegree.toString();
    }

    public static void setDegree(Deala deala, String degree) throws Exception
    {
        if (DatabaseType.DB2 != deala.getDatabaseType())
        {
            return;
        }
        Connection connection = deala.getConnection();
        Statement statement = null;
        try
        {
            // The value is quoted, so " ANY " becomes SET CURRENT DEGREE = 'ANY'. A null degree
            // throws NullPointerException at trim.
            String setDegree = String.format("SET CURRENT DEGREE = '%s'", degree.trim());
            statement = connection.createStatement();
            statement.execute(setDegree);
        } finally
        {
            // Only the statement is closed. The connection belongs to the Deala and stays open.
            DBUtil.closeQuietly(statement);
        }
    }

    /**
     * There is no database type check, so on a non-DB2 connection the statement is sent anyway.
     */
    public static void setDegree(Connection conn, String degree) throws SQLException
    {
        SqlHelper.executeStatement(conn, String.format("SET CURRENT DEGREE = '%s'", degree.trim()));
    }

    public static String getQueryOptimization(Deala deala) throws SQLException
    {
        if (DatabaseType.DB2 != deala.getDatabaseType())
        {
            return null;
        }
        LOGGER.info("SELECT CURRENT QUERY OPTIMIZATION AS QUERY_OPTIMIZATION FROM SYSIBM.SYSDUMMY1"); //NOSONAR
        Row row = deala.querySingleRow(null, "SELECT CURRENT QUERY OPTIMIZATION AS QUERY_OPTIMIZATION FROM SYSIBM.SYSDUMMY1"); //NOSONAR
        LOGGER.info("QUERY_OPTIMIZATION = " + row.getString("QUERY_OPTIMIZATION")); //NOSONAR
        return row.getString("QUERY_OPTIMIZATION");
    }

    public static void setQueryOptimization(Deala deala, String degree) throws Exception
    {
        if (DatabaseType.DB2 != deala.getDatabaseType())
        {
            return;
        }
        Connection connection = deala.getConnection();
        Statement statement = null;
        try
        {
            // The parameter named degree holds the optimization class and is not quoted, so "5"
            // gives SET CURRENT QUERY OPTIMIZATION 5.
            String setOptimization = String.format("SET CURRENT QUERY OPTIMIZATION %s", degree.trim());
            statement = connection.createStatement();
            LOGGER.info(setOptimization); //NOSONAR
            statement.execute(setOptimization);
        } finally
        {
            DBUtil.closeQuietly(statement);
        }
    }
}
