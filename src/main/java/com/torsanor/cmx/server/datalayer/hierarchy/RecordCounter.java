/*
 * Counts, for each package of a one-hop hierarchy request, how many rows its physical table holds
 * under the request's filter, and maps the requested record range onto those packages. All
 * counting happens in the constructor over one connection, which is committed if the connection
 * data uses transactions and is then closed. Later calls therefore read only the stored counts.
 * The counts are kept in the request's sorted package order, and packagePagination relies on that
 * order to treat the packages as one concatenated list.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.server.mrm.SearchQueryBvtUtil;
import com.quanotro.sif.server.mrm.SearchQueryProcessor;
import com.quanotro.sql.beans.Table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Used to determine the number of records(rows) in physical business object
 * tables/database views present with the results of a hierarchy search ( i.e.
 * will count the rows for a given page of a hierarchy search result list so
 * that subsequent physical table queries do not include additional rows not
 * needed for the hierarchy search result list)
 */
class RecordCounter
{
    private static final Logger log = Logger.getLogger(RecordCounter.class);

    private HmOneHopRequest request = null;

    /**
     * These JDBC resources are shared by countRecords and the close helpers. Each is reset to null
     * once closed, so repeated closes do nothing.
     */
    private Connection conn = null;
    private Statement sqlStmt = null;
    private PreparedStatement sqlPStmt = null;
    private ResultSet sqlRs = null;

    // The counts of records on a list of 1 hop results
    // (indexed by ReposPackage objects)
    private Map countMap = new LinkedHashMap();

    /**
     * Does the auto-commit on connectionData param.
     */
    RecordCounter(ConnectionData connectionData, HmOneHopRequest hmOneHopRequest, Date effectiveDate)
        throws DataAccessException, SQLException, ReposException
    {
        // The connection is closed in finally even if counting throws. connectionData must be an
        // AbstractConnectionData, or the cast throws ClassCastException.
        try
        {
            request = hmOneHopRequest;
            conn = ((AbstractConnectionData)connectionData).getDatabaseConnection();

            countRecords(connectionData, effectiveDate, null);
        }
        finally
        {
            closeConnection(connectionData);
        }
    }

    /**
     * Should check that all records have been counted befor calling this
     * method.
     */
    int getTotalRecordCount()
    {
        // Sums the stored per-package counts; with no packages the total is 0.
        int totalNum = 0;
        Iterator valueIt = this.countMap.values().iterator();
        while (valueIt.hasNext())
        {
            totalNum += ((Integer)valueIt.next()).intValue();
        }

        return totalNum;
    }

    /**
     * Should check that all records have been counted befor calling this
     * method.
     */
    List packagePagination()
    {
        List packInfo = new ArrayList();
        int firstRec = this.request.getPageInfo().getRequestFirstRecord();
        int lastRec = this.request.getPageInfo().getRequestLastRecord();

        // Iteration order is the sorted order used when counting.
        Iterator packIt = countMap.keySet().iterator();
        while (packIt.hasNext())
        {
            ReposPackage curPack = (ReposPackage)packIt.next();
            int curPackRecs = ((Integer)countMap.get(curPack)).intValue();
            // firstRec and lastRec are positions relative to the current package, because each
            // pass subtracts the previous package's count. Example with counts A=10, B=5, C=20 and
            // range 12 to 30: A is skipped because 10 is less than 12, leaving 2 and 20. B yields
            // start 2 with 4 records, leaving -3 and 15. C yields start 1 with 15 records and
            // returns, giving 19 records in all.
            if (curPackRecs >= firstRec && curPackRecs > 0)
            {
                // A positive firstRec means the range starts inside this package; otherwise it
                // started in an earlier package, and this one is read from its first record.
                if (firstRec > 0)
                {
                    // The range ends in this package, so no later package is needed and the list
                    // is returned at once.
                    if (curPackRecs >= lastRec)
                    {
                        packInfo.add(new PackagePageInfo(curPack, firstRec, lastRec
                            - firstRec + 1));
                        return packInfo;
                    }
                    else
                    {
                        packInfo.add(new PackagePageInfo(curPack, firstRec, curPackRecs
                            - firstRec + 1));
                    }
                }
                else
                {
                    if (curPackRecs >= lastRec)
                    {
                        packInfo.add(new PackagePageInfo(curPack, 1, lastRec));
                        return packInfo;
                    }
                    else
                    {
                        packInfo.add(new PackagePageInfo(curPack, 1, curPackRecs));
                    }
                }
            }
            // Empty packages are never added but still pass through here, subtracting zero.
            firstRec -= curPackRecs;
            lastRec -= curPackRecs;
        }

        // This is reached when the range runs past the last package, so the list covers only the
        // records that exist, possibly none.
        return packInfo;
    }

    /**
     * Counts how many records each package of the request holds.
     */
    private void countRecords(
        ConnectionData connectionData,
        Date effectiveDate,
        Date historyDate)
        throws SQLException, ReposException, DataAccessException
    {
        try
        {
            // For each package do a count of the number of records
            Iterator packIt = request.getPackageDataObjectMap().getPackagesSorted().iterator();
            while (packIt.hasNext())
            {
                ReposPackage curPackage = (ReposPackage)packIt.next();

                // The request supplies a WHERE clause for each package, so each count applies the
                // request's filter to that package's own physical table.
                String sql = "SELECT COUNT(ROWID_OBJECT) FROM "
                    + curPackage.getPhysicalName() + " "
                    + request.whereClause(connectionData, curPackage);

                log.debug("Counting rel records using SQL (before binding): " + sql);

                List<Parameter> parameters = this.request.getEntityFilterCriteriaParameters();
                // A new mapping per package collects the temporary tables the effective-date
                // transformation creates, so each package's tables are deleted after its own
                // count.
                Map<Table, String> tempTableMapping = new HashMap<Table, String>();
                if (parameters != null && !parameters.isEmpty())
                {
                    sql = SearchQueryProcessor.bindParameters(sql, parameters, null, connectionData);
                }

                log.debug("Counting rel records using SQL (before transformation): " + sql);

                // Without an effective date the query runs as bound, with no date transformation
                // and no temporary tables.
                if (effectiveDate != null)
                {
                    sql = SearchQueryBvtUtil.transformQuery(
                        sql,
                        parameters,
                        effectiveDate,
                        historyDate,
                        connectionData,
                        curPackage.getParentTable().getPhysicalName(),
                        tempTableMapping,
                        1);
                }

                log.debug("Counting rel records using SQL: " + sql);

                this.sqlStmt = conn.createStatement();
                this.sqlRs = sqlStmt.executeQuery(sql);

                int numRecords = 0;
                // A missing result row is logged and counted as 0 rather than failing the count.
                if (sqlRs.next())
                {
                    numRecords = sqlRs.getInt(1);
                }
                else
                {
                    log
                        .warn("Sql statement did not return any records: " + sql);
                }

                // Delete all temp tables that were made to do effective dating
                // filtering
                SearchQueryBvtUtil.deleteAllTempTables(tempTableMapping, connectionData);

                // If an exception is thrown earlier in this pass, no count is stored for this
                // package and the exception propagates out of the constructor.
                this.countMap.put(curPackage, numRecords);

                // Close this result set and statement
                closeJdbc();
            }
        }
        finally
        {
            // This closes the last statement if an exception left it open; after a normal loop the
            // fields are already null, so the call does nothing.
            closeJdbc();
        }
    }

    private void closeJdbc()
    {
        if (this.sqlRs != null)
        {
            try
            {
                this.sqlRs.close();
            }
            catch (SQLException ex)
            {
                // Close failures are logged rather than thrown, so cleanup never replaces an
                // exception already in flight.
                log.error("Error closing result set.");
            }

            this.sqlRs = null;
        }

        if (this.sqlStmt != null)
        {
            try
            {
                sqlStmt.close();
            }
            catch (SQLException ex)
            {
                log.error("Error closing SQL statement.");
            }

            this.sqlStmt = null;
        }

    }

    private void closeConnection(ConnectionData connectionData)
    {
        if (conn != null)
        {
            try
            {
                // The commit happens only when the connection data uses a database transaction.
                // Any SQLException here is logged, and the reference is cleared either way.
                if (connectionData.isUseDBTx())
                {
                    conn.commit();
                }
                conn.close();
            }
            catch (SQLException ex)
            {
                log.error("Error closing DB connection", ex);
            }
            conn = null;
        }
    }
}
