/*
 * Parsed stream query: the root entity with its child specs and optional WHERE and ORDER BY
 * clauses. toString needs a non-null root and prints each clause on its own line.
 */
package com.valmeto.mdm.dba.deala.StreamQuery;

public class QueryStatement
{
    EntityRoot	m_root;
    Where		m_where;
    OrderBy		m_orderBy;

    public String toString()
    {
        StringBuilder buf = new StringBuilder();
        buf.append(m_root.toString());

        if (m_where != null)
        {
            buf.append("\nWHERE ");
            buf.append(m_where);
        }

        if (m_orderBy != null)
        {
            buf.append("\nORDER BY ");
            buf.append(m_orderBy);
        }

        return buf.toString();
    }
}
