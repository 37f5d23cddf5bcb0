/*
 * Collects the total and since-last-log duration and record count for one SQL statement.
 */
package com.valmeto.mdm.dba.deala;

import com.quanotro.mrm.repository.util.UberUtil;

class SqlStatistic {

    private static final String INFO =
            "==  #totalDuration: %s  #totalRecordCount: %7d == processed since last logged: #duration: %s #recordCount: %7d #sql: %s";

    private String sql;
    private long totalDuration;
    private long totalRecordCount;

    private long lastLogDuration;
    private long lastLogRecordCount;

    private long startTime;

    SqlStatistic(String sqlStatement) {
        // Line breaks become spaces so the statement logs on one line.
        this.sql = sqlStatement.replaceAll("[\\r\\n]", " ").trim();
    }
    
    void start() {
        startTime = System.currentTimeMillis();
    }
    
    /**
     * Measures from the most recent start, so calls must be paired as start then stop.
     */
    void stop() {
        long duration = System.currentTimeMillis() - startTime;
        totalDuration += duration;
        lastLogDuration += duration;
    }
    
    void addRecordCount(long aRecordCount) {
        totalRecordCount += aRecordCount;
        lastLogRecordCount += aRecordCount;
    }
    
    /**
     * Elapsed-time text is cut to its first eight characters. The interval counters are reset
     * after formatting, while the totals keep growing.
     */
    String getInfo() {
        String info = String.format(INFO
                , UberUtil.toElapsedTime(totalDuration).substring(0, 8)
                , totalRecordCount
                , UberUtil.toElapsedTime(lastLogDuration).substring(0, 8)
                , lastLogRecordCount
                , sql
        );
        lastLogDuration = 0;
        lastLogRecordCount = 0;
        return info;
    }
}
