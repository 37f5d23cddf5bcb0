/*
 * Maps a column data object's type name, precision, length and scale to and from one
 * ColumnDataType value, serving the custom property "columnType".
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

/**
 * Gets/sets column data type.
 */
public class ColumnDataTypePropertyImpl extends CustomProperty {

    public ColumnDataTypePropertyImpl() {
        super("columnType");
    }

    //
    // CustomProperty implementation
    // 

    /** {@inheritDoc} */
    @Override
    public Object get(Object obj, MrmRepository repos) {
        ReposColumnDataObject col = (ReposColumnDataObject) obj;
        ColumnDataType columnType = new ColumnDataType();
        columnType.setTypeName(col.getDataType());
        // Precision, length and scale are copied only when present, so absent ones stay at
        // whatever a new ColumnDataType holds.
        if (col.getDataPrecision() != null) {
            columnType.setPrecision(col.getDataPrecision());
        }
        if (col.getDataLength() != null) {
            columnType.setLength(col.getDataLength());
        }
        if (col.getDataScale() != null) {
            columnType.setScale(col.getDataScale());
        }
        return columnType;
    }

    /** {@inheritDoc} */
    @Override
    public Class getPropertyType() {
        return ColumnDataType.class;
    }

    /** {@inheritDoc} */
    @Override
    public void set(Object obj, Object val, MrmRepository repos) {
        ReposColumnDataObject col = (ReposColumnDataObject) obj;
        ColumnDataType columnType = (ColumnDataType) val;
        col.setDataType(columnType.getTypeName());
        // Unlike get, all four values are copied unconditionally, so whatever the value holds
        // replaces the column's fields.
        col.setDataPrecision(columnType.getPrecision());
        col.setDataLength(columnType.getLength());
        col.setDataScale(columnType.getScale());
    }

    /** {@inheritDoc} */
    @Override
    public boolean check(Object val, MrmRepository repos) {
        // Every value passes; a value of the wrong type only fails at the cast in set.
        return true;
    }

}
