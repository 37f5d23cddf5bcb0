package com.torsanor.util.database.sql;

import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Builds an UPDATE in one of two ways: as literal SQL from addValueToSet calls, or as a
 * PreparedStatement with one ? per addColumn column. The two keep separate state, so each path
 * ignores what the other was given.
 */
public class UpdateStatementBuilder implements SqlStatementBuilder, Serializable {

    private static final long serialVersionUID = 6969430741973450181L;

    private SqlStatementBuilderHelper builderHelper;
    private WhereClause whereClause;
    private Table tableToUpdate = null;
    /**
     * SET assignments already rendered to text, comma-separated, in call order.
     */
    private StringBuffer valuesToSet = new StringBuffer();
    /**
     * Columns for the prepared form; parameter i+1 binds the column at index i.
     */
    private ArrayList columns = new ArrayList(20);

    /**
     * Set only by getPreparedStatement and null until it is first called.
     */
    private String preparedStatementQuery = null;

    /**
     * Constructor for UpdateStatementBuilder.
     */
    UpdateStatementBuilder(SqlStatementBuilderHelper builderHelper) {
        this.builderHelper = builderHelper;
        this.whereClause = new WhereClause(builderHelper);
    }

    // Copy constructor
    UpdateStatementBuilder(UpdateStatementBuilder updateStatementBuilder) {
        // Copies the table, the WHERE clause and the SET text. The column list is a new list
        // holding the same Column objects, and the helper is shared.
        if (updateStatementBuilder.tableToUpdate != null) {
            tableToUpdate = new Table(updateStatementBuilder.tableToUpdate);
        }
        this.valuesToSet = new StringBuffer(updateStatementBuilder.valuesToSet.toString());
        this.columns = new ArrayList(updateStatementBuilder.columns);
        this.whereClause = new WhereClause(updateStatementBuilder.whereClause);
        builderHelper = updateStatementBuilder.builderHelper;
    }

    /**
     * For example, two calls give "A = 1, B = 'x'".
     */
    private void _addValueToSet(String column, String value) {
        if (valuesToSet.length() > 0) {
            valuesToSet.append(", ");
        }

        valuesToSet.append(column);
        valuesToSet.append(" = ");
        valuesToSet.append(value);
    }

    @Override
    public String getSqlStatement() {
        // Requires a table and at least one value to set.
        if (tableToUpdate == null) {
            throw new IllegalStateException("You need to specify a table to UPDATE");
        } else if (valuesToSet.length() == 0) {
            throw new IllegalStateException("You need to specify value to set.");
        }

        StringBuffer updateStatement = new StringBuffer();
        // Create UPDATE part of query
        updateStatement.append("UPDATE ");
        updateStatement.append(tableToUpdate.getTableRepresentation(builderHelper));
        updateStatement.append(' ');

        // Create SET part of query
        updateStatement.append("SET ");
        updateStatement.append(valuesToSet.toString());
        updateStatement.append(' ');

        // Append the WHERE part of the query
        updateStatement.append(whereClause.getWhereClause());

        // trim drops the trailing space when the WHERE clause is empty, giving for example "UPDATE
        // T SET A = 1".
        return updateStatement.toString().trim();
    }

    @Override
    public PreparedStatement getPreparedStatement(Connection connection) throws SQLException {

        if (columns.size() == 0) {
            throw new IllegalStateException("You need to specify columns to update using addColumn()");
        } else if (tableToUpdate == null) {
            throw new IllegalStateException("You need to specify a table to UPDATE");
        }

        StringBuffer updateStatement = new StringBuffer();
        // Create UPDATE part of query
        updateStatement.append("UPDATE ");
        updateStatement.append(tableToUpdate.getTableRepresentation(builderHelper));
        updateStatement.append(' ');

        // Create SET part of query
        updateStatement.append("SET ");

        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                updateStatement.append(", ");
            }
            Column columnRep = (Column)columns.get(i);
            // Each column becomes "col=?", so parameter indexes follow addColumn order starting at
            // 1.
            updateStatement.append(columnRep.getColumnRepresentation(builderHelper) + "=?");
        }
        updateStatement.append(' ');

        // Append the WHERE part of the query
        updateStatement.append(whereClause.getWhereClause());

        String sqlString = updateStatement.toString();
        // Kept for getPreparedStatementQuery. It is not trimmed, so it ends with a space when
        // there is no WHERE clause.
        preparedStatementQuery = sqlString;
        return connection.prepareStatement(sqlString);
    }

    @Override
    public String getPreparedStatementQuery() {
        return preparedStatementQuery;
    }

    @Override
    public DatabaseType getDatabaseType() {
        return builderHelper.getDatabaseType();
    }

    /**
     * @return A representation of the WHERE clause -- this is the actual object!
     */
    public WhereClause getWhereClause() {
        // Changing the returned object changes this builder's WHERE clause.
        return this.whereClause;
    }

    /**
     * Sets the WHERE clause for the query
     *
     * @param whereClause The WHERE clause
     */
    public void setWhereClause(WhereClause whereClause) {
        // Stores a copy, so later changes to the argument are not seen.
        this.whereClause = new WhereClause(whereClause);
    }

    /**
     * Sets the table to update.
     *
     * @param tableToUpdate The table to update.
     */
    public void setTableToUpdate(Table tableToUpdate) {
        this.tableToUpdate = new Table(tableToUpdate);
    }

    /**
     * Sets the table to update.
     *
     * @param nameOfTableToUpdate The table to update.
     */
    public void setTableToUpdate(String nameOfTableToUpdate) {
        // Table rejects names containing a space with IllegalArgumentException.
        this.tableToUpdate = new Table(nameOfTableToUpdate);
    }

    /**
     * Adds the columns to update
     *
     * @param columnRep The column representation to add to the query
     */
    public void addColumn(Column columnRep) {
        columns.add(columnRep);
    }

    /**
     * Adds the columns to update
     *
     * @param columnName The name of a column to add to the query
     */
    public void addColumn(String columnName) {
        addColumn(new SimpleColumn(columnName));
    }

    /**
     * Adds a value to set in a column.
     *
     * @param columnRep The column representation to SET
     * @param value The value for this column
     */
    public void addValueToSet(Column columnRep, String value) {
        // A null value becomes SQL NULL, not a quoted string.
        if (value == null) {
            this.addValueToSetToNull(columnRep);
        } else {
            // The value is passed through prepareStringForSql and wrapped in quotes. The column
            // expression is inserted as rendered.
            this._addValueToSet(columnRep.getColumnRepresentation(builderHelper), "\'" +
                                                                                  builderHelper.prepareStringForSql(value) +
                                                                                  "\'");
        }
    }

    /**
     * Adds a value to set in a column.
     *
     * @param columnName The column to SET
     * @param value The value for this column
     */
    public void addValueToSet(String columnName, String value) {
        this.addValueToSet(new SimpleColumn(columnName), value);
    }

    /**
     * Adds a value to set in a column.
     *
     * @param columnName The column to SET
     * @param value The value for this column
     */
    public void addValueToSet(String columnName, Object value) {
        // Goes through the Object overload, which dispatches on the runtime type.
        this.addValueToSet(new SimpleColumn(columnName), value);
    }

    /**
     * Adds a value to set in a column.
     *
     * @param columnRep The column representation to SET
     * @param value The value for this column
     */
    public void addValueToSet(Column columnRep, int value) {
        this._addValueToSet(columnRep.getColumnRepresentation(builderHelper),
                            String.valueOf(value));
    }

    /**
     * Adds a value to set in a column.
     *
     * @param columnName The column to SET
     * @param value The value for this column
     */
    public void addValueToSet(String columnName, int value) {
        this.addValueToSet(new SimpleColumn(columnName), value);
    }

    /**
     * Adds a value to set in a column.
     *
     * @param columnRep The column representation to SET
     * @param value The value for this column
     */
    public void addValueToSet(Column columnRep, long value) {
        this._addValueToSet(columnRep.getColumnRepresentation(builderHelper),
                            String.valueOf(value));
    }

    /**
     * Adds a value to set in a column.
     *
     * @param columnName The column to SET
     * @param value The value for this column
     */
    public void addValueToSet(String columnName, long value) {
        addValueToSet(new SimpleColumn(columnName), value);
    }
    
    /**
     * Adds a value to set in a column.
     *
     * @param columnName The column to SET
     * @param value The value for this column
     */
    public void addValueToSet(String columnName, Number value) {
        this.addValueToSet(new SimpleColumn(columnName), value);
    }
    /**
     * Adds a value to set in a column.
     *
     * @param columnRep The column representation to SET
     * @param value The value for this column
     */
    public void addValueToSet(Column columnRep, float value) {
        // Written with String.valueOf, so 1.5f gives 1.5 and very large or small values use
        // exponent form such as 1.0E10.
        this._addValueToSet(columnRep.getColumnRepresentation(builderHelper),
                            String.valueOf(value));
    }

    /**
     * Adds a value to set in a column.
     *
     * @param columnName The column to SET
     * @param value The value for this column
     */
    public void addValueToSet(String columnName, float value) {
        this.addValueToSet(new SimpleColumn(columnName), value);
    }

    /**
     * Adds a value to set in a column.
     *
     * @param columnRep The column representation to SET
     * @param value The value for this column
     */
    public void addValueToSet(Column columnRep, Date value) {
        if (value == null) {
            this.addValueToSetToNull(columnRep);
        } else {
            this._addValueToSet(columnRep.getColumnRepresentation(builderHelper),
                                builderHelper.createDateRepresentation(value));
        }
    }

    /**
     * Adds a value to set in a column.
     *
     * @param columnName The column to SET
     * @param value The value for this column
     */
    public void addValueToSet(String columnName, Date value) {
        this.addValueToSet(new SimpleColumn(columnName), value);
    }

    /**
     * Adds a value to set in a column.
     *
     * @param columnRep The column representation to SET
     * @param value The value for this column
     */
    public void addValueToSet(Column columnRep, double value) {
        this._addValueToSet(columnRep.getColumnRepresentation(builderHelper),
                            String.valueOf(value));
    }
    
    /**
     * Adds a value to set in a column.
     *
     * @param columnRep The column representation to SET
     * @param value The value for this column
     */
    public void addValueToSet(Column columnRep, Number value) {
        // A null Number is written as the bare word null.
        this._addValueToSet(columnRep.getColumnRepresentation(builderHelper),
                            String.valueOf(value));
    }    

    /**
     * Any type not listed is written as its quoted String.valueOf text. A null value reaches the
     * String overload and becomes NULL.
     */
    public void addValueToSet(Column column, Object value) {
        if (value instanceof String) {
            addValueToSet(column, (String)value);
        } else if (value instanceof Date) {
            addValueToSet(column, (Date)value);
        } else if (value instanceof Number) {
            addValueToSet(column, (Number)value);
        } else if (value instanceof SelectStatementBuilder) {
            addValueToSet(column, (SelectStatementBuilder)value);
        } else {
            addValueToSet(column, value == null ? null : String.valueOf(value));
        }
    }

    /**
     * Adds a value to set in a column.
     *
     * @param columnName The column to SET
     * @param value The value for this column
     */
    public void addValueToSet(String columnName, double value) {
        this.addValueToSet(new SimpleColumn(columnName), value);
    }

    /**
     * Sets the value to update as a sub-query.
     *
     * @param columnRep The column representation to SET
     * @param subQuery An SELECT query to be used as value for this column
     */
    public void addValueToSet(Column columnRep, SelectStatementBuilder subQuery) {
        // The sub-query's SQL is generated now, so later changes to subQuery are not reflected.
        this._addValueToSet(columnRep.getColumnRepresentation(builderHelper),
                            "( " + subQuery.getSqlStatement() + " )");
    }

    /**
     * Sets the value to update as a sub-query.
     *
     * @param columnName The column to SET
     * @param subQuery An SELECT query to be used as value for this column
     */
    public void addValueToSet(String columnName, SelectStatementBuilder subQuery) {
        this.addValueToSet(new SimpleColumn(columnName), subQuery);
    }

    /**
     * Adds the current date/time to set in a column.
     *
     * @param columnRep The column representation to SET
     */
    public void addValueToSetToToday(Column columnRep) {
        this._addValueToSet(columnRep.getColumnRepresentation(builderHelper),
                            builderHelper.getTodayRepresentation(DataType.DATE));
    }

    /**
     * Adds the current date/time to set in a column.
     *
     * @param columnName The column to SET
     */
    public void addValueToSetToToday(String columnName) {
        this.addValueToSetToToday(new SimpleColumn(columnName));
    }

    /**
     * Adds a NULL value to set in a column.
     *
     * @param columnRep The column representation to SET
     */
    public void addValueToSetToNull(Column columnRep) {
        this._addValueToSet(columnRep.getColumnRepresentation(builderHelper),
                            "NULL");
    }

    /**
     * Adds a NULL value to set in a column.
     *
     * @param columnName The column to SET
     */
    public void addValueToSetToNull(String columnName) {
        this.addValueToSetToNull(new SimpleColumn(columnName));
    }

    // Sets the column to its current value plus incrementBy.
    public void addValueToIncrement(Column columnRep, int incrementBy) {
        // For example, COUNTER with 1 gives "COUNTER = COUNTER + 1", and -1 gives "COUNTER =
        // COUNTER + -1".
        this._addValueToSet(columnRep.getColumnRepresentation(builderHelper),
                            columnRep.getColumnRepresentation(builderHelper) + " + " +
                            incrementBy);
    }

    public void addValueToIncrement(String columnName, int incrementBy) {
        this.addValueToIncrement(new SimpleColumn(columnName), incrementBy);
    }

    /**
     * Counts only literal SET values; columns added with addColumn do not count.
     */
    public boolean hasValuesToSet() {
        return valuesToSet.length() > 0;
    }

}
