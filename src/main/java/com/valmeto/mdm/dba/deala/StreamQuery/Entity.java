/*
 * Entity name with an optional table; toString gives 'BaseObjectRow[C_ADDRESS]', or just the name
 * when there is no table.
 */
package com.valmeto.mdm.dba.deala.StreamQuery;

class Entity
{
    String	m_name;
    String	m_tableName;

    public String toString()
    {
        StringBuilder buf = new StringBuilder();
        buf.append(m_name);

        if (m_tableName != null)
        {
            buf.append('[');
            buf.append(m_tableName);
            buf.append(']');
        }

        return buf.toString();
    }
}
