package com.torsanor.util.database;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Helper class for bulk loading using the BCP (Bulk CoPy) utility on Microsoft SQL Server.
 */
public class BcpFormatFile {

    /**
     * Kept in step with columnOrdinals: entry i of each list describes the same host-file field.
     */
    private List columnNames = new LinkedList<String>();
    private List columnOrdinals = new LinkedList<Integer>();
    private String fieldTerminator = "\\t";

    public BcpFormatFile() {
    }

    /**
     * Adds a column whose ordinal follows the last added one (1 for the first column).
     *
     * @param columnName
     */
    public void addColumn(String columnName) {
        // The next ordinal is the last ordinal plus one, not the column count, so addColumn("A",
        // 5) followed by addColumn("B") gives B the ordinal 6.
        int ordinal = 1;
        if (columnOrdinals.size() > 0) {
            ordinal = ((Integer) columnOrdinals.get(columnOrdinals.size() - 1)).intValue();
            ordinal++;
        }
        addColumn(columnName, ordinal);
    }

    /**
     * The ordinal is the 1-based target column in the table, so host fields can be mapped to table
     * columns out of order; duplicates are not checked.
     */
    public void addColumn(String columnName, int ordinal) {
        columnNames.add(columnName);
        columnOrdinals.add(ordinal);
    }

    public void useNullFieldTerminator() {
        fieldTerminator = "\\0";
    }

    /**
     * Writes a non-XML bcp format file with CRLF row endings. Every field is SQLCHAR with no
     * length prefix and a 1000-byte maximum; the last field ends with a newline and all others end
     * with fieldTerminator. With no columns, only the version line and "0" are written.
     */
    public void write(Writer formatFile) throws IOException {
        // 1st row: the version of BCP
        // 2nd row: number of columns
        // other rows: 1-based column number, host file field data type, prefix length, host file data length,
        //             terminator, 1-based column number in the table, column name, collation
        // SQLCHAR - Character (ANSI) data

        int columnCount = columnNames.size();
        // The declared format-file version.
        formatFile.write("8.0\r\n");
        formatFile.write(String.valueOf(columnCount));
        formatFile.write("\r\n");

        int columnNumber = 1;
        Iterator columnNamesIterator = columnNames.iterator();
        Iterator columnOrdinalsIterator = columnOrdinals.iterator();
        while (columnNamesIterator.hasNext()) {
            String columnName = (String) columnNamesIterator.next();
            Integer columnOrdinal = (Integer) columnOrdinalsIterator.next();

            formatFile.write(String.valueOf(columnNumber));

            formatFile.write("\t");
            formatFile.write("SQLCHAR");
            // Prefix Length
            formatFile.write("\t");
            formatFile.write("0");
            // Host File Data Length
            formatFile.write("\t");
            formatFile.write("1000");
            // Terminator (field terminator for every column except the last one)
            formatFile.write("\t");
            // The last field's terminator ends the row, so it must be the row terminator and not
            // the field terminator.
            if (columnNumber == columnCount) {
                formatFile.write("\"\\n\"");
            } else {
                formatFile.write("\"" + fieldTerminator + "\"");
            }
            // Column number in the table
            formatFile.write("\t");
            formatFile.write(columnOrdinal.toString());
            // Column Name 
            formatFile.write("\t");
            formatFile.write(columnName);
            // Collation
            formatFile.write("\t");
            formatFile.write("SQL_Latin1_General_CP1_CI_AS");
            formatFile.write("\r\n");

            columnNumber++;
        }
    }

    /**
     * A PrintWriter never throws IOException while writing, so write errors at this level are not
     * reported; the file is closed even when an exception is thrown.
     */
    public void write(String formatFileName) throws IOException {
        Writer formatFile = null;
        try {
            formatFile = new PrintWriter(new BufferedOutputStream(new FileOutputStream(formatFileName)));
            write(formatFile);
            formatFile.flush();
        } finally {
            if (formatFile != null) {
                formatFile.close();
            }
        }
    }

    public void write(File formatFile) throws IOException {
        write(formatFile.getAbsolutePath());
    }
}
