/*
 * Collects column names through addColumn and renders them as a bcp format file. Every column is
 * declared as SQLCHAR with zero prefix and length, and is terminated by a tab, except the last,
 * which ends with a newline. The Writer overload emits the text, the String overload opens and
 * closes a file around it, and the File overload forwards its absolute path, so all columns must
 * be added before any write.
 */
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
 * 
 *         MsSqlLoaderControlFile implements the LoaderControlFile interface for creation of bcp control files.
 */
public class MsSqlLoaderControlFile implements LoaderControlFile {
    // Column related information is kept in parallel lists.
    private List columnNames = new LinkedList();
    
    private List columnTypes = new LinkedList();
    
    private List columnLengths = new LinkedList();
    
    // ASCII DEL (127).
    private int fieldTerminator = '\177';
    
    private String lineTerminator = null;
    
    @Override
    public void addColumn(String columnName, DataType dataType, int dataLength) {
        // The three lists grow together, so index i in each describes the same column; duplicate
        // names are kept and produce duplicate rows.
        columnNames.add(columnName);
        columnTypes.add(dataType);
        columnLengths.add(Integer.valueOf(dataLength));
    }
    
    public void setFieldTerminator(int fieldTerminator) {
        this.fieldTerminator = fieldTerminator;
    }
    
    public void setLineTerminator(String lineTerminator) {
        this.lineTerminator = lineTerminator;
    }
    
    /**
     * Following is the format being written:
     * 
     * <pre>
     * 
     *  <BCP version>
     *  <number of columns>
     *  
     *   1  SQLCHAR       0      0         &quot;\t&quot;           1 DOID               &quot;&quot;  
     *   2  SQLCHAR       0      0         &quot;\t&quot;           2 DOORIG            &quot;&quot;  
     *   3  SQLCHAR       0      0         &quot;\t&quot;           3 CHILDID            &quot;&quot;  
     *   4  SQLCHAR       0      0         &quot;\n&quot;           4 PARENTID           &quot;&quot;  
     * </pre>
     * 
     **/
    public void write(Writer controlFile) throws IOException {
        // Lines end in CRLF. With no columns, only this line and a count of 0 are written.
        controlFile.write("10.0\r\n");
        controlFile.write(columnNames.size() + "\r\n");
        int columnNumber = 1;
        Iterator columnNamesIterator = columnNames.iterator();
        while (columnNamesIterator.hasNext()) {
            String columnName = (String) columnNamesIterator.next();
            controlFile.write(String.valueOf(columnNumber));
            controlFile.write(" SQLCHAR ");
            controlFile.write(" 0 ");
            controlFile.write(" 0 ");
            controlFile.write(" ");
            
            // The last column is terminated by a newline, the others by a tab.
            if (columnNumber == columnNames.size()) {
                // The backslash is escaped in Java, so the file gets a backslash and an n inside
                // quotes, not a real line break. With columns A and B, the rows read 1 SQLCHAR  0
                // 0  "\t" 1 A "" and 2 SQLCHAR  0  0  "\n" 2 B "".
                controlFile.write("\"\\n\"");
            } else {
                controlFile.write("\"\\t\"");
            }
            controlFile.write(" ");
            
            // The second number repeats the field number, mapping field i to table column i.
            controlFile.write(String.valueOf(columnNumber));
            controlFile.write(" ");
            controlFile.write(columnName);
            controlFile.write(" \"\" \r\n");
            
            columnNumber++;
        }
    }
    
    public void write(String controlFileName) throws IOException {
        Writer controlFile = null;
        try {
            // PrintWriter over a byte stream encodes with the platform default charset. The flush
            // pushes buffered bytes out before close, and the finally block closes the file even
            // when writing throws.
            controlFile = new PrintWriter(new BufferedOutputStream(new FileOutputStream(controlFileName)));
            write(controlFile);
            controlFile.flush();
        } finally {
            if (controlFile != null) {
                controlFile.close();
            }
        }
    }
    
    public void write(File controlFile) throws IOException {
        write(controlFile.getAbsolutePath());
    }
}
