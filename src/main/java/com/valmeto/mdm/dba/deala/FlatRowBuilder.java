/*
 * Reads one result set row into a plain Row by walking the column metadata in order, skipping
 * virtual columns, then marks the row INTACT.
 */
package com.valmeto.mdm.dba.deala;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Helper builder to construct a simple flat object from a single table,
 */
class FlatRowBuilder extends RowBuilder
{
    List<Deala.MyColumnMeta> m_meta;

    FlatRowBuilder(List<Deala.MyColumnMeta> meta)
    {
        m_meta = meta;
    }

    @Override
    Row readRow(ResultSet rs) throws SQLException
    {
        Row row = new Row();
        // JDBC column indexes start at 1, so index i reads the column described at metadata
        // position i - 1.
        for (int i = 1; i <= m_meta.size(); i++) {
            Deala.MyColumnMeta col = m_meta.get(i - 1);
            if (col.m_isVirtual) {
                continue;
            }

            Object val = Deala.readField(rs, i, col, false);
            row.set(col.m_name, val);
        }

        row.setState(Row.STATE.INTACT);
        return row;
    }

}
