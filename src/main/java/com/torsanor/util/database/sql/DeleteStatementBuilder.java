/*
 * Assembles a DELETE statement from a target table and a WhereClause created for the same
 * SqlStatementBuilderHelper. A table must be set through one of the setTableToDeleteFrom overloads
 * before getSqlStatement or getPreparedStatement is called; otherwise both throw
 * IllegalStateException. getPreparedStatement also records the SQL it prepared, which
 * getPreparedStatementQuery returns afterward.
 */
package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Builds DELETE SQL statements.
 * <p>
 * <b>WARNING:</b> If <code>whereClause</code> is blank, the getSqlStatement() method will generate an SQL statement without a WHERE clause in
 * it. This will cause <b>every</b> record in the table to be deleted.
 */
public class DeleteStatementBuilder implements SqlStatementBuilder, Serializable {

    private static final long serialVersionUID = 4543194454859062267L;

    private SqlStatementBuilderHelper builderHelper;
    private Table deleteFrom = null;
    private WhereClause whereClause;
    private String preparedStatementQuery = null;

    DeleteStatementBuilder(SqlStatementBuilderHelper builderHelper) {
        this.builderHelper = builderHelper;
        this.whereClause = new WhereClause(builderHelper);
    }

    DeleteStatementBuilder(DeleteStatementBuilder deleteStatementBuilder) {
        this.builderHelper = deleteStatementBuilder.builderHelper;
        // The where clause and the table are rebuilt as new objects so the two builders can be
        // changed separately; the last prepared query is not carried over and starts as null.
        this.whereClause = new WhereClause(deleteStatementBuilder.whereClause);
        if (deleteStatementBuilder.deleteFrom != null) {
            this.deleteFrom = new Table(deleteStatementBuilder.deleteFrom);
        }
    }

    public String getSqlStatement() {
        if (deleteFrom == null) {
            throw new IllegalStateException("No table has been specified from which to delete.");
        }
        // Trimming drops the trailing space left when the where clause text is empty, giving e.g.
        // "DELETE FROM T".
        return ("DELETE FROM " + deleteFrom.getTableRepresentation(builderHelper) + " " + whereClause.getWhereClause()).trim();
    }
/**
     * {@inheritDoc}
     */
    public PreparedStatement getPreparedStatement(Connection con) throws SQLException {
        if (deleteFrom == null)
            throw new IllegalStateException("No table has been specified from which to delete.");
        
        // This text is not trimmed, so it is exactly what gets stored in preparedStatementQuery
        // and passed to prepareStatement.
        String sqlString = "DELETE FROM " + deleteFrom.getTableRepresentation(builderHelper) + " " + whereClause.getWhereClause();
        preparedStatementQuery = sqlString;
        return con.prepareStatement(sqlString);
    }
    
    public String getPreparedStatementQuery() {
        return preparedStatementQuery;
    }
    
    public DatabaseType getDatabaseType() {
        return builderHelper.getDatabaseType();
    }
    
    public void setTableToDeleteFrom(String tableName) {
        this.deleteFrom = new Table(tableName);
    }
    
    public void setTableToDeleteFrom(Table table) {
        this.deleteFrom = new Table(table);
    }

    /**
     * Returns the live WhereClause, so conditions added through it appear in the next generated
     * statement; setWhereClause swaps in the given object without copying it.
     */
    public WhereClause getWhereClause() {
        return this.whereClause;
    }
    
    public void setWhereClause(WhereClause whereClause) {
        this.whereClause = whereClause;
    }
}
