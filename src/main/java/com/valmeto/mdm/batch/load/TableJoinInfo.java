package com.valmeto.mdm.batch.load;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Hold the information related with table join. <br />
 */
class TableJoinInfo implements Serializable
{
    /**
     * Fixed version id; changing field types breaks deserialization of previously serialized
     * instances.
     */
    private static final long serialVersionUID = 1L;

    // table name of parent/ancestor table
    public String m_parentTable;

    // column name of parent/ancestor table when it is BO table
    // target table.columnName = parentTable.m_parentBoColumnName
    public String m_parentBoColumn;

    // column name of parent/ancestor table when parent table is X-Ref Table
    // in this case, the column should be the BO table side, and parent should
    // be like (IH,IR,RL),
    // target table.columnName = parent_table.m_parentXrefColumn
    public String m_parentXrefColumn;

    // whether column defined by m_parentBoColumnName or m_parentXrefColumnName
    // is a unique key
    // true: column defined by m_parentBoColumnName or m_parentXrefColumnName
    // is a unique key
    public boolean m_relationIsOnUk = false;

    // column name to column name map used to do the table join
    // key is the current table, and the value is parent table
    public Map<String, String> m_joinColumns = new HashMap<String, String>();

    // column name of foreign key column on current table (with the name of
    // current table)
    public String m_fkColumn;

    // default value of the foreign key column
    public Object m_defaultValue;

    // whether a periodic versioning check is required
    public boolean m_periodicVersioningCheckRequired = false;

    // whether a versioning check is required
    public boolean m_versioningCheckRequired = false;
}
