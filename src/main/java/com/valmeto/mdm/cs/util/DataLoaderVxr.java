/*
 * Loads validation cross-reference rows whose ROWID_XREF is in the given Long ids. Because the key
 * is not ROWID_OBJECT, the ids reach the query unformatted. Rows are numbered in ROWID_XREF order
 * unless a sort was set, and no conditions beyond the base filter are added. DataLoaderXref uses
 * this loader to attach validation rows to cross-reference rows.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.RangeFunctionColumn.SortOrder;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataLoaderVxr extends DataLoaderSystemChild<Long> {




    public DataLoaderVxr(StepContext stepContext){
        super(stepContext);
    }

    @Override
    protected String getSystemChildName() {
        return "VXR";
    }


    /**
     * The default sort follows the key column, so ROW_NUMBER pages follow ROWID_XREF order.
     */
    @Override
    protected LinkedHashMap<Column, SortOrder> getSortForChild() {
        if(!orderBy.isEmpty()){
            return orderBy;
        }
        final LinkedHashMap<Column, SortOrder> map = new LinkedHashMap<>();
        map.put(new SimpleColumn(ROWID_XREF), SortOrder.ASC);
        return map;
    }

    @Override

    public Map<String, List<Row>> loadData(MrmBaseObject boc, Set<Long> rowIds) throws DataAccessException {
        MrmTable table = getTable(boc);
        Map<String, List<VxrRow>> parsedData = loadData(boc, rowIds, VxrRow.class);
        return convertToResponse(table, parsedData);
    }

    @Override
    protected boolean addSpecificConditions(MrmBaseObject boc, SelectStatementBuilder innerQuery) throws ReposException {
        return false;
    }

    /**
     * Looks only on the base object itself, not on its child tables as getChildTable does, and
     * throws nothing of its own when the table is missing.
     */
    @Override
    protected MrmTable getTable(MrmBaseObject boc) {
        final String childName = boc.getName() + TableType.VALIDATION_XREF.getTableSuffix();
        return boc.findChildTableByName(TableType.VALIDATION_XREF.getId(), childName);
    }

    @Override
    protected String getKeyColumnName() {
        // The key differs from ROWID_OBJECT, so the base loadData skips padding and passes the
        // Long ids as they are.
        return ROWID_XREF;
    }

    @Override
    protected String getFilterColumnName() {
        return ROWID_XREF;
    }
}
