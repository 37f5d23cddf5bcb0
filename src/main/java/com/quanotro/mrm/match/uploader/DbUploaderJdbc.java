/*
 * Loads a delimited UTF-8 file into a table through batched JDBC inserts. upload optionally
 * truncates the table on a separate connection and builds an INSERT with one placeholder per
 * column. It then opens the file, a connection and a prepared statement and passes them to
 * execute. execute reads records with loadLine, splits each record on the helper's field separator
 * and binds the fields by position. It flushes a batch every batchSize rows, commits once at the
 * end and rolls back on any SQL or I/O failure.
 */
package com.quanotro.mrm.match.uploader;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.common.SipException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Uploads data into database using batches executed by JDBC
 * 
 */
public class DbUploaderJdbc implements DbUploader {

    private static final Logger LOGGER = Logger.getLogger(DbUploaderJdbc.class);
    
    @Override
    public void upload(DbUploaderHelper uploaderHelper, List<DbUploaderHelperImpl.ColumnInfo> columnInfos, String tableToLoad, File sourceFile,
            boolean persistentTable) throws SipException {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Start JDBS uploading from file '" + sourceFile.getAbsolutePath() + 
                    "' into " + uploaderHelper.getConnectionData().getDatabaseName());
            StringBuilder message = new StringBuilder("Found the following columns to process:");
            for (DbUploaderHelperImpl.ColumnInfo columnInfo : columnInfos) {
                message.append("   column name: ").append(columnInfo.getColumnName()).append(", type: ").append(columnInfo.getType());
            }
            LOGGER.debug(message.toString());
        }
        
        // Truncation uses its own connection, so a later rollback of the insert connection cannot
        // restore the truncated rows.
        truncateTable(uploaderHelper, tableToLoad);
        
        String insertSql = getInsertSql(columnInfos, tableToLoad);

        // try-with-resources closes the statement, the connection and the reader in reverse order
        // whatever execute does.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(sourceFile.getAbsolutePath()),
                "UTF8"));
                Connection conn = uploaderHelper.getConnectionData().getDatabaseConnection();
                PreparedStatement insertSt = conn.prepareStatement(insertSql)) {
            execute(uploaderHelper, tableToLoad, insertSql, in, conn, insertSt);
        } catch (IOException e) {
            // Reached for I/O failures outside execute, such as opening the source file or closing
            // the reader.
            LOGGER.error("Failed to close file " + sourceFile.getAbsolutePath(), e);
            throw new SipException("SIP-16023", "", e, null);
        } catch (SQLException e) {
            LOGGER.warn(e.getLocalizedMessage(), e);
            // Covers failures to obtain the connection or prepare the statement, and failures on
            // closing them.
            throw new SipException("SIP-16135", new Object[]{insertSql == null ? "" : insertSql, e.toString()}, "", e);
        }
    }
    
    @Override
    public List<File> getWorkFiles() {
        return Collections.emptyList();
    }

    /**
     * Fills line with the next logical record and returns whether one was found. Without newline
     * support, each physical line is one record, so an empty line still yields one record. With
     * newline support, lines are joined with '\n' until a line contains |~~|; text before the
     * marker ends the record and the rest of that line is dropped. For example, "a" followed by
     * "b|~~|x" gives "a\nb". At end of file, leftover unterminated text is still returned as a
     * record.
     */
    protected boolean loadLine(DbUploaderHelper uploaderHelper, BufferedReader in, StringBuilder line) throws IOException {
        line.setLength(0);
        String str;
        int totalCnt = 1;
        while ((str = in.readLine()) != null) {
            if (uploaderHelper.areNewLinesAllowed()) {
                int pos = str.indexOf("|~~|");
                if (pos == -1) {
                    line.append(str).append('\n');
                    continue;
                } else {
                    line.append(str.substring(0, pos));
                }
            } else {
                // line was emptied at the start of the call, so these two steps leave it holding
                // exactly str.
                line.setLength(str.length());
                line.replace(0, str.length(), str);
            }
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("Read line " + totalCnt + " from file: " + line);
            }    
            return true;
        }
        return line.length() > 0;
    }

    private void execute(DbUploaderHelper uploaderHelper, String tableToLoad, String insertSql, BufferedReader in,
            Connection conn, PreparedStatement insertSt) throws SipException {
        
        int batchSize = getBatchSize();
        try {
            StringBuilder buffer = new StringBuilder();
            int cnt = 1;
            int totalCnt = 1;
            while (loadLine(uploaderHelper, in, buffer)) {
                String line = buffer.toString();
                // The -1 limit keeps trailing empty strings, so trailing empty fields are bound by
                // this loop too.
                String[] tokens = line.split(String.valueOf(uploaderHelper.getFieldSeperator()), -1);
                int idx = 1;
                for (String data : tokens) {
                    if (LOGGER.isTraceEnabled()) {
                        LOGGER.trace("   line " + totalCnt + ", parameter " + idx + ": " + data);
                    }
                    // Empty or whitespace-only fields are bound as SQL NULL rather than as text.
                    if (StringUtils.isBlank(data)) {
                        data = null;
                    }
                    // Fields bind to placeholders by position, so the file's field order must
                    // match the column order used in the INSERT.
                    insertSt.setObject(idx++, data);
                }                
                insertSt.addBatch();
                // cnt is the 1-based row count of the current batch; with batchSize 3, the third
                // row makes the test true, the batch runs and cnt restarts at 1.
                if (cnt++ >= batchSize) {
                    cnt = 1;
                    executeInsertBatch(insertSt, batchSize, totalCnt);
                }
                totalCnt++;
            }
            // Flushes the cnt-1 rows still pending, for example 1 row after 7 rows with batch size
            // 3, or an empty batch when the row count is an exact multiple.
            executeInsertBatch(insertSt, cnt - 1, totalCnt);
            // A single commit after all batches means a failure anywhere in the file can roll back
            // every row inserted on this connection.
            conn.commit();
        } catch (SQLException e) {
            LOGGER.error("Failed to load data " + tableToLoad, e);
            silentlyRollbackPartialChanges(tableToLoad, conn);
            throw new SipException("SIP-16135", new Object[]{insertSql == null ? "" : insertSql, e.toString()}, "", e);
        } catch (IOException e) {
            LOGGER.error("Failed to load data " + tableToLoad, e);
            silentlyRollbackPartialChanges(tableToLoad, conn);
            throw new SipException("SIP-16023", "", e, null);
        }
    }

    /**
     * Rollback failures are only logged, so the caller receives the original load error instead.
     */
    private void silentlyRollbackPartialChanges(String tableToLoad, Connection conn) {
        try {
            conn.rollback();
        } catch (SQLException e1) {
            LOGGER.error("Failed to rollback data " + tableToLoad, e1);
        }
    }

    private void truncateTable(DbUploaderHelper uploaderHelper, String tableToLoad) throws DataAccessException {
        if (uploaderHelper.isTruncateFlag()) {
            LOGGER.debug("About to truncate table " + tableToLoad);
            try (Connection connection = uploaderHelper.getConnectionData().getDatabaseConnection()) {
                Deala deala = new Deala(connection);
                deala.truncateTable(tableToLoad);
            } catch (SQLException e) {
                throw new DataAccessException(e, "Failed to truncate table " + tableToLoad);
            }
        } else {
            LOGGER.debug("Table " + tableToLoad + " is not truncated");
        }
    }
    
    private String getInsertSql(List<DbUploaderHelperImpl.ColumnInfo> columnInfos, String tableToLoad ) {
        List<String> columns = new ArrayList<>(columnInfos.size());
        for (DbUploaderHelperImpl.ColumnInfo columnInfo : columnInfos) {
            columns.add(columnInfo.getColumnName());
        }
        // For columns A, B, C and table T this gives INSERT INTO T (A,B,C) VALUES (?,?,?); chop
        // removes the trailing comma left by repeat.
        String insertSql = String.format("INSERT INTO %s (%s) VALUES (%s)", 
                tableToLoad, 
                StringUtils.join(columns.iterator(), ','), 
                StringUtils.chop(StringUtils.repeat("?,", columns.size())));
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Generated insert SQL: " + insertSql);
        }
        return insertSql;
    }

    private int getBatchSize() {
        // This property sets the batch size for every JDBC load regardless of database type, with
        // 1000 used when it is not set.
        int batchSize = AppProperties.getInstance().getIntProperty("cmx.server.mssql_loader_batch_size", 1000);
        LOGGER.debug("Batch size: " + batchSize);
        return batchSize;
    }

    private int[] executeInsertBatch(PreparedStatement insertSt, int processedSize, int totalCnt) throws SQLException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Executing batch.");
        }
        int[] arr = insertSt.executeBatch();
        for (int i = 0; i < arr.length; i++) {
            // -3 is Statement.EXECUTE_FAILED; such rows are only logged, and execution continues
            // without an exception from this check.
            if (arr[i] == -3) {
                int num = totalCnt - processedSize + i + 1;
                LOGGER.error("Failed to execute " + num + " insert");
            }
        }
        return arr;
    }
    
}
