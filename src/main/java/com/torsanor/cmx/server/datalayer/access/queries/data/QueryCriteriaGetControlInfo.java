/*
 * Builds a select on a base object's control table that returns, for one record, ROWID_OBJECT plus
 * four tracking columns for each requested column. constructQuery fills the caller's
 * SelectStatementBuilder and leaves one ROWID_OBJECT placeholder. bindParameters must then fill
 * that placeholder with the padded rowid. The entry point that builds only a WHERE clause throws
 * instead of building anything.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class QueryCriteriaGetControlInfo extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {
    private ReposBaseObject baseObject;
    /**
     * Raw list whose elements are cast to ReposColumn while the query is built, so an element of
     * any other type fails there with ClassCastException.
     */
    private List baseObjectColumnNames;
    private String rowidObject;

    
    public QueryCriteriaGetControlInfo(ReposBaseObject baseObject, List baseObjectColumnNames, String rowidObject) {
        this.baseObject = baseObject;
        this.rowidObject = rowidObject;
        this.baseObjectColumnNames = baseObjectColumnNames;
    }

    
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        selectStatementToModify.addToSelectList("ROWID_OBJECT");
        
        
        // An empty list gives a select of ROWID_OBJECT alone. Each column X adds X_LUD, X_LRS,
        // X_SRX and X_OTS in that order, so a two-column list gives nine select items.
        for (Iterator it = baseObjectColumnNames.iterator(); it.hasNext();) {
            ReposColumn column = (ReposColumn) it.next();
            String columnName = column.getPhysicalName();
            selectStatementToModify.addToSelectList(columnName + "_LUD");
            selectStatementToModify.addToSelectList(columnName + "_LRS");
            selectStatementToModify.addToSelectList(columnName + "_SRX");
            selectStatementToModify.addToSelectList(columnName + "_OTS");
        }
       
        // The control table name is the base object's physical name with the CONTROL table suffix
        // appended.
        selectStatementToModify.addToFromList(baseObject.getPhysicalName() + TableType.CONTROL.getTableSuffix());
        selectStatementToModify.getWhereClause().addBoundComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS);
    }
    
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }

    public void bindParameters(PreparedStatement ps) throws SQLException {
        // Index 1 matches the single ROWID_OBJECT placeholder added in constructQuery, and the
        // rowid is padded before it is bound.
        ps.setString(1, StringUtil.padRowid(this.rowidObject));
    }
}
