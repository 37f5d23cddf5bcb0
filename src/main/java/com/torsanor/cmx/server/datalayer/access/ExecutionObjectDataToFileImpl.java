/*
 * Runs a SELECT and writes its rows to a UTF-8 text file as records of terminated fields. The SQL
 * comes from rawSql if set; otherwise it comes from a supplied SelectStatementBuilder or a new one
 * over tableToExport, with optional DISTINCT and extra where text, and the result is stored back
 * into rawSql. performExecution captures column names and class names from the result metadata. It
 * then writes each row, formatting dates with dateFormatter and flattening line breaks in strings.
 * Afterwards the getters expose the column arrays, the row count and the SQL used.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.io.IORuntimeException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import org.apache.log4j.Category;

/**
 * ExectionObject employed to write data to text files<br>
 * This execution object will built and select SQL statements against the
 * databases and send the results to a text file
 *
 *
 */
public class ExecutionObjectDataToFileImpl extends
        DataAccessExecutionObjectAdapter implements
        DataAccessExecutionObjectControl, ExecutionObjectDataToFile
{

    /**
     * Used only when neither rawSql nor queryForDataToExport is set.
     */
    private String              tableToExport;

    /**
     * Caller-supplied builder. DISTINCT and the where text are applied to this object itself, so
     * every execution that builds SQL changes it.
     */
    private SelectStatementBuilder queryForDataToExport = null;

    private File                exportFile;

    /**
     * Applied to every Timestamp or Date value, so it must be set whenever the result has DATE or
     * timestamp columns holding non-null values.
     */
    private SimpleDateFormat    dateFormatter;

    /**
     * Filled from the result metadata on each execution and null before the first one.
     */
    private String[]            columnNames = null;

    private String[]            columnClassNames = null;

    /**
     * Written after every field, including the last one of a record; null writes no separator at
     * all.
     */
    private String              fieldTerminator = "\t"; //$NON-NLS-1$

    /**
     * Written after each record; with null nothing is written and consecutive records run
     * together.
     */
    private String              recordTerminator = "\n"; //$NON-NLS-1$

    private String              whereClause = null;

    private boolean             distinct = false;

    /**
     * Reset to zero at the start of each execution and incremented for every row read.
     */
    private int                 rowCount = 0;

    /**
     * When set before execution it is used verbatim and the builder fields are ignored; when null,
     * the generated SQL is stored here.
     */
    private String              rawSql;


    private static Category     log =
        Category.getInstance(ExecutionObjectDataToFileImpl.class);

    public ExecutionObjectDataToFileImpl()
    {
        this.setType(ExecutionObjectType.EXECUTE_PROCEDURE);
    }


    /**
     * {@inheritDoc}
     *
     */
    protected void performExecution(Connection connection) throws SQLException
    {
        // Reset first so that a failed run reports only the rows written during that run.
        this.rowCount = 0;

        try
        {
            // Because the generated SQL is stored in rawSql, a second execution reuses it. Later
            // changes to the table, builder, distinct flag or where clause take effect only if
            // rawSql is set back to null.
            if (this.rawSql == null) {
                SelectStatementBuilder queryForDataToExport = null;
                // Create the query
                if (this.queryForDataToExport == null)
                {
                    queryForDataToExport =
                        this.getSqlBuilderFactory()
                            .createSelectStatementBuilder();
                    // The default builder reads from tableToExport alone.
                    queryForDataToExport.addToFromList(this.tableToExport);
                }
                else
                    queryForDataToExport = this.queryForDataToExport;

                // Add the distinct clause if necessary
                if (this.distinct) {
                    queryForDataToExport.selectDistinct();
                }
                // Add any filter in the where clause
                if ((this.whereClause != null)
                    && (this.whereClause.trim().length() > 0))
                {
                    // Null or blank where text is skipped; otherwise the text is added as given to
                    // the builder's where clause.
                    queryForDataToExport.getWhereClause().addToClause(
                        this.whereClause);
                }

                this.rawSql = queryForDataToExport.getSqlStatement();

            }
            Statement statement = null;
            ResultSet queryResult = null;

            try
            {

                statement = connection.createStatement();
                // The outer finally closes the statement and result set; the connection belongs to
                // the caller and stays open.
                queryResult = statement.executeQuery(this.rawSql);

                //Add information for the Metadata
                ResultSetMetaData metaData = queryResult.getMetaData();
                // The arrays are indexed from 0 while JDBC columns start at 1, hence i + 1.
                this.columnNames = new String[metaData.getColumnCount()];
                this.columnClassNames = new String[metaData.getColumnCount()];
                for (int i = 0; i < this.columnNames.length; i++) {
                    this.columnNames[i] = metaData.getColumnName(i + 1);
                    this.columnClassNames[i] = metaData.getColumnClassName(i + 1);
                }

                // Export every row
                Writer outputFile = null;
                try
                {
                    // FileOutputStream without append truncates an existing file, and the output
                    // is UTF-8 whatever the platform default is.
                    outputFile = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(this.exportFile), "UTF-8")); //$NON-NLS-1$

                    ResultSetMetaData resultSetMetaData = queryResult.getMetaData();

                    while (queryResult.next())
                    {
                        this.rowCount++;
                        for (int i = 1; i <= this.columnNames.length; i++)
                        {
                            Object data;
                            int columnType = resultSetMetaData.getColumnType(i);
                            // BINARY columns are read as strings and DATE columns as timestamps,
                            // so a time of day stored in a DATE is kept and passes through the
                            // date formatter.
                            if(columnType == java.sql.Types.BINARY)
                            {
                                data = queryResult.getString(i);
                            }
                            else if (columnType==java.sql.Types.DATE)
                                data = queryResult.getTimestamp(i);
                            else
                                data = queryResult.getObject(i);

                            // A null writes nothing, but its terminator still follows, so every
                            // record keeps its column count. With a tab terminator the row a,
                            // null, 5 becomes a, tab, tab, 5, tab, then the record terminator.
                            if (data != null)
                            {
                                // Both java.sql types extend java.util.Date, which the formatter
                                // accepts.
                                if ((data instanceof Timestamp) || (data instanceof Date))
                                {
                                    outputFile.write(this.dateFormatter
                                        .format((java.util.Date) data));
                                }
                                else if(data instanceof String)
                                {
                                    // Strings are flattened so that an embedded line break cannot
                                    // split a record.
                                    outputFile.write(processString((String) data));
                                }
                                else
                                {
                                    // Numbers and all other objects are written through toString,
                                    // with no locale formatting.
                                    outputFile.write(data.toString());
                                }
                            }
                            if (this.fieldTerminator != null)
                                outputFile.write(this.fieldTerminator);
                        }

                        // Add the record terminator
                        if (this.recordTerminator != null)
                            outputFile.write(this.recordTerminator);

                        // Progress is logged every 10,000 rows, that is at row 10000, 20000 and so
                        // on.
                        if ((this.rowCount % 10000) == 0)
                            log.debug("Rows written to file: " + this.rowCount); //$NON-NLS-1$
                    }
                }
                finally
                {
                    if (outputFile != null)
                    {
                        // Closing flushes the buffered writer, so rows already written stay in the
                        // file even when the loop fails part way through.
                        outputFile.close();
                    }
                }
            }
            finally
            {
                // Null is passed for the connection, so only the statement and the result set are
                // closed.
                DBUtil.closeQuietly(null, statement, queryResult);
            }
        }
        catch (IOException e)
        {
            // I/O failures on the export file are wrapped in an unchecked IORuntimeException that
            // carries this object and the connection; an SQLException passes through unchanged.
            throw new IORuntimeException(
                "SIP-10302", null, this + " " + connection, e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Drops every carriage return and turns every line feed into a space. A value with a CR LF
     * pair between a and b becomes a b, and so does one with a lone LF.
     */
    private String processString(String string)
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < string.length(); i++)
        {
            char c = string.charAt(i);
            if(c == '\r')
            {
                // We are ignoring carriage return
            }
            else if(c == '\n')
            {
                buffer.append(' ');
            }
            else
            {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }


    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#setTableToExport(java.lang.String)
     */
    public void setTableToExport(String tableToExport)
    {
        this.tableToExport = tableToExport;
    }


    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#setQueryForDataToExport(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    public void setQueryForDataToExport(
        SelectStatementBuilder queryForDataToExport)
    {
        this.queryForDataToExport = queryForDataToExport;
    }


    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile
     *      #setExportFile(java.io.File)
     */
    public void setExportFile(File exportFile)
    {
        this.exportFile = exportFile;
    }


    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#setDateFormatter(java.text.SimpleDateFormat)
     */
    public void setDateFormatter(SimpleDateFormat dateFormatter)
    {
        this.dateFormatter = dateFormatter;
    }


    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#setFieldTerminator(char)
     */
    public void setFieldTerminator(char fieldTerminator)
    {
        // Stores the char as a one-character string, replacing any earlier terminator.
        this.fieldTerminator = new String(new char[] { fieldTerminator });
    }


    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#setFieldTerminator(java.lang.String)
     */
    public void setFieldTerminator(String fieldTerminator)
    {
        this.fieldTerminator = fieldTerminator;
    }


    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#getColumnNames()
     */
    public String[] getColumnNames()
    {
        // Returns the field as held, which is null before the first execution.
        return this.columnNames;
    }


    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#getColumnClassNames()
     */
    public String[] getColumnClassNames()
    {
        return this.columnClassNames;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#getWhereClause()
     */
    public String getWhereClause()
    {
        return this.whereClause;
    }


    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#setWhereClause(java.lang.String)
     */
    public void setWhereClause(String whereClause)
    {
        this.whereClause = whereClause;
    }


    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#getDistinct()
     */
    public boolean getDistinct()
    {
      return this.distinct;
    }


    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#setDistinct(boolean)
     */
    public void setDistinct(boolean distinct)
    {
      this.distinct = distinct;
    }


    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#getRowCountExecuted()
     */
    public int getRowCountExecuted()
    {
        // Counts the rows read and written by the most recent execution.
        return this.rowCount;
    }


    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#setRecordTerminator(java.lang.String)
     */
    public void setRecordTerminator(String recordTerminator)
    {
      this.recordTerminator = recordTerminator;
    }


    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile#getRecordTerminator()
     */
    public String getRecordTerminator()
    {
        return this.recordTerminator;
    }


    /**
     * {@inheritDoc}
     */
    public String getRawSql() {
        // After an execution that built its SQL, returns that generated statement.
        return this.rawSql;
    }


    /**
     * {@inheritDoc}
     */
    public void setRawSql(String rawSql) {
        this.rawSql = rawSql;
    }
}
