package com.valmeto.mdm.dba.deala;

/**
 * Contains metadata for entity fields
 */
public class FieldMetadata
{

    public String m_columnName;

    public String getColumnName()
    {
        return m_columnName;
    }
}
