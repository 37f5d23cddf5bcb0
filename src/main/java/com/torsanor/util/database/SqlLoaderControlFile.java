/*
 * Builds the text of a bulk-loader control file for sqlldr and writes it to a Writer, a file name
 * or a File. Callers register columns with addColumn, set the table, input file and options
 * through the setters, and then call one write method. The file-based writes both end in
 * write(Writer), which emits the clauses in a fixed order followed by the column list. Column
 * names, types and lengths sit in three parallel lists that must stay the same length.
 */
package com.torsanor.util.database;

import com.torsanor.util.AppProperties;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SqlLoaderControlFile implements LoaderControlFile
{
    /**
     * Entry n of columnNames, columnTypes and columnLengths describes the same column, and
     * addColumn appends to all three so their indexes never drift apart.
     */
    private List columnNames;
    private List columnTypes;
    private List columnLengths;

    private String targetTable;
    private File inputFile;
    private File badFile;
    private boolean truncate;
    /**
     * Written as two uppercase hex digits in the fields clause, so the default 127 becomes X'7F'.
     */
    private int fieldTerminator;
    /**
     * When set, this is written ahead of an escaped newline as the record terminator; null leaves
     * the infile clause without a str option.
     */
    private String lineTerminator;
    private boolean reenable;
    private boolean lengthInBytes;
    private boolean isUnrecoverable;

    public SqlLoaderControlFile()
    {
        columnNames = new LinkedList();
        columnTypes = new LinkedList();
        columnLengths = new LinkedList();

        targetTable = null;
        inputFile = null;
        badFile = null;
        truncate = true;
        fieldTerminator = 127;// delete character, end of ASCII character set code
        lineTerminator = null;
        reenable = true;
        lengthInBytes = true;
        isUnrecoverable = false;
    }

    /* (non-Javadoc)
	 * @see com.torsanor.util.database.LoaderControlFile#addColumn(java.lang.String, com.torsanor.util.database.DataType, int)
	 */
    public void addColumn(String columnName, DataType dataType, int dataLength)
    {
        this.columnNames.add(columnName);
        this.columnTypes.add(dataType);
        this.columnLengths.add( Integer.valueOf(dataLength) );
    }

    public void setTargetTable(String targetTable)
    {
        this.targetTable = targetTable;
    }

    public void setInputFile(File inputFile)
    {
        this.inputFile = inputFile;
    }

    public void setBadFile(File badFile)
    {
        this.badFile = badFile;
    }

    public void setTruncate(boolean truncate)
    {
        this.truncate = truncate;
    }

    public void setReenable( boolean reenable )
    {
    	this.reenable = reenable;
    }

    public void setUnrecoverable( boolean unrecoverable )
    {
    	this.isUnrecoverable = unrecoverable;
    }

    public void setLengthInBytes( boolean lengthInBytes )
    {
    	this.lengthInBytes = lengthInBytes;
    }

    public void setFieldTerminator(int fieldTerminator)
    {
        this.fieldTerminator = fieldTerminator;
    }

    public void setLineTerminator(String lineTerminator)
    {
        this.lineTerminator = lineTerminator;
    }


    /* (non-Javadoc)
	 * @see com.torsanor.util.database.LoaderControlFile#write(java.io.Writer)
	 */
    public void write( Writer controlFile ) throws IOException
    {
    	// The character set comes from the application properties and falls back to utf8 when the
    	// key is absent.
    	String charSet = AppProperties.getInstance().getProperty("cmx.server.stage.sqlldr.charset", "utf8");

        // write leading clauses
        
        if ( isUnrecoverable )
        {
        	controlFile.write( "UNRECOVERABLE\r\n" );
        }
        controlFile.write( "load data\r\n" );
        
        controlFile.write( "characterset " + charSet + "\r\n"); 
        
        // length semantics: byte or char
        controlFile.write("length ");
        if ( lengthInBytes )
        {
        	controlFile.write("byte\r\n");
        }
        else
        {
        	controlFile.write("char\r\n");
        }
        
        // inputFile must be set before writing, because its path is read unconditionally; the path
        // is wrapped in single quotes.
        controlFile.write( "infile '" + inputFile.getPath() + "' " );
        if( lineTerminator != null )
        {
        	// The doubled backslash puts a literal \n escape in the file. With a terminator of |
        	// the line reads infile 'data.txt' "str '|\n'", so a record ends at | followed by a
        	// newline.
        	controlFile.write( "\"str '" + lineTerminator + "\\n'\"");
        }
        
        controlFile.write("\r\n");

        if ( badFile != null )
        {
            controlFile.write( "badfile '" + badFile.getPath() + "'\r\n" );
        }

        // With truncate the target table is emptied before loading; otherwise rows are appended.
        if ( truncate )
        {
            controlFile.write( "truncate\r\n" );
        }
        else
        {
            controlFile.write( "append\r\n" );
        }
        controlFile.write( "into table\r\n" );

        // write target table
        controlFile.write( targetTable );

        // write reenable clause
        if ( reenable )
        {
            controlFile.write( "\r\nreenable" );
        }

        // write fields terminated by clause
        controlFile.write( "\r\nfields terminated by X'"
            + String.format( "%02X", Integer.valueOf( fieldTerminator ) ) + "'"
            + "\r\ntrailing nullcols\r\n"
            );

        // write column name list
        controlFile.write( "( " );
        // i counts columns from 1 so that a comma follows every column but the last. With three
        // columns, commas follow only the first and second; with no columns the list comes out as
        // "(  )".
        int i = 1;
        // The three iterators advance together, one element each per pass, which relies on the
        // lists having equal length.
        Iterator itNames = columnNames.iterator();
        Iterator itTypes = columnTypes.iterator();
        Iterator itLengths = columnLengths.iterator();
        while ( itNames.hasNext() )
        {
            String columnName = (String) itNames.next();
            DataType dataType = (DataType) itTypes.next();
            Integer dataLength = (Integer) itLengths.next();

            controlFile.write( columnName );

            // A type matching none of these branches gets no datatype clause, leaving only the
            // bare column name; dates and timestamps share the yyyy/mm/dd hh24:mi:ss mask.
            if ( dataType.isDate() )
            {
                controlFile.write( " date 'yyyy/mm/dd hh24:mi:ss'" );
            }
            else if ( dataType.isString() )
            {
                // Only string columns use the stored length: a length of 40 yields char( 40 ).
                controlFile.write( " char( " + dataLength + " )" );
            }
            else if ( dataType == DataType.INT )
            {
                controlFile.write( " integer external" );
            }
            else if ( dataType.isTimestamp() )
            {
                controlFile.write( " timestamp 'yyyy/mm/dd hh24:mi:ss'" );
            }

            // write comma except after last column name
            if ( i < columnNames.size() )
            {
                controlFile.write( ", " );
            }
            i++;
        }
        controlFile.write( " )" );

    }

    /* (non-Javadoc)
	 * @see com.torsanor.util.database.LoaderControlFile#write(java.lang.String)
	 */
    public void write( String controlFileName ) throws IOException
    {
        Writer controlFile = null;
        try
        {
            // FileOutputStream creates or overwrites the named file; if it fails, controlFile
            // stays null and the finally block skips close.
            controlFile = new PrintWriter( new BufferedOutputStream( new FileOutputStream(controlFileName) ) );

              write( controlFile );

            // Flushing pushes the buffered text out before closing; the finally block still closes
            // the stream when writing throws.
            controlFile.flush();
        }
        finally
        {
              if( controlFile != null )
              {
                controlFile.close();
              }
        }
    }

    /* (non-Javadoc)
	 * @see com.torsanor.util.database.LoaderControlFile#write(java.io.File)
	 */
    public void write( File controlFile ) throws IOException
    {
        // Delegates through the absolute path, so a relative File resolves against the working
        // directory.
        write( controlFile.getAbsolutePath() );
    }

}
