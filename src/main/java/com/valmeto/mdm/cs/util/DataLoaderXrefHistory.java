/*
 * Loads xref history rows for a base object from its XREF_HISTORY child table, selected and keyed
 * by ROWID_OBJECT, and returns them as XrefHistoryRow instances grouped by convertToResponse. When
 * a history date is set, the query is limited to rows whose HIST_CREATE_DATE is on or before that
 * date.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.boc.XrefHistoryRow;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataLoaderXrefHistory extends DataLoaderSystemChild<String> {
    /**
    * Method creates an instance.
    * @param stepContext - current step context
    */
    public DataLoaderXrefHistory(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    protected String getSystemChildName() {
        return "XREF_HIST"; //$NON-NLS-1$
    }

    @Override
    public Map<String, List<Row>> loadData(MrmBaseObject bo, Set<String> ids) throws DataAccessException {
        return convertToResponse(getTable(bo), loadData(bo, ids, XrefHistoryRow.class));
    }

    @Override
    protected boolean addSpecificConditions(MrmBaseObject bo, SelectStatementBuilder innerQuery) throws ReposException {
        // Without a history date no condition is added, and false tells the caller that nothing
        // was added.
        if (getHistoryDate() == null)
            return false;
        WhereClause where = innerQuery.getWhereClause();
        // AND is written only when the clause already has text, so the date condition never starts
        // with a dangling AND.
        if (!where.getWhereClause().isEmpty())
            where.addLogicalOperator(LogicalOperator.AND);
        SimpleColumn historyCreateDate = new SimpleColumn("HIST_CREATE_DATE"); //$NON-NLS-1$
        where.addDateComparison(historyCreateDate, ComparisonOperator.LESS_THAN_OR_EQUAL, getHistoryDate());
        return true;
    }

    @Override
    protected MrmTable getTable(MrmBaseObject bo) {
        return getChildTable(bo, TableType.XREF_HISTORY);
    }

    @Override
    protected String getKeyColumnName() {
        return "ROWID_OBJECT"; //$NON-NLS-1$
    }

    @Override
    protected String getFilterColumnName() {
        return "ROWID_OBJECT"; //$NON-NLS-1$
    }
}
