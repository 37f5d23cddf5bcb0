/*
 * Describes a small promotion-history table with ROWID_XREF, the shared tracking columns and
 * ACTION_IND, in that order. It has no primary key, no sequence and no foreign keys, and two
 * separate single-column indexes. Unlike the cross-reference adapter, the inline columns have null
 * display names. INT sizes come from the inherited databaseType.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseSpecificDataType;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * See {@link TableAdapter} for details. This adapter represents the file that
 * is created based on repository definition for cross reference promotion
 * history table (e.g. C_CREF_PROM_HISTORY )
 * 
 */
public class CrossReferencePromotionHistoryAdapter extends AbstractTableAdapter {

    @Override
    public List<ColumnDefinition> getSystemColumnsDef(ReposTableDataObject dao) {
        List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
        DatabaseSpecificDataType intType = DataType.INT.getDatabaseSpecificDataType(databaseType);
        ColumnDefinition column;

        // ROWID_XREF is an INT with database defaults and no display name; here it is not a key,
        // only indexed.
        column = new ColumnDefinition("ROWID_XREF", null, DataType.INT, intType.getDefaultLength(), intType
                .getDefaultScale(), intType.getDefaultPrecision(), false, false, null);
        list.add(column);
        // The tracking columns sit between ROWID_XREF and ACTION_IND in the returned order.
        list.addAll(CreateTableUtil.getTrackingSystemColumnsDef(this.databaseType));

        // ACTION_IND carries the default "1".
        column = new ColumnDefinition("ACTION_IND", null, DataType.INT, intType.getDefaultLength(), intType
                .getDefaultScale(), intType.getDefaultPrecision(), false, false, "1");
        list.add(column);

        return list;
    }

    @Override
    public List<String> getPrimaryKeyColumnNames() {
        // An immutable empty list, so a caller that tries to add a key column gets
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public boolean hasSequence() {
        // With no sequence, getSequenceNameExtension below returns an empty string.
        return false;
    }

    @Override
    public String getSequenceNameExtension() {
        return "";
    }

    @Override
    public List<ForeignKeyDefinition> getForeignKeysDef(ReposTableDataObject dao) {
        // A new mutable empty list, unlike the immutable empty primary-key list above.
        return new ArrayList<ForeignKeyDefinition>();
    }

    @Override
    public List<IndexDefinition> getIndexesDef(ReposTableDataObject dao) {
        List<IndexDefinition> list = new ArrayList<IndexDefinition>();
        List<String> columns = new ArrayList<String>();
        // ROWID_XREF and CREATE_DATE get two separate indexes rather than one composite;
        // CREATE_DATE is not among the columns declared inline above.
        columns.add("ROWID_XREF");
        IndexDefinition indexDef = new IndexDefinition(true, false, null, columns);
        list.add(indexDef);
        columns = new ArrayList<String>();
        columns.add("CREATE_DATE");
        indexDef = new IndexDefinition(true, false, null, columns);
        list.add(indexDef);
        return list;
    }
}
