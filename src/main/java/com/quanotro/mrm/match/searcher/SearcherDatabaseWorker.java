/*
 * Reads rows from a strip table whose SSA_KEY falls within one or more key ranges and exposes them
 * one at a time through next(), getRowid() and getData(). There are three ways to build a worker.
 * The first gets its own connection and prepares the query. The second prepares the query on a
 * connection the caller passes in and binds the range values at once. The third only stores the
 * ranges, and openResultSet() later takes a statement from the controller. When run as a task,
 * call() opens the result set and pushes each row onto the controller's queue. It then closes the
 * result set, hands the statement back and reports that it has finished. On failure it reports the
 * exception to the controller instead.
 */
package com.quanotro.mrm.match.searcher;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.DBGetter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

public class SearcherDatabaseWorker implements Callable<Void> {
    private static final Logger log = Logger.getLogger(SearcherDatabaseWorker.class.getName());

    /**
     * Each entry holds two 8-character bounds, read by substring(0, 8) and substring(8, 16). For
     * example, "AAAAAAAAZZZZZZZZ" becomes SSA_KEY between "AAAAAAAA" and "ZZZZZZZZ". An entry
     * shorter than 16 characters throws StringIndexOutOfBoundsException.
     */
    private String[] ranges;

    /**
     * These values are bound to the first placeholders in list order, ahead of every range bound.
     */
    private ArrayList<Object> exactValuesToSubstitute;

    /**
     * This is the number of OR-ed BETWEEN predicates. Binding reads ranges[0] to
     * ranges[numberOfRanges - 1], so the array must have at least this many entries.
     */
    private int numberOfRanges;

    private ConnectionData connectionData;

    /**
     * Set only by the third constructor. openResultSet() and call() dereference it, so they work
     * only for workers built that way.
     */
    private SearcherDatabaseWorkerMultiThreaded controller;

    /**
     * The query for the strip table
     */
    private PreparedStatement stripPreparedStatement;

    /**
     * The result set of strip rows
     */
    private ResultSet rs = null;

    /**
     * Connection obtained by this worker; released in close()
     */
    private Connection conn = null;

    /**
     * The first two constructors replace this instance; the third keeps it. getRowid() and
     * getData() rely on it in every case.
     */
    private DBGetter dbG = new DBGetter();

    /**
     * Obtains its own database connection and prepares the strip table query ordered by SSA key.
     * 
     * @param connectionData
     * @param stripTable
     * @param numberOfRanges
     * @throws SipException
     *             if the query cannot be prepared
     * 
     */
    public SearcherDatabaseWorker(final ConnectionData connectionData,
            final String stripTable,
            final int numberOfRanges) throws SipException {
        this.connectionData = connectionData;
        dbG = new DBGetter();
        this.numberOfRanges = numberOfRanges;
        try {
            // Only this constructor sets conn, so close() ends a database connection only for
            // workers built this way.
            conn = ((AbstractConnectionData) this.connectionData).getDatabaseConnection();
            final StringBuffer sqlStringBuf = new StringBuffer(200);

            sqlStringBuf.append("SELECT /*+ NO_PARALLEL (strp) */  DISTINCT  ");
            sqlStringBuf.append("ROWID_OBJECT");
            sqlStringBuf.append(", DATA_COUNT, SSA_DATA, DATA_ROW, SSA_KEY from  ");
            sqlStringBuf.append(stripTable);
            sqlStringBuf.append(" strp  ");
            sqlStringBuf.append("WHERE (");

            // With numberOfRanges = 2 the predicate becomes "( SSA_KEY BETWEEN ? AND ?  OR
            // SSA_KEY BETWEEN ? AND ? )", giving four placeholders.
            for (int i = 0; i < numberOfRanges; i++) {
                if (i > 0) {
                    sqlStringBuf.append(" OR ");
                }

                sqlStringBuf.append(getSSAKeySQLPart());
            }

            // Sorting by SSA_KEY, then ROWID_OBJECT, then DATA_ROW keeps the rows of one object
            // together and in data-row order within each key.
            sqlStringBuf.append(") AND INVALID_IND =0 ORDER BY SSA_KEY,");
            sqlStringBuf.append("ROWID_OBJECT");
            sqlStringBuf.append(",DATA_ROW");

            // This constructor leaves the placeholders unbound.
            stripPreparedStatement = conn.prepareStatement(sqlStringBuf.toString());
            // Asks the driver to fetch rows in batches of 1000 rather than its default.
            stripPreparedStatement.setFetchSize(1000);
        } catch (SQLException e) {
            log.error("Problem in doSearch" + e.getLocalizedMessage());
            e.printStackTrace();
            throw new SipException("SIP-16189", e.getLocalizedMessage(), null, e);
        }

    }

    /**
     * Prepares the strip table query on the given connection and binds the range values.
     * 
     * @param connData
     * @param connect
     * @param stripTable
     * @param numberOfRanges
     * @param ranges
     * @throws SipException
     *             if the query cannot be prepared
     * 
     */
    public SearcherDatabaseWorker(final ConnectionData connData,
            final Connection connect,
            final String stripTable,
            final int numberOfRanges,
            final String[] ranges) throws SipException {
        this.dbG = new DBGetter();
        this.numberOfRanges = numberOfRanges;
        connectionData = connData;
        try {
            final StringBuilder sqlStringBuf = new StringBuilder(400);

            sqlStringBuf.append("SELECT /*+ NO_PARALLEL (strp) */  DISTINCT  ");
            sqlStringBuf.append("ROWID_OBJECT");
            // Unlike the first constructor, this query does not select SSA_KEY and orders only by
            // ROWID_OBJECT and DATA_ROW.
            sqlStringBuf.append(", DATA_COUNT, SSA_DATA, DATA_ROW from  ");
            sqlStringBuf.append(stripTable);
            sqlStringBuf.append(" strp  ");
            sqlStringBuf.append("WHERE (");

            for (int i = 0; i < numberOfRanges; i++) {
                if (i > 0) {
                    sqlStringBuf.append(" OR ");
                }
                sqlStringBuf.append(getSSAKeySQLPart());
            }

            sqlStringBuf.append(") AND INVALID_IND = 0 ORDER BY ");
            sqlStringBuf.append("ROWID_OBJECT");
            sqlStringBuf.append(",DATA_ROW");

            final String sql = sqlStringBuf.toString();
            log.debug("sql query is " + sql);

            // The statement lives on the caller's connection. conn stays null, so close() closes
            // the statement but leaves that connection alone.
            stripPreparedStatement = connect.prepareStatement(sql);
            stripPreparedStatement.setFetchSize(1000);

            // bind the range values and, only if debug is enabled, build the range predicate with its values for logging
            final StringBuilder sqlDebugStmt = new StringBuilder(200);
            for (int i = 0; i < numberOfRanges; i++) {
                // Range i uses placeholders 2i+1 and 2i+2. For example, i = 1 binds parameters 3
                // and 4.
                stripPreparedStatement.setString(((i * 2) + 1), ranges[i].substring(0, 8));
                stripPreparedStatement.setString(((i * 2) + 2), ranges[i].substring(8, 16));

                if (log.isDebugEnabled()) {
                    if (i > 0) {
                        sqlDebugStmt.append(" OR ");
                    }
                    sqlDebugStmt.append(" SSA_KEY between ");
                    sqlDebugStmt.append(getSSAKeySQLDebugValue(ranges[i].substring(0, 8)));
                    sqlDebugStmt.append(" AND  ");
                    sqlDebugStmt.append(getSSAKeySQLDebugValue(ranges[i].substring(8, 16)));
                }
            }

            log.debug("Range portion of sql is :" + sqlDebugStmt);
        } catch (SQLException e) {
            log.error("Problem in doSearch" + e.getLocalizedMessage());
            e.printStackTrace();
            throw new SipException("SIP-16189", e.getLocalizedMessage(), null, e);
        }

    }

    // The result set is opened later in openResultSet(), using a statement obtained from the controller
    public SearcherDatabaseWorker(final SearcherDatabaseWorkerMultiThreaded controller,
            final int numberOfRanges,
            final String[] ranges,
            final ArrayList<Object> exactValuesToSubstitute)
            throws SipException {
        this.controller = controller;
        this.ranges = ranges;
        this.numberOfRanges = numberOfRanges;
        this.exactValuesToSubstitute = exactValuesToSubstitute;
    }

    public boolean next() throws SipException {
        try {
            // openResultSet() must have run first; until then rs is null.
            return rs.next();
        } catch (SQLException e) {
            log.error("Problem getting next " + e.getLocalizedMessage());
            e.printStackTrace();
            throw new SipException("SIP-16191", e.getLocalizedMessage(), null, e);
        }
    }

    public long getRowid() throws SipException {
        // Column 1 is ROWID_OBJECT in every query this class builds.
        return dbG.getRowidFromDB(rs, 1);
    }

    public String getData() throws SipException {
        try {
            // Columns 2 and 3 are DATA_COUNT and SSA_DATA. How they combine into one string is up
            // to DBGetter.
            return dbG.getData(rs, 2, 3);
        } catch (SQLException e) {
            log.error("SQLException fetching data from strip table", e);
            throw new SipException("SIP-16192", e.getLocalizedMessage(), null, e);
        }
    }

    /**
     * Takes a prepared statement from the controller, binds the exact values and the range values, and executes it.
     * 
     * @throws SipException
     */
    public void openResultSet() throws SipException {
        try {
            // The controller picks the statement for these ranges. Its SQL must put the
            // exact-value placeholders before the range placeholders, because index is shared.
            stripPreparedStatement = controller.getPrepareStatement(ranges);

            // prepare the exact key values
            int index = 1;
            if (exactValuesToSubstitute != null) {
                for (int i = 0; i < exactValuesToSubstitute.size(); i++) {
                    stripPreparedStatement.setObject(index++, exactValuesToSubstitute.get(i));
                }
            }

            // now set the range values
            for (int i = 0; i < numberOfRanges; i++) {
                // Range bounds continue from where the exact values stopped. With two exact values
                // and one range, the exact values take indexes 1 and 2 and the bounds take 3 and
                // 4.
                stripPreparedStatement.setString(index++, ranges[i].substring(0, 8));
                stripPreparedStatement.setString(index++, ranges[i].substring(8, 16));
            }
        } catch (SQLException e) {
            log.error("Problem in doSearch" + e.getLocalizedMessage());
            e.printStackTrace();
            throw new SipException("SIP-16189", e.getLocalizedMessage(), null, e);
        }

        try {
            log.debug("About to execute query...");
            // The result set stays open until closeResultSet() or close() releases it.
            rs = stripPreparedStatement.executeQuery();
            log.debug("After execute query!");
        } catch (SQLException e) {
            log.error("Error during result set opening", e);
            throw new SipException("SIP-16282", e.getLocalizedMessage(), null, e);
        }
    }

    public void closeResultSet() throws SipException {
        try {
            // Setting rs to null after closing means a later close() or closeResultSet() skips it
            // instead of closing twice.
            if (rs != null) {
                rs.close();
                rs = null;
            }
        } catch (SQLException e) {
            log.error("Error during result set close, error is", e);
            throw new SipException("SIP-16283", e.getLocalizedMessage(), null, e);
        }
    }

    public void close() throws SipException {
        try {
            if (rs != null) {
                rs.close();
                rs = null;
            }
            // Resources are released in dependency order: result set, then statement, then
            // connection.
            if (stripPreparedStatement != null) {
                stripPreparedStatement.close();
                stripPreparedStatement = null;
            }

            if (conn != null) {
                ((AbstractConnectionData) connectionData).endDatabaseConnection(conn);
                conn = null;
            }
        } catch (SQLException e) {
            log.error("Error during close, error is", e);
            throw new SipException("SIP-16194", e.getLocalizedMessage(), null, e);
        }
    }

    public Void call() throws Exception {
        try {
            openResultSet();
            while (next()) {
                // Each row is wrapped in a StrpRow and added to the queue that the controller
                // owns.
                controller.getRowQueue().add(new StrpRow(getRowid(), getData()));
            }
            closeResultSet();
        } catch (SipException e) {
            // SipExceptions reach the controller as they are. Other exceptions are wrapped with
            // code SIP-09045 for the controller, and the original exception is rethrown.
            controller.exceptionEncountered(e);
            throw e;
        } catch (Exception e) {
            log.error("Error during result set close, error is", e);
            controller.exceptionEncountered(new SipException("SIP-09045", e.getLocalizedMessage(), null, e));
            throw e;
        }

        // This runs only when no exception was thrown. On both catch paths the statement is not
        // handed back and finishDbWorkerTask() is not called.
        controller.returnPrepareStatement(stripPreparedStatement);
        controller.finishDbWorkerTask();

        return null;
    }

    // ========================= SQL related functions ==============================================================

    private final String SQL = " SSA_KEY BETWEEN ? AND ? ";

    /**
     * On DB2 each bound value is cast to char(20) before it is compared with SSA_KEY.
     */
    private final String DB2_SQL = " SSA_KEY between cast (? as char(20)) " + "AND cast (? as char(20)) ";

    private String getSSAKeySQLDebugValue(final String ssaKeyValue) {
        // The literal is built only for the debug log line and is never sent to the database.
        String finalValue = "'" + ssaKeyValue + "'";
        if (isDB2Database()) {
            finalValue = " cast (" + finalValue + " as char(20))";
        }
        return finalValue;
    }

    private String getSSAKeySQLPart() {
        if (isDB2Database()) {
            return DB2_SQL;
        } else {
            return SQL;
        }
    }

    private boolean isDB2Database() {
        // The database type comes from connectionData, which the third constructor never sets.
        // That constructor's path never calls this method.
        return DatabaseType.DB2.equals(connectionData.getDatabaseType());
    }

}
