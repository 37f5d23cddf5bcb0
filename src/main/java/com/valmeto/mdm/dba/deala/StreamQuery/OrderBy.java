/*
 * Column names of an ORDER BY clause, in the order they were written.
 */
package com.valmeto.mdm.dba.deala.StreamQuery;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

class OrderBy
{
    List<String> m_columns = new ArrayList<String>();

    public String toString()
    {
        return StringUtils.join(m_columns, ",");
    }

    /**
     * Prefixes each column with the alias and drops the final comma, so ROWID_OBJECT and
     * CREATE_DATE with alias b give 'b.ROWID_OBJECT,b.CREATE_DATE'. The list must not be empty.
     */
    String getSql(String entity)
    {
        StringBuilder buf = new StringBuilder();

        for (String i : m_columns)
        {
            buf.append(entity);
            buf.append('.');
            buf.append(i);
            buf.append(',');
        }

        buf.delete(buf.length() - 1, buf.length());

        return buf.toString();
    }
}
