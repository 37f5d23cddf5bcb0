/*
 * Gathers per-statement timing and record counts, but only while INFO logging is enabled. The
 * statistics are logged either once the configured interval has passed or on demand, and each log
 * resets the per-statement interval counters.
 */
package com.valmeto.mdm.dba.deala;

import com.torsanor.util.AppProperties;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SqlStatisticCollector {
    private static final Logger LOGGER = LogManager.getLogger(SqlStatisticCollector.class);
    
    /**
     * Read once from the application properties, with a default of 600000 ms, which is ten
     * minutes.
     */
    private static final long LOG_INTERVAL_MILLIS = AppProperties.getInstance().getIntProperty(SqlStatisticCollector.class.getName() + ".logInterval", 600000);
    /**
     * Integer division, so a setting of 90000 ms is reported as 1 minute.
     */
    private static final long LOG_INTERVAL_MINUTES = LOG_INTERVAL_MILLIS / 60000;
    
    /**
     * Statements are identified by their String hash code alone, and each entry is created on
     * first use.
     */
    private Map<Integer, SqlStatistic> sqlStatisticList = new HashMap<Integer, SqlStatistic>();
    private long startTime = System.currentTimeMillis();
    private long timeStatisticWasLogged = startTime;
    
    SqlStatisticCollector() {
    }
    
    /**
     * Nothing is recorded when INFO is disabled, so the statistics only cover the periods when
     * INFO was on.
     */
    void startTracking(String sqlStatement) {
        if (LOGGER.isInfoEnabled()) {
            SqlStatistic operation = getOperation(sqlStatement);
            operation.start();
        }
    }
    
    void stopTracking(String sqlStatement) {
        if (LOGGER.isInfoEnabled()) {
            SqlStatistic operation = getOperation(sqlStatement);
            operation.stop();
        }
    }
    
    void addRecordCount(String sqlStatement, long recordCount) {
        if (LOGGER.isInfoEnabled()) {
            SqlStatistic operation = getOperation(sqlStatement);
            operation.addRecordCount(recordCount);
        }
    }
    
    private SqlStatistic getOperation(String sqlStatement) {
        SqlStatistic operation;
        int key = sqlStatement.hashCode();
        if (sqlStatisticList.containsKey(key)) {
            operation = sqlStatisticList.get(key);
        } else {
            operation = new SqlStatistic(sqlStatement);
            sqlStatisticList.put(key, operation);
        }
        return operation;
    }
    
    /* 
     * log statistics if LOG_INTERVAL_MINUTES elapsed until last time statistics were logged 
     */
    void logInfo() {
        if (LOGGER.isInfoEnabled()) {
            long currentTime = System.currentTimeMillis();
            // Logs only when strictly more than the interval has passed since the last log.
            // Logging resets that reference time.
            long duration = currentTime - timeStatisticWasLogged;
            if (duration > LOG_INTERVAL_MILLIS) {
                logSqlStatistics(currentTime);
            }
        }
    }
    
    void logInfoAlways() {
        if (LOGGER.isInfoEnabled()) {
            long currentTime = System.currentTimeMillis();
            logSqlStatistics(currentTime);
        }
    }

    private void logSqlStatistics(long currentTime) {
        timeStatisticWasLogged = currentTime;
        // Minutes since the collector was created, truncated, so 119 seconds gives 1.
        long elapsedTime = (currentTime - startTime) / 60000;
        LOGGER.info(String.format("====  DEALA SQL STATISTICS [running minutes: %d]", elapsedTime));
        for (SqlStatistic sqlStatistic : sqlStatisticList.values()) {
            LOGGER.info(sqlStatistic.getInfo());
        }
    }
    
    public static void logHeader() {
        // Static, so it can be called before any collector exists.
        LOGGER.info(String.format("======  DEALA SQL STATISTICS STARTED [progress will be logged each %s minutes]", LOG_INTERVAL_MINUTES));
    }

}
