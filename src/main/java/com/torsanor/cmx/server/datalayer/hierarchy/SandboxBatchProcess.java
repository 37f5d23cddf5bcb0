package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.quanotro.common.SipException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Copies data from the parent sandbox to the child sandbox.
 */
public class SandboxBatchProcess implements Runnable
{
    /** Logger to define handlers and logging level for this task. */
    private static final Logger log = Logger.getLogger(SandboxBatchProcess.class);
    /** Connection data. */
    private ConnectionData connData = null;
    /** Request that initiated this batch process. */
    private HmSandboxAddRequest request = null;
    /** New sandbox that is being created. */
    private ReposHmSandbox newSandbox = null;
    /** Tables and details to copy data from to staging tables. */
    private Map tabMap = null;
    /** Tables with HM FKs that will be copied into their respective HM Rel Tables. */
    private Map fkTabMap = null;

    /** Common helper factory to create Database metadata independent SQL statements. */
    private SqlStatementBuilderHelper dbHelper = null;
    /** JDBC connection used to copy the data. */
    private Connection sqlConn = null;
    /** JDBC statement. */
    private Statement sqlStmt = null;
    /** SQL statement String. */
    private String sqlString = null;

    /** For each staging table, stores the number of records that were inserted. */
    private Map recordCount = new HashMap();

    /** Number of row ids to include in a single INSERT ... SELECT statement. */
    private static final int    RECS_PRE_SQL    = 30;
    /** Milliseconds to wait between checks of the load job status. */
    private static final long PAUSE_BEFORE_RECHECKING = 2000L;
    /** Number of times to check job status before giving up. */
    private static final int PAUSE_COUNT = 10;

    /**
     * Constructor.
     *
     * @param connectionData Database connection information for the Repository.
     * @param aRequest Request that initiated this batch process.
     * @param aNewSandbox New sandbox that is being created.
     * @param tablesMap Tables and details to copy data from to staging tables.
     * @param fkRelTypeTableMap Tables with HM FKs that will be copied into their respective HM Rel
     * Tables.
     */
    public SandboxBatchProcess(ConnectionData connectionData, HmSandboxAddRequest aRequest,
            ReposHmSandbox aNewSandbox, Map tablesMap, Map fkRelTypeTableMap)
    {
        // The copy gets its own connection data built from the caller's, so this background task
        // holds a separate connection; the cast assumes the caller passes a ConnectionDataDetails.
        this.connData = JdbcConnectionData.createConnection(connectionData.getDatabaseType(),
                connectionData.getDatabaseType().getHostFromConnectionUrl(connectionData.getConnectionUrl()),
                connectionData.getDatabaseServerName(), connectionData.getDatabaseName(),
                connectionData.getConnectionPort(), connectionData.getConnectionUrl(),
                connectionData.isSidConnectionType(), connectionData.getConnectionProperties(),
                ((ConnectionDataDetails)connectionData).getDatabaseUserName(),
                ((ConnectionDataDetails)connectionData).getDatabasePassword(), null);
        ((AbstractConnectionData)this.connData).setConnectedUser(connectionData.getConnectedUser());
        this.request = aRequest;
        this.newSandbox = aNewSandbox;
        this.tabMap = tablesMap;
        this.fkTabMap = fkRelTypeTableMap;
    }

    /** Do the work of copying the data into the child sandbox. */
    public void run()
    {
        // Starts true so that any exception before the load jobs finish leaves the sandbox marked
        // as in error by the finally block.
        boolean setError = true;

        try
        {
            this.dbHelper = SqlBuilderFactory.getSqlStatementBuilderHelper(this.connData.getDatabaseType());
            this.sqlConn = ((AbstractConnectionData)this.connData).getDatabaseConnection();

            // Load staging tables with records.
            ReposBaseObject oldTable = null;
            ReposBaseObject newTable = null;
            // Each key is a parent-sandbox table and its value is the new table whose staging
            // table receives the rows.
            Iterator oldTableIt = this.tabMap.keySet().iterator();

            while (oldTableIt.hasNext())
            {
                oldTable = (ReposBaseObject)oldTableIt.next();
                newTable = (ReposBaseObject)this.tabMap.get(oldTable);
                this.copyDataToStagingTable(oldTable, newTable);
            }

            ReposRelationshipType relType = null;
            Iterator rtIt = this.fkTabMap.keySet().iterator();

            while (rtIt.hasNext())
            {
                relType = (ReposRelationshipType)rtIt.next();
                newTable = (ReposBaseObject)this.fkTabMap.get(relType);
                // For FK relationship types the rows come from the display package, not from a rel
                // table.
                this.copyDataToStagingTable(relType.getSuperPackageForDisplay(), newTable);
            }

            // Statement and connection are closed before the load jobs run, so no uncommitted
            // inserts stay open while the jobs read the staging tables; with database transactions
            // on, closeJdbc commits first.
            this.closeJdbc(true); // Release jdbc resources before running the load jobs.

            // Load HM Rel Tables.
            HashSet allNewTables = new HashSet(this.tabMap.values());
            // A set, so a new table reached from both maps is loaded and cleaned up only once.
            allNewTables.addAll(this.fkTabMap.values());
            Iterator newTableIt = allNewTables.iterator();

            while (newTableIt.hasNext())
            {
                newTable = (ReposBaseObject)newTableIt.next();
                this.copyDataToHmRelTable(newTable);
            }

            // Cleared before staging tables are dropped: once the HM Rel tables are loaded the
            // sandbox counts as usable even if a drop fails.
            setError = false;

            // Delete the staging table for each HM table.
            newTableIt = allNewTables.iterator();

            while (newTableIt.hasNext())
            {
                newTable = (ReposBaseObject)newTableIt.next();
                // Only the first staging table of each new table is used, here and in the copy
                // steps.
                ReposStagingTable stagingTable = (ReposStagingTable)newTable.getStagingTables().
                        values().iterator().next();

                try
                {
                    stagingTable.delete(this.connData);
                }
                catch (Exception ex)
                {
                    // A failed drop is logged and the loop goes on to the remaining staging
                    // tables.
                    log.error("Error deleting the staging table " + stagingTable.getPhysicalName() +
                            " after copying records into the " + this.newSandbox.getName() +
                            " sandbox. The sandbox is usable.");
                }
            }
        }
        catch (Throwable th)
        {
            log.error("Error while copying data from parent sandbox to child sandbox: " +
                    this.newSandbox.toString(), th);
        }
        finally
        {
            // Always runs, so the sandbox status is committed as active or error whatever happened
            // above.
            this.updateSandboxStatus(setError);
            this.closeJdbc(true);
        }
    }

    /**
     * Load the passed in HM Rel Table with data from the staging table for that HM Rel table.
     *
     * @param newTable Table to copy data from to the HM Rel table.
     * @throws SipException - Exception occurred while loading the HM Rel table.
     * @throws InterruptedException - Happens while waiting for the HM Rel Table load to finish.
     */
    private void copyDataToHmRelTable(ReposBaseObject newTable)
            throws SipException, InterruptedException
    {
        ReposStagingTable stagingTable = (ReposStagingTable)newTable.getStagingTables().
                values().iterator().next();
        // Counts are keyed by staging table physical name and filled by executeSql; no entry means
        // no insert ran for that table.
        Integer numRecs = (Integer)this.recordCount.get(stagingTable.getPhysicalName());

        if (numRecs == null || numRecs.intValue() == 0)
        {
            log.warn("Skipping loading data from staging table " + stagingTable.getPhysicalName() +
                    ". Number of records in this staging table=" + numRecs);

            return; // No records to load.
        }

        // The load job is identified by the primary keys of the new table and its staging table.
        String rowidJob = newTable.getPrimaryKey().trim() + stagingTable.getPrimaryKey().trim();
        ReposTableObject loadJob = ReposTableObject.getPublicTableObject(this.connData, rowidJob);

        // A job that cannot be submitted fails the whole copy, which leaves the sandbox in error.
        if (!loadJob.execute(this.connData)) // Submit and run job to take data from the staging table.
        {
            Object[] args = new Object[]{stagingTable.getPhysicalName(), newTable.getPhysicalName(),
                this.newSandbox.getName()};
            throw new SipException("SIP-15106", args, null, null);
        }

        // Poll for job completion.
        List jobItems = null;
        ReposJobItem jobItem = null;
        int pauseCount = 0;

        // Polls every 2 seconds. Only polls that find no job item count toward the limit, so the
        // wait for the job to start is about 10 x 2 s = 20 s, while a job still PROCESSING is
        // waited on with no limit.
        while (true)
        {
            jobItems = ReposJobItem.getJobItemsForTableObject(this.connData, loadJob);
            // Check for null because job items might not exist when first called.
            if (jobItems != null && !jobItems.isEmpty())
            {
                jobItem = (ReposJobItem)jobItems.get(0);

                if (!JobRunStatus.PROCESSING.equals(jobItem.getRunStatus())) // Job finished.
                {
                    break;
                }
            }
            else // Job didn't start - maybe.
            {
                pauseCount++;

                if (pauseCount > PAUSE_COUNT)
                {
                    Object[] args = new Object[]{stagingTable.getPhysicalName(),
                        newTable.getPhysicalName(), this.newSandbox.getName()};
                    throw new SipException("SIP-15106", args, null, null);
                }
            }

            Thread.sleep(PAUSE_BEFORE_RECHECKING);
        }

        // Any final status other than COMPLETED_SUCCESSFULLY, such as a failed run, is treated as
        // a load failure.
        if (!JobRunStatus.COMPLETED_SUCCESSFULLY.equals(jobItem.getRunStatus()))
        {
            Object[] args = new Object[]{stagingTable.getPhysicalName(), newTable.getPhysicalName(),
                this.newSandbox.getName()};
            throw new SipException("SIP-15106", args, null, null);
        }
    }

    /**
     * Copy the selected data from the passed in old table into the staging table of the passed in new table.
     *
     * @param oldTable Old table to copy data from.
     * @param newTable New table whose staging table receives the data.
     * @throws ReposException - Error copying the data.
     * @throws SQLException - Error executing the SQL.
     */
    private void copyDataToStagingTable(ReposTable oldTable, ReposBaseObject newTable)
            throws ReposException, SQLException
    {
        String colNameInsert = null;
        String colNameSelect = null;
        boolean firstTime = true;
        String sqlPrefix = "";
        // The insert column list follows the staging table's columns; each one is selected from t1
        // (old table) or, if t1 lacks it, from t2 (the package's parent table).
        ReposStagingTable stagingTable = (ReposStagingTable)newTable.getStagingTables().values().iterator().next();

        // Build SQL for insert.
        StringBuffer sqlInsert = new StringBuffer("Insert into ").append(stagingTable.getPhysicalName());
        sqlInsert.append(" (");

        StringBuffer sqlSelect = new StringBuffer("Select ");
        boolean ignoreColumn = false;

        // For each column in the staging table, find that column in the parent table and use it as
        // both the insert and select column.
        // Columns missing from the old table are taken from the joined table.
        Iterator colIt = stagingTable.getColumns().iterator();

        while (colIt.hasNext())
        {
            ReposColumn curCol = (ReposColumn)colIt.next();
            colNameInsert = curCol.getPhysicalName();
            colNameSelect = colNameInsert;
            ignoreColumn = false;
            boolean foundInOldTable = true;

            if (oldTable.getColumnByPhysicalName(colNameSelect) == null)
            {
                foundInOldTable = false;
            }

            // The staging source key is filled from the parent row's ROWID_OBJECT.
            if ("PKEY_SRC_OBJECT".equalsIgnoreCase(colNameInsert))
            {
                colNameSelect = "t1.ROWID_OBJECT";
            }
            else if ("ROWID_OBJECT".equalsIgnoreCase(colNameInsert))
            {
                // ROWID_OBJECT is left out of the insert so the staging table does not take the
                // parent's row id.
                ignoreColumn = true;
            }
            else if ("LAST_UPDATE_DATE".equalsIgnoreCase(colNameInsert))
            {
                // Fall back to the create date, then to today.
                if (foundInOldTable)
                {
                    // Rows with no update date get their create date, and rows with neither get
                    // today's date, so the column is never null.
                    colNameSelect = "COALESCE(t1.LAST_UPDATE_DATE, t1.CREATE_DATE, " +
                            this.dbHelper.getTodayRepresentation(DataType.DATE) + ")";
                }
                else
                {
                    colNameSelect = "COALESCE(t2.LAST_UPDATE_DATE, t2.CREATE_DATE, " +
                            this.dbHelper.getTodayRepresentation(DataType.DATE) + ")";
                }
            }
            else if ("SRC_ROWID".equalsIgnoreCase(colNameInsert))
            {
                // Set SRC_ROWID to 0.
                if (this.connData.getDatabaseType().isSameDatabase(DatabaseType.DB2))
                {
                    colNameSelect = "0";
                }
                else
                {
                    colNameSelect = "'0'";
                }
            }
            else if (foundInOldTable)
            {
                // Column exists in the old table.
                colNameSelect = "t1." + colNameSelect;
            }
            else // Use t2 for joined table.
            {
                colNameSelect = "t2." + colNameSelect;
            }

            if (!ignoreColumn)
            {
                sqlInsert.append(sqlPrefix).append(colNameInsert);
                sqlSelect.append(sqlPrefix).append(colNameSelect);

                // Switches the separator to ", " after the first column that is kept, so a skipped
                // ROWID_OBJECT never leaves a leading comma.
                if (firstTime)
                {
                    firstTime = false;
                    sqlPrefix = ", ";
                }
            }
        }

        // Only packages are joined to their parent table as t2; a plain table has no t2, so any
        // column absent from it would give a t2 reference with no join.
        if (oldTable instanceof ReposPackage)
        {
            // The WHERE is left open and ends with "and ", because the filter is appended next.
            sqlInsert.append(") ").append(sqlSelect).append(" from ").append(oldTable.getPhysicalName()).
                    append(" t1, ");
            ReposPackage oldPackage = (ReposPackage)oldTable;
            sqlInsert.append(oldPackage.getParentTable().getPhysicalName()).
                    append(" t2 WHERE t1.ROWID_OBJECT = t2.ROWID_OBJECT and ");
        }
        else
        {
            sqlInsert.append(") ").append(sqlSelect).append(" from ").append(oldTable.getPhysicalName()).append(" t1 WHERE ");
        }

        //  Execute the statement.
        if (this.request.canUseRelTypes()) // Use Rel Type rules.
        {
            firstTime = true;
            sqlPrefix = "";
            
            Iterator relTypeIt = this.request.getRelationshipTypes().iterator();

            while (relTypeIt.hasNext())
            {
                ReposRelationshipType relType = (ReposRelationshipType)relTypeIt.next();

                // If no relationship type uses this table, "IN (" is never written and only ")" is
                // added, which makes the SQL invalid.
                if (!relType.uses(oldTable))
                {
                    continue;
                }

                if (firstTime)
                {
                    String relTypeColName = null;

                    if (oldTable instanceof ReposPackage)
                    {
                        relTypeColName = relType.getHmClassColumnNameFromDisplayPkg();
                    }
                    else
                    {
                        relTypeColName = relType.getHmClassColumnNameFromRelTable();
                    }

                    sqlInsert.append("t1.").append(relTypeColName).append(" IN (");
                }

                // Values are quoted as strings and any single quote is doubled.
                sqlInsert.append(sqlPrefix).append("'")
                        .append(String.valueOf(relType.getHmClassColumnValue()).replace("'", "''")).append("'");

                if (firstTime)
                {
                    firstTime = false;
                    sqlPrefix = ", ";
                }
            }

            sqlInsert.append(")");
            this.executeSql(sqlInsert.toString(), stagingTable.getPhysicalName());
        }
        else // Use Rowid Object mapping rules. Group the row ids into chunks of RECS_PRE_SQL per statement.
        {
            sqlInsert.append("t1.").append("ROWID_OBJECT").append(" IN (");
            StringBuffer innerSql = new StringBuffer();
            int counter = 0;
            firstTime = true;
            sqlPrefix = "";

            HmIdClassPair curRel = null;
            Iterator relIt = this.request.getRelationshipsForTable(oldTable).iterator();

            while (relIt.hasNext())
            {
                // A batch is flushed before the next id is added, so the last batch is left for
                // the check after the loop.
                if (counter != 0 && counter % RECS_PRE_SQL == 0)
                {
                    this.executeSql(sqlInsert.toString() + innerSql.toString() + ")", stagingTable.getPhysicalName());
                    innerSql = new StringBuffer();
                    firstTime = true;
                    sqlPrefix = "";
                }

                curRel = (HmIdClassPair)relIt.next();
                innerSql.append(sqlPrefix).append("'")
                        .append(String.valueOf(curRel.getRowidObject()).replace("'", "''")).append("'");
                counter++;

                if (firstTime)
                {
                    firstTime = false;
                    sqlPrefix = ", ";
                }
            }

            // The last batch is never flushed in the loop, so it runs here.
            // With no ids no statement runs.
            if (counter != 0)
            {
               this.executeSql(sqlInsert.toString() + innerSql.toString() + ")", stagingTable.getPhysicalName());
            }
        }
    }

    /**
     * Execute the SQL and do some debugging.
     *
     * @param sql Sql string to execuete.
     * @param tableName Name of the table that data is being inserted into and used for debugging.
     * @throws SQLException - Error executing SQL.
     */
    private void executeSql(String sql, String tableName)
            throws SQLException
    {
        this.sqlString = sql;
        log.debug("Adding records to staging table using: " + this.sqlString);
        // A new statement is made for each SQL and closed at the end, leaving the connection open
        // for the next batch.
        this.sqlStmt = this.sqlConn.createStatement();
        int numRecs = this.sqlStmt.executeUpdate(this.sqlString);
        log.debug("Added " + numRecs + " records to staging table: " + tableName);

        // Track the number of records moved so know how many records were inserted.
        Integer recCount = (Integer)this.recordCount.get(tableName);

        if (recCount == null)
        {
            recCount = numRecs;
        }
        else
        {
            recCount = numRecs + recCount;
        }

        this.recordCount.put(tableName, recCount);
        this.closeJdbc(false);
    }

    /**
     * Update the sandbox status to indicate whether or not the data was successfully loaded or not.
     *
     * @param setError true if should set status to error, false for active.
     */
    private void updateSandboxStatus(boolean setError)
    {
        if (setError)
        {
            this.newSandbox.setStatusError();
        }
        else
        {
            this.newSandbox.setStatusActive();
        }

        try
        {
            // A failed commit is only logged, so the stored status can differ from the outcome of
            // the copy.
            this.newSandbox.commit(this.connData);
        }
        catch (DataAccessException ex)
        {
            String logString = null;

            if (setError)
            {
                logString = "There was an error copying data into sandbox tables."; 
            }
            else
            {
                logString = "Data was copied successfully into sandbox tables";
            }

            log.error("Error setting the state of " + this.newSandbox + ". " + logString, ex);
        }
    }

    /**
     * Safely close JDBC resources.
     *
     * @param closeConn True if closing connection, false if only closing statement.
     */
    private void closeJdbc(boolean closeConn)
    {
        if (this.sqlStmt != null)
        {
            try
            {
                this.sqlStmt.close();
            }
            catch (SQLException ex)
            {
                log.warn("Error closing SQL statement: " + this.sqlString, ex);
            }
            finally
            {
                this.sqlStmt = null;
            }
        }

        if (closeConn && this.sqlConn != null)
        {
            try
            {
                // Commits the staging inserts when the connection uses database transactions;
                // closing without it could lose them.
                if (this.connData.isUseDBTx())
                {
                    this.sqlConn.commit();
                }

                this.sqlConn.close();
            }
            catch (SQLException ex)
            {
                log.warn("Error closing SQL connection", ex);
            }
            finally
            {
                // Cleared even after a failed close, so the second call from run's finally does
                // nothing.
                this.sqlConn = null;
            }
        }
    }
}
