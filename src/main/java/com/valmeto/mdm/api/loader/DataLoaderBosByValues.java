/*
 * Loads BOs that match the input's WHERE clause, with bind values taken from the input's extra
 * values. When locking is requested, the separate rowid query runs first with the same values, and
 * the rows it returns are locked.
 */
package com.valmeto.mdm.api.loader;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.CmxLockException;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.dba.deala.Row;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * Loads BOs by the most generic query using the SQL WHERE-clause.
 */
class DataLoaderBosByValues extends DataLoaderAbstract {

    public DataLoaderBosByValues(DealaStorage storage) {
        super(storage);
    }

    @Override
    public List<BaseObjectRow> loadBaseObjects(SifApiInput input) throws CmxLockException, SQLException {
        List<BaseObjectRow> bos = Collections.emptyList();
        // With no extra values, nothing is queried and the empty list is returned, even if a WHERE
        // clause is set.
        if (input.getExtraValues().size() > 0) {
            Object[] args = new Object[input.getExtraValues().size()];
            input.getExtraValues().toArray(args);

            String tableName = getBo().getName();
            // Each row from the rowid query is tagged with the BO table name, then all of them are
            // locked in one call before the BOs are read.
            if (input.isLockBeforeLoad()) {
                List<Row> rows = deala.query(null, input.getRowidQuery(), args);
                for (Row row : rows) {
                    row.setTableName(tableName);
                }
                deala.lock(rows, getModuleName(), input.getInteractionId());
            }
            bos = deala.query(storage, BaseObjectRow.class, tableName, input.getWhere(), args);
            // A null result becomes an empty list, so callers never receive null from this loader.
            if (bos == null) {
                bos = Collections.emptyList();
            }
        }
        return bos;
    }

}
