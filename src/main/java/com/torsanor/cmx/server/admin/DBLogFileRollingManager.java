/*
 * Runs one background thread that loops over the databases, sleeping two minutes between passes.
 * On each pass it checks every reachable non-master database other than SQL Server and DB2, and
 * calls the cmxlog.file_rolling procedure where the release table's DEBUG_IND is non-zero. A
 * single eagerly created instance holds at most one monitor thread, and the synchronized start and
 * stop methods create, flag off or replace it. Errors are caught per database and per pass, so one
 * failure does not stop the rest. getLongProperty is a separate helper for reading a bounded long
 * setting.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StopWatch;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.db.ConnectionLogger;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class DBLogFileRollingManager
{

    /**
     * In seconds, not milliseconds: the monitor multiplies it by 1000, giving a 120000 ms sleep
     * after each pass.
     */
    private static final long REFRESH_INTERVAL = 120; // 2 minutes

    private static DBLogFileRollingManager dbLogFileRollingManager = new DBLogFileRollingManager();

    private static final Logger LOG = Logger.getLogger(DBLogFileRollingManager.class);

    /**
     * Only the synchronized start and stop methods change this field, so concurrent callers cannot
     * create two threads through it.
     */
    private DBLogFileRollingManager.DBLogFileRollingMonitor dbLogFileRollingMonitor = null;

    private DBLogFileRollingManager()
    {

    }

    /**
     * Returns the singleton of the DBLogFileRollingManager object
     * 
     * @return singleton of the DBLogFileRollingManager object
     */
    public static DBLogFileRollingManager getInstance()
    {
        return dbLogFileRollingManager;
    }

    /**
     * Start monitoring database log file rolling
     */
    public synchronized void startMonitoring() {
        LOG.debug("Starting DB Log File Rolling monitoring");
        if (dbLogFileRollingMonitor == null)
        {
            dbLogFileRollingMonitor = new DBLogFileRollingMonitor();
            dbLogFileRollingMonitor.start();
            LOG.debug("search result monitoring started");
        }
    }

    /**
     * Stop monitoring database log file rolling
     */
    public synchronized void stopMonitoring() {
        LOG.debug("Stopping DB Log File Rolling monitoring");
        if (dbLogFileRollingMonitor != null)
        {
            // Only clears the thread's loop flag. The thread ends after its current sleep, which
            // can take up to two minutes, and it is neither interrupted nor joined.
            dbLogFileRollingMonitor.stopMonitoring();
            // Cleared so that the next start builds a new thread, because a Thread object cannot
            // be started twice.
            dbLogFileRollingMonitor = null;
            LOG.debug("search result monitoring stopped");
        }
    }

    /**
     * Stop and start monitoring database log file rolling
     * 
     * @throws ReposException
     */
    public synchronized void startStopMonitoring() throws ReposException
    {
        // Stop must come first, otherwise startMonitoring would see the existing monitor and do
        // nothing. The old thread may still be sleeping when the new one begins its first pass.
        stopMonitoring();
        startMonitoring();
    }

    /**
     * Monitors the size of the database log file
     */
    private class DBLogFileRollingMonitor extends Thread
    {
        private boolean continueMonitoring = true;

        public void run()
        {
            setProperties();

            ConnectionLogger.setThreadLocalContextWord(DBLogFileRollingManager.class.getName());
            try
            {
                // The first pass runs immediately on start. The flag is checked only after each
                // sleep.
                do
                {
                    // A failed pass is logged, and the loop goes on to the next pass instead of
                    // ending the thread.
                    try
                    {
                        // attempt to rename the database log file(s)
                        renameDBLogFile();
                    } catch (DataAccessException dae)
                    {
                        LOG.warn("There was a data access level error when trying rename database log file.", dae);
                    } catch (ReposException re)
                    {
                        LOG.error("There was a error when trying to get databse connection", re);
                    }
                    // sleep until next time to rename the database log file(s)
                    sleep(REFRESH_INTERVAL * 1000);
                } while (continueMonitoring);
            } catch (InterruptedException ie)
            {
                // Only an interrupt during sleep ends the thread this way. The manager's field
                // still refers to this thread, so startMonitoring does nothing until
                // stopMonitoring clears it.
                LOG.fatal("There was an interrupt exception when monitoring the database log file size. Thread aborting.", ie);
            }
        }

        /**
         * Stops monitoring the size of the database log file(s)
         */
        public void stopMonitoring()
        {
            continueMonitoring = false;
        }

    }

    /**
     * Sets properties of the Database Log File Rolling Manager; currently does nothing
     */
    private void setProperties()
    {

    }

    /**
     * Gets a property value as a long and returns the default value if it is not found or cannot be parsed
     * 
     * @param propName
     *            name of the property to get
     * @param defaultValue
     *            value of the property if not found
     * @param minValue
     *            minimum value that is acceptable
     * @return value of the property to get
     */
    public long getLongProperty(String propName, long defaultValue, long minValue)
    {
        String prop = com.torsanor.util.AppProperties.getInstance().getProperty(propName);

        if (prop == null)
        {
            return defaultValue;
        }
        try
        {
            // Values below minValue are raised to it, while defaultValue is returned unchanged.
            // For example, with minValue 60 and default 10, "30" gives 60, "abc" gives 10 and a
            // missing property gives 10.
            return Math.max(minValue, Long.parseLong(prop));
        } catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void renameDBLogFile()
            throws ReposException, DataAccessException
    {
        StopWatch sw = new StopWatch();

        LOG.debug("BEGIN - renameDBLogFile");

        Map databases = ReposDatabase.getAllDatabases();
        Iterator dbIt = databases.values().iterator();
        while (dbIt.hasNext())
        {
            ReposDatabase db = (ReposDatabase) dbIt.next();
            DatabaseType dbType = null;

            AbstractConnectionData cnxData = null;

            LOG.debug("-- database display name - " + db.getDisplayName());

            // The master database and any database that cannot be reached are skipped, with only
            // their display name logged.
            if ((!db.isMasterDatabase()) && (db.canConnectToDatabase()))
            {
                try
                {
                    cnxData = (AbstractConnectionData) db.getConnection();
                    cnxData = (AbstractConnectionData) ReposUser.createBogusUserIfUserEmpty(cnxData);

                    // Try-with-resources closes each database's connection, statement and result
                    // set before the next database is visited.
                    try (Connection conn = cnxData.getDatabaseConnection())
                    {
                        dbType = DatabaseType.getDatabaseType(conn);
                        if ((dbType != DatabaseType.SQLSERVER) && (dbType != DatabaseType.DB2))
                        {
                        	try (
                        		Statement stmt = conn.createStatement();
                        		ResultSet rs = stmt.executeQuery("SELECT DEBUG_IND FROM C_REPOS_DB_RELEASE");
                        	) {
	                            // Only the first row is read. If the table has no row, getInt
	                            // throws SQLException, which ends up in the warning branch below.
	                            rs.next();
	                            int jrnl_ind = rs.getInt(1);
	                            
	                            // A non-zero DEBUG_IND triggers cmxlog.file_rolling; zero skips
	                            // the call for this database.
	                            if (jrnl_ind != 0)
	                            {
	                                LOG.debug("-- calling cmxlog.file_rolling () for " + db.getDisplayName());
	                                try (CallableStatement callSt = conn.prepareCall("{call cmxlog.file_rolling ()}");) {
	                                	callSt.executeUpdate();
		                            }
	                            }
                        	}
                        }
                    }
                } catch (SQLException sqle)
                {
                    sqle.getStackTrace();
                    LOG.warn("ORS " + db.getDisplayName() + " is probably pre XU-SP2 and does not support database log file rolling.");
                } catch (Throwable t)
                {
                    t.getStackTrace();
                    LOG.error("Error renaming database log file '" + db.getDisplayName() + "'", t);
                }
            }
        }

        LOG.debug("END - renameDBLogFile: " + sw);
    }

}
