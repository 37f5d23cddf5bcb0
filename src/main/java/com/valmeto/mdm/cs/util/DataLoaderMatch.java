/*
 * Loads MATCH system-child rows of a base object, keyed by String ROWID_OBJECT values. As a
 * DataLoaderSystemChild it supplies the matched table, named as the BO name plus the MATCHED
 * suffix, and MatchRow rows. It uses ROWID_OBJECT as result key, both ROWID_OBJECT and
 * ROWID_OBJECT_MATCHED as filter columns, and a default ascending sort by ROWID_OBJECT. Its extra
 * query condition keeps only rows whose AUTOMERGE_IND equals 0.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.RangeFunctionColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.boc.MatchRow;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Load and filter MATCHES based on {@code StepContext}.
 */
public class DataLoaderMatch extends DataLoaderSystemChild<String> {

    /**
     * Returned together with ROWID_OBJECT by getFilterColumnNames.
     */
    static final String ROWID_OBJECT_MATCHED = "ROWID_OBJECT_MATCHED";
    /**
     * Compared with 0 in addSpecificConditions.
     */
    static final String AUTOMERGE_IND = "AUTOMERGE_IND";

    public DataLoaderMatch(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    protected String getSystemChildName() {
        return "MATCH";
    }

    @Override
    protected LinkedHashMap<Column, RangeFunctionColumn.SortOrder> getSortForChild() {
        // An explicitly set orderBy wins; otherwise rows are ordered by ROWID_OBJECT ascending.
        if (!orderBy.isEmpty()) {
            return orderBy;
        }
        LinkedHashMap<Column, RangeFunctionColumn.SortOrder> map =
                new LinkedHashMap<Column, RangeFunctionColumn.SortOrder>();
        map.put(new SimpleColumn(DataLoaderHelper.ROWID_OBJECT), RangeFunctionColumn.SortOrder.ASC);
        return map;
    }

    /**
     * Load data for the BO object with the specified rowidObject values.
     * 
     * @param bo MrmBaseObject
     * @param ids rowidObjects
     * @return rows mapped to ids
     * @throws DataAccessException in the case of an exception
     */
    @Override
    public Map<String, List<Row>> loadData(MrmBaseObject bo, Set<String> ids) throws DataAccessException {
        // Rows are read as MatchRow and grouped against the matched table.
        return convertToResponse(getTable(bo), loadData(bo, ids, MatchRow.class));
    }

    @Override
    protected boolean addSpecificConditions(MrmBaseObject bo, SelectStatementBuilder innerQuery)
        throws ReposException {
        // keep only records where the automerge indicator is 0
        WhereClause where = innerQuery.getWhereClause();
        // AND is added only when the inner query already has conditions, and the brackets keep the
        // automerge test grouped as one term.
        if (!where.getWhereClause().isEmpty()) {
            where.addLogicalOperator(LogicalOperator.AND);
        }
        where.addOpenBracket();
        where.addNumericComparison(new SimpleColumn(AUTOMERGE_IND), ComparisonOperator.EQUALS, 0);
        where.addCloseBracket();
        // Always returns true once the condition has been added.
        return true;
    }

    @Override
    protected MrmTable getTable(MrmBaseObject bo) {
        // Same naming rule as DataLoaderHelper.getTable: the BO name plus the MATCHED suffix,
        // looked up under the MATCHED type id.
        String tableName = bo.getName() + TableType.MATCHED.getTableSuffix();
        return bo.findChildTableByName(TableType.MATCHED.getId(), tableName);
    }

    @Override
    protected String getKeyColumnName() {
        return DataLoaderHelper.ROWID_OBJECT;
    }

    @Override
    protected Set<String> getFilterColumnNames() {
        // Both rowid columns are returned in a new HashSet on each call, so the set has no defined
        // order.
        Set<String> result = new HashSet<String>();
        result.add(DataLoaderHelper.ROWID_OBJECT);
        result.add(DataLoaderMatch.ROWID_OBJECT_MATCHED);
        return result;
    }

}
