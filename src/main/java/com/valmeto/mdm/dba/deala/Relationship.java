package com.valmeto.mdm.dba.deala;

import com.torsanor.cmx.server.datalayer.TableType;

/**
 * Data class storing metadata about a single relationship between a parent table and a child table.
 */
public class Relationship implements Cloneable
{
    public Class<? extends Row> m_classChild;
    public String[] m_parentColumns;
    public String[] m_childColumns;
    public RelationshipType m_type;
    // suffix appended to the parent table name to get the child table name
    public String m_sufix;

    public boolean cascadeRemovable = false;

    public Relationship(TableType type)
    {
        m_sufix = type.getTableSuffix();
    }

    /**
     * For example, parent "C_PARTY" with suffix "_ADDR" gives "C_PARTY_ADDR".
     */
    public String getChildTable(String parentTable)
    {
        return parentTable + m_sufix;
    }

    public String getChildName()
    {
        return m_classChild.getSimpleName();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        // super.clone copies every field shallowly. The line below then sets parentColumns to
        // parentColumns.
        Relationship rel = (Relationship)super.clone();
        rel.m_parentColumns = m_parentColumns;
        rel.m_classChild = m_classChild;
        rel.m_sufix = m_sufix;
        rel.cascadeRemovable = cascadeRemovable;
        return rel;
    }
}
