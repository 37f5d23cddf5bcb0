/*
 * Rebuilds records whose data is split over consecutive result-set rows: the first row's data
 * count says how many rows belong to the record, and the readers move the cursor past them, either
 * dropping the rows or joining their data column. The static getData overloads query a strip table
 * for one row id's preferred-key rows, ordered by data row, and join the pieces, padding each
 * piece before the next to 490 characters. The instance readers share a reused buffer and loop
 * counter held in fields, so their state carries between calls on the same instance. The row id
 * helpers parse or read ids and wrap failures in a SipException with code SIP-16105.
 */
package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.quanotro.common.SipException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class DBGetter { // NOPMD
    /**
     * Cleared at the start of each multi-row getData call and reused, so its 5000-character
     * capacity is allocated only once per instance.
     */
    private StringBuilder tsb = new StringBuilder(5000);
    private String temp;
    private int itemp;

    protected static final Logger log = Logger.getLogger(DBGetter.class);

    /**
     * The cursor must sit on a record's first row; it is left on that record's last row, so the
     * caller's next rs.next() reaches the following record. For example, a data count of 3 makes
     * two next() calls.
     */
    public final void skipData(ResultSet rs, int data_count_loc, int ssadata_loc) throws SQLException {
        int row_count = rs.getInt(data_count_loc);

        if (row_count == 1) {
            return;
        }

        for (itemp = 0; itemp < row_count - 1; itemp++) {
            rs.next();
        }
    }

    /**
     * Uses the same cursor contract as skipData, concatenating the data column of every row of the
     * record; for example, count 2 with pieces "AB" and null gives "AB", because a null later
     * piece becomes the empty string.
     */
    public final String getData(ResultSet rs, int data_count_loc, int ssadata_loc) throws SQLException {
        int row_count = rs.getInt(data_count_loc);

        // A single-row record is returned as read, possibly null, and the shared buffer is left
        // untouched.
        if (row_count == 1) {
            return rs.getString(ssadata_loc);
        }

        tsb.setLength(0);
        temp = rs.getString(ssadata_loc);
        tsb.append(temp);

        for (itemp = 0; itemp < row_count - 1; itemp++) {
            rs.next();
            temp = rs.getString(ssadata_loc);

            if (temp == null) {
                temp = "";
            }

            tsb.append(temp);
        }

        return tsb.toString();
    }

    // Joins the data pieces of a record, padding each piece shorter than len with spaces
    // before the next piece is appended.
    private static final String getDataS(ResultSet rs, int row_count, int data_loc, int len) throws SQLException {
        // Pieces longer than len are appended whole, and the last piece gets no padding; with len
        // 490 and a 480-character first piece, 10 spaces go in before the second piece.
        String tempS;
        int numS;
        int numT = 0;

        if (row_count == 1) {
            return rs.getString(data_loc);
        }

        StringBuilder tsb = new StringBuilder(1000);
        tempS = rs.getString(data_loc);
        if (tempS == null) {
            tempS = "";
        }
        tsb.append(tempS);

        for (int i = 0; i < row_count - 1; i++) {
            numS = tempS.length();

            numT = 0;
            if (numS < len) {
                numT = len - numS;
            }
            for (int j = 0; j < numT; j++) {
                tsb.append(" ");
            }

            rs.next();
            tempS = rs.getString(data_loc);

            if (tempS == null) {
                tempS = "";
            }

            tsb.append(tempS);
        }

        return tsb.toString();
    }

    /**
     * Borrows a connection from connData, delegates to the Connection overload, and hands the
     * connection back in the finally block even when the query fails; errors are logged and give
     * null.
     */
    public static String getData(ConnectionData connData, String rowId, final String stripTableName,
            final boolean includeInvalidData) {
        try {
            Connection conn = connData.getDatabaseConnection();
            try {
                return getData(conn, rowId, stripTableName, includeInvalidData);
            } finally {
                connData.endDatabaseConnection(conn);
            }
        } catch (DataAccessException e) {
            log.error(" Exception trying to read rowid " + rowId + " from strip table " + stripTableName + " ", e);
        } catch (SQLException e) {
            log.error(" Exception trying to read rowid " + rowId + " from strip table " + stripTableName + " ", e);
        }
        return null;
    }

    /**
     * Returns null both when no row matches and when the query fails. ORDER BY DATA_ROW keeps the
     * pieces in order for getDataS, and passing includeInvalidData as false adds the INVALID_IND=0
     * filter.
     */
    public static String getData(Connection connection, String rowId, final String stripTableName,
            final boolean includeInvalidData) {
        // quotes in the row id are doubled so it stays a single SQL literal
        String sqlText = "SELECT data_count, ssa_data from " + stripTableName + " WHERE ROWID_OBJECT  = '"
                + String.valueOf(rowId).replace("'", "''")
                + "' AND PREFERRED_KEY_IND = 1 " + (includeInvalidData ? "" : " AND INVALID_IND=0 ")
                + " ORDER BY DATA_ROW";
        try (Statement selectStmt = connection.createStatement();
                ResultSet rs = selectStmt.executeQuery(sqlText)) {
            if (rs.next()) {
                // Column 1 of the first row is data_count and column 2 is ssa_data, so the count
                // from the first row drives how many further rows are read.
                return getDataS(rs, rs.getInt(1), 2, 490);
            }
        } catch (SQLException e) {
            log.error(" Exception trying to read rowid " + rowId + " from strip table " + stripTableName + " ", e);
        }
        return null;
    }

    public final int getRowidFromString(String in) throws SipException {
        try {
            // Surrounding whitespace is trimmed first, so " 42 " parses to 42.
            return Integer.parseInt(in.trim());
        } catch (NumberFormatException e) {
            throw new SipException("SIP-16105", e.getLocalizedMessage(), null, e);
        }
    }

    public final long getRowidFromDB(ResultSet rs, int col) throws SipException {
        try {
            // Per JDBC, an SQL NULL in this column comes back as 0 rather than an error.
            return rs.getLong(col);
        } catch (SQLException e) {
            throw new SipException("SIP-16105", e.getLocalizedMessage(), Integer.valueOf(col), e);
        }
    }

    public void close() throws SipException {
        // intentionally do nothing.
    }
}
