/*
 * Finds the source key of the base object record's cross-reference row that came from the system
 * recorded in the base object's LAST_ROWID_SYSTEM. It also returns that system's name and the base
 * object's LAST_UPDATE_DATE. constructQuery adds joins and one bound comparison on the base object
 * row id. bindParameters must then be run on the prepared statement to fill that single
 * placeholder.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Query for locating PKEY_SRC_OBJECT and the system of the xref matching the base object's LAST_ROWID_SYSTEM.
 * The base object ROWID_OBJECT is bound as a parameter.
 */
public class QueryCriteriaLastXref extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase,
        QueryCriteriaBoundParameters {
    private String boName;
    private String rowidObject;

    public QueryCriteriaLastXref(String boName, String rowidObject) {
        this.boName = boName;
        this.rowidObject = rowidObject;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        Table boTable = new Table(boName, "bo");
        Table xrefTable = new Table(boName + TableType.XREF.getTableSuffix(), "x");
        Table systemTable = new Table("C_REPOS_SYSTEM", "s");

        selectStatementToModify.addToSelectList(new Column[] {new SimpleColumn("bo", "LAST_UPDATE_DATE"), new SimpleColumn("x", "PKEY_SRC_OBJECT"),
                new SimpleColumn("s", "SYSTEM_NAME")});

        // The second condition limits the cross-reference rows to the one whose system equals the
        // base object's LAST_ROWID_SYSTEM. Without it, every cross-reference row of the record
        // would be returned.
        final Join join = new Join(JoinType.INNER, boTable, xrefTable, new SimpleColumn("bo", "ROWID_OBJECT"), new SimpleColumn("x", "ROWID_OBJECT"));
        join.addCondition(new SimpleColumn("bo", "LAST_ROWID_SYSTEM"), new SimpleColumn("x", "ROWID_SYSTEM"));
        selectStatementToModify.addJoin(join);
        selectStatementToModify.addJoin(new Join(JoinType.INNER, boTable, systemTable, new SimpleColumn("x", "ROWID_SYSTEM"), new SimpleColumn("s", "ROWID_SYSTEM")));
        // Reuses the WHERE-only overload, so both entry points produce the same single placeholder
        // on bo.ROWID_OBJECT.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause) {
        whereClause.addBoundComparison(new SimpleColumn("bo", "ROWID_OBJECT"), ComparisonOperator.EQUALS);
    }

    public void bindParameters(PreparedStatement ps) throws SQLException {
        // Fills placeholder index 1, the only one the WHERE clause adds. The row id is padded by
        // StringUtil.padRowid before binding.
        ps.setString(1, StringUtil.padRowid(rowidObject));
    }
}
