/*
 * Serializable bean holding one foreign key's metadata: its name, child and parent table, update
 * and delete rule codes, deferrability, and ordered child and parent column lists. Setters store
 * values as given, without checks. equals and hashCode both use the same six fields: the two
 * rules, the key table name, the name and both column lists.
 */
package com.quanotro.mrm.jdbcmd.beans;

import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForeignKeyMetaData implements Serializable
{

	private String name;
    private String keyTableName;
    private String parentTableName;
    /**
     * The rule codes are stored as raw ints, with no range check.
     */
    private int updateRule;
    private int deleteRule;
    private boolean m_isDeferrable;
    /**
     * Both lists are created with the object and never replaced, so their getters never return
     * null; there are no setters.
     */
    private List keyColumnNames = new ArrayList();
    private List parentColumnNames = new ArrayList();

    /** Creates a new instance of ForeignKeyMetaData */
    public ForeignKeyMetaData()
    {
    }

    public int getDeleteRule()
    {
        return deleteRule;
    }

    public void setDeleteRule(int i)
    {
        deleteRule = i;
    }

    public String getKeyTableName()
    {
        return keyTableName;
    }

    public void setKeyTableName(String string)
    {
        keyTableName = string;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String string)
    {
        name = string;
    }

    public String getParentTableName()
    {
        return parentTableName;
    }

    public void setParentTableName(String string)
    {
        parentTableName = string;
    }

    public int getUpdateRule()
    {
        return updateRule;
    }

    public void setUpdateRule(int i)
    {
        updateRule = i;
    }

    /**
     * @return Returns the keyColumnNames.
     */
    public List<String> getKeyColumnNames()
    {
        // Returns the live list, so callers fill in column names by adding to it.
        return keyColumnNames;
    }

    /**
     * @return Returns the parentColumnNames.
     */
    public List<String> getParentColumnNames()
    {
        return parentColumnNames;
    }

    public boolean isDeferrable() 
    {
        return m_isDeferrable;
    }

    public void setDeferrable(boolean isDeferrable) 
    {
        m_isDeferrable = isDeferrable;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        // Comparison runs in order: rules, key table name, name, then the column lists, which must
        // match element by element.
        ForeignKeyMetaData fkmd = (ForeignKeyMetaData) obj;
        if ( this.deleteRule != fkmd.deleteRule )
        {
            return false;
        }
        if ( this.updateRule != fkmd.updateRule )
        {
            return false;
        }

        if ( !UberUtil.safeEqual(this.keyTableName,fkmd.keyTableName) )
        {
            return false;
        }
        if ( !UberUtil.safeEqual(this.name,fkmd.name) )
        {
            return false;
        }          
        if ( !UberUtil.safeEqual(this.keyColumnNames,fkmd.keyColumnNames) )
        {
            return false;
        }          
        if ( !UberUtil.safeEqual(this.parentColumnNames,fkmd.parentColumnNames) )
        {
            return false;
        }
                          

        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // Example: with rules 1 and 2, null names and empty lists (each empty list hashes to 1),
        // the steps give 1, 33, 1023, 31713, 983104, then 30476225.
        int result = deleteRule;
        result = 31 * result + updateRule;
        result = 31 * result + (keyTableName == null ? 0 : keyTableName.hashCode());
        result = 31 * result + (name == null ? 0 : name.hashCode());
        result = 31 * result + (keyColumnNames == null ? 0 : keyColumnNames.hashCode());
        result = 31 * result + (parentColumnNames == null ? 0 : parentColumnNames.hashCode());
        return result;
    }
    
}
