/*
 * Loads validation control rows for a base object, keyed and filtered by ROWID_OBJECT, so the ids
 * are padded before the query. No conditions are added beyond the base filter. The table is
 * resolved through getChildTable, which throws when neither the base object nor its direct child
 * tables have it.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.valmeto.mdm.boc.VctRow;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataLoaderVct extends DataLoaderSystemChild<String> {

    public DataLoaderVct(StepContext stepContext){
        super(stepContext);
    }

    /**
     * The table type's tag name serves as both the table alias and the subquery alias.
     */
    @Override
    protected String getSystemChildName() {
        return TableType.VALIDATION_CONTROL.getTagName();
    }

    @Override

    protected boolean addSpecificConditions(MrmBaseObject boc, SelectStatementBuilder innerQuery) {
        return false;
    }

    @Override
    protected MrmTable getTable(MrmBaseObject boc) {
        return getChildTable(boc, TableType.VALIDATION_CONTROL);
    }

    @Override
    protected String getKeyColumnName() {
        return ROWID_OBJECT;
    }

    @Override
    protected String getFilterColumnName() {
        return ROWID_OBJECT;
    }

    /**
     * getTable runs again inside getWrappedSql; this call only supplies the table argument for
     * convertToResponse.
     */
    @Override
    public Map<String, List<Row>> loadData(MrmBaseObject boc, Set<String> rowIds) throws DataAccessException {
        MrmTable table = getTable(boc);
        Map<String, List<VctRow>> vctRows = loadData(boc, rowIds, VctRow.class);
        return convertToResponse(table, vctRows);
    }

}
