package com.valmeto.mdm.dba.deala;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class reads the row data from a result set returned by a query. The purpose of this class is to provide a
 * object for the row.
 */
abstract class RowBuilder {

    /**
     * Read the current row from a {@link ResultSet} and return it as a {@link Row} object.
     * 
     * @param rs the result set to read data from
     * @return the row object which must be a subclass of {@link Row}
     * @throws SQLException if getting data from the result set failed
     */
    abstract Row readRow(ResultSet rs) throws SQLException;

    /**
     * called when the corresponding statement is finished, e.g. cleanup resources.
     */
    void close() {}
}
