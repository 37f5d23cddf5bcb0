package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * Settings for exporting a query result to a delimited text file, together with the column
 * metadata and row count that are read back after execution.
 */
public interface ExecutionObjectDataToFile extends DataAccessExecutionObject
{
    void setTableToExport(String tableToExport);


    void setQueryForDataToExport(SelectStatementBuilder queryForDataToExport);


    void setExportFile(File exportFile);


    void setDateFormatter(SimpleDateFormat dateFormatter);


    /**
     * Sets a single-character separator that is written after every field.
     */
    void setFieldTerminator(char fieldTerminator);


    /**
     * Sets the separator written after every field; null means no separator is written.
     */
    void setFieldTerminator(String fieldTerminator);


    /**
     * After the execution of the SQL statement, this property gets the names of
     * all the columns of the resultset processed.
     */
    String[] getColumnNames();


    /**
     * After the execution of the SQL statement, this property gets the class names of
     * all the columns of the resultset processed.
     */
    String[] getColumnClassNames();


    /**
     * Get/set the custom where clause to select the data to be exported.<br>
     * If this property is not defined, no where clauses will be processed.<br>
     * A typical example of a where clause is: "column='DATA' AND
     * column2=100".
     */
    String getWhereClause();


    /**
     * Text is added to the where clause as given, with no quoting; blank or null means no filter.
     */
    void setWhereClause(String whereClause);

    /**
     * Get/set the distinct flag
     */
    boolean getDistinct();

    /**
     * When true, the generated query selects distinct rows.
     */
    void setDistinct(boolean distinct);

    /**
     * Set the string to be written at the end of each record<br>
     * Default is "\n"
     * @param recordTerminator - string record terminator to write at the end of each record
     */
    void setRecordTerminator(String recordTerminator);

    /**
     * Get the string to be written at the end of each record<br>
     * @return String - the record terminator.
     */
    String getRecordTerminator();

    /**
     * Get the raw SQL statement to execute.
     * @return SQL statement to execute
     */
    String getRawSql();

    /**
     * Sets the SQL statement to execute
     * @param rawSql - statement to execute
     */
    void setRawSql(String rawSql);

    /**
     * After the execution, this property gets the numbers of rows written to the export file
     */
    int getRowCountExecuted();
}
