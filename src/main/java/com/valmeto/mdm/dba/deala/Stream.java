package com.valmeto.mdm.dba.deala;

import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Read rows from DBMS. The {@link ResultSet} opened by this procedure remains open until {@link #close()} is called.
 * This class also closes the {@link PreparedStatement} which created by this class.
 *
 * This class returns rows to client.
 *
 * @param <T> The type of row this stream returns
 */
public class Stream<T extends Row> implements AutoCloseable {
    private static final Logger LOGGER = LogManager.getLogger(Stream.class);

    /** statement */
    PreparedStatement m_stmt;
    /** result set */
    ResultSet m_rs;

    /** read but not returned row */
    T m_buffer = null;

    /** end of row set? */
    boolean m_eof = false;

    /**
     * class returned by this Stream
     */
    Class m_klass;

    /**
     * Row builder
     */
    RowBuilder m_rowBuilder;

    /**
     * Safety net only: reports and closes a stream that was not closed explicitly.
     */
    @Override
    protected void finalize() throws Throwable {
        if (m_rs != null) {
            LOGGER.error("memory leak. stream is not properly closed");
        }

        if (m_stmt != null) {
            LOGGER.error("memory leak. stream is not properly closed");
        }

        close();
    }

    boolean next() throws SQLException {
        return m_rs.next();
    }

    /**
     * Returns the buffered row if peek() already read one; otherwise reads the next row. Returns
     * null at end.
     */
    public T read() throws SQLException {
        if (m_buffer != null) {
            T row = m_buffer;
            m_buffer = null;
            return row;
        } else {
            T row = peek();
            m_buffer = null;
            return row;
        }
    }

    /**
     * Reads at most one row ahead and keeps it until read(); repeated calls return the same row.
     */
    public T peek() throws SQLException {
        if (m_buffer != null) {
            return m_buffer;
        } else if (m_eof) {
            return null;
        } else {
            // After the first false from next(), m_eof stops any further calls on the result set.
            if (next()) {
                m_buffer = (T) readRow(m_rs);
                return m_buffer;
            } else {
                m_eof = true;
                return null;
            }
        }
    }

    /**
     * Read all rows with particular field value. If another field value or a duplicate key occurs, then reading stops.
     *
     * @param column the name of column to reading
     * @param value the value of column to match
     * @return the list of rows with the column has particular value
     * @throws SQLException if sql operation failed
     */
    public List<Row> readRows(String column, Object value) throws SQLException {
        List<Row> rows = new ArrayList<Row>();

        // check for duplication
        Set<RowFingerprint> keys = new HashSet<RowFingerprint>();

        // Stops without taking the row that differs or repeats a key; it stays buffered for the
        // next read or peek.
        for (;;) {
            Row row = (Row) peek();
            if (row == null) {
                return rows;
            }

            Object field = row.get(column);
            // Null-safe comparison, so a null value matches rows whose column is null.
            if (!UberUtil.safeEqual(field, value)) {
                return rows;
            }

            RowFingerprint key = RowFingerprint.create(row);
            // Rows without a fingerprint are never treated as duplicates.
            if (key != null) {
                if (keys.contains(key)) {
                    return rows;
                }
                keys.add(key);
            }

            rows.add(row);
            read();
        }
    }

    @Override
    public void close() {
        // Closing twice is harmless for the result set and statement, but the row builder's
        // close() runs each time.
        DBUtil.closeQuietly(m_rs);
        DBUtil.closeQuietly(m_stmt);
        m_rowBuilder.close();

        m_rs = null;
        m_stmt = null;
    }

    Row readRow(ResultSet rs) throws SQLException {
        return m_rowBuilder.readRow(rs);
    }
}
