/*
 * Holds one SELECT as an ordered list of joins plus optional WHERE and ORDER BY clauses, and
 * renders it as SQL for a given database type. Joins are appended with addJoin. The first join
 * supplies the FROM table and the alias used to qualify WHERE and ORDER BY. Joins flagged
 * m_includeFields add their columns to the select list, and the first such join is the material
 * join callers use to pick the entity class.
 */
package com.valmeto.mdm.dba.deala.StreamQuery;

import com.valmeto.mdm.dba.deala.DBType;
import com.valmeto.mdm.dba.deala.Relationship;
import com.valmeto.mdm.dba.deala.RelationshipType;

import java.util.ArrayList;
import java.util.List;

public class SqlQuery
{
    /**
     * One table in the FROM chain; m_rel and m_parentAlias describe how it joins to an earlier
     * alias, and a null m_rel writes no ON clause.
     */
    public static class Join
    {
        public String			m_table;
        public String			m_alias;
        public String			m_parentAlias;
        public Relationship		m_rel;
        public boolean			m_includeFields;
    }

    List<Join>					m_joins	= new ArrayList<Join>();
    Where						m_where;
    OrderBy						m_orderBy;

    public List<SqlQuery.Join> getJoins()
    {
        return m_joins;
    }

    public Join findMaterialJoin()
    {
        for (Join i : m_joins)
        {
            if (i.m_includeFields)
                return i;
        }

        throw new Error("material join is not found");
    }

    void addJoin(String parentAlias, String table, String alias, Relationship rel, boolean includeFields)
    {
        Join join = new Join();
        m_joins.add(join);
        join.m_parentAlias = parentAlias;
        join.m_table = table;
        join.m_alias = alias;
        join.m_rel = rel;
        join.m_includeFields = includeFields;
    }

    /**
     * At least one join must include fields, otherwise removing the trailing comma fails on an
     * empty buffer.
     */
    public String getSql(DBType dbType)
    {
        StringBuilder bufFields = new StringBuilder();
        StringBuilder bufFroms = new StringBuilder();

        for (Join i : m_joins)
        {
            if (i.m_includeFields)
            {
                bufFields.append(i.m_alias);
                bufFields.append(".*,");
            }

            if (i.m_rel != null)
            {
                // One-to-one relations use LEFT JOIN so that parent rows without a child still
                // appear; every other type uses an inner JOIN.
                if (i.m_rel.m_type == RelationshipType.ONE2ONE)
                {
                    bufFroms.append("\n  LEFT JOIN ");
                }
                else
                {
                    bufFroms.append("\n  JOIN ");
                }
            }

            bufFroms.append(i.m_table);
            bufFroms.append(' ');
            bufFroms.append(i.m_alias);

            if (i.m_rel != null)
            {
                bufFroms.append(" ON (");

                // On DB2, a single-column relation also requires the parent column to be non-null
                // before the equality tests.
                if (dbType == DBType.DB2 && i.m_rel.m_parentColumns.length == 1)
                {
                    bufFroms.append("(");
                    bufFroms.append(i.m_parentAlias);
                    bufFroms.append('.');
                    bufFroms.append(i.m_rel.m_parentColumns[0]);
                    bufFroms.append(" IS NOT NULL)");                	
                    bufFroms.append(" AND ");                    
                }
                
                for (int pos = 0; pos < i.m_rel.m_parentColumns.length; pos++)
                {
                    bufFroms.append("(");
                    bufFroms.append(i.m_alias);
                    bufFroms.append('.');
                    bufFroms.append(i.m_rel.m_childColumns[pos]);
                    bufFroms.append('=');
                    bufFroms.append(i.m_parentAlias);
                    bufFroms.append('.');
                    bufFroms.append(i.m_rel.m_parentColumns[pos]);
                    bufFroms.append(") AND ");
                }

                // Removes the trailing ' AND ' (5 characters). For child alias x, parent alias b
                // and one column pair ROWID_OBJECT, the clause becomes ' ON
                // ((x.ROWID_OBJECT=b.ROWID_OBJECT))'.
                bufFroms.delete(bufFroms.length() - 5, bufFroms.length());
                bufFroms.append(')');
            }
        }

        bufFields.deleteCharAt(bufFields.length() - 1);

        StringBuilder buf = new StringBuilder();
        buf.append("SELECT ");

    	// On Oracle only, ORDERED keeps the FROM order, each child gets a nested-loop hint with
    	// its parent, and every alias gets an index hint.
    	if (dbType == DBType.ORACLE) {
    		
        	buf.append("/*+ ORDERED ");

            for (Join j : m_joins) {
                if (j.m_parentAlias != null) {
                	buf.append("USE_NL( ")
                		.append(j.m_parentAlias)
                		.append(" ")
                		.append(j.m_alias)
                		.append(" ) ");
                }
                buf.append("USE_INDEX( ")
                	.append(j.m_alias)
                	.append(" ) ");
            }
            
    		buf.append( "*/ ");
        }

        buf.append(bufFields.toString());
        buf.append("\nFROM ");
        buf.append(bufFroms.toString());

        // WHERE and ORDER BY are qualified with the first join's alias.
        String mainAlias = m_joins.get(0).m_alias;

        if (m_where != null)
        {
            buf.append("\nWHERE ");
            buf.append(m_where.getSql(mainAlias));
        }

        if (m_orderBy != null)
        {
            buf.append("\nORDER BY ");
            buf.append(m_orderBy.getSql(mainAlias));
        }

        return buf.toString();
    }
}
