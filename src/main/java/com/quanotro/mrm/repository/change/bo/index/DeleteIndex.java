/*
 * A change that deletes an index, identified by a table name and a key constraint name. Both names
 * come only from parsing the id in setId, since this class reads no properties.
 */
package com.quanotro.mrm.repository.change.bo.index;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteIndex
    extends ChangeToDelete implements IndexChange
{
    private String tableName;
    private String keyConstraintName;

    public DeleteIndex()
    {
    }

    public String[] getDescriptionParameters()
    {
        return new String[]{tableName, keyConstraintName};
    }

    public String getObjectName()
    {
        return tableName + "-" + keyConstraintName;
    }

    public String getObjectType()
    {
        return "IndexProxy";
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.change.bo.index.IndexChange#getTableName()
     */
    public String getTableName()
    {
        return tableName;
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.change.bo.index.IndexChange#getKeyConstraintName()
     */
    public String getKeyConstraintName()
    {
        return keyConstraintName;
    }

    public void setId(String id)
    {
        super.setId(id);
        Object idParse[] = QuanotroObjectType.parseIndexName(id);
        // As in AddIndex, the table name is cut at '(' before it is used.
        if(tableName == null && idParse.length > 1)
        {
            tableName = (String)idParse[1];
            // A null table element leaves tableName null instead of being searched for '('.
            int paren = tableName == null ? -1 : tableName.indexOf('(');
            if(paren >= 0)
                tableName = tableName.substring(0, paren);
        }
        // Element 2 of the parsed id is the key constraint name, read only when still null.
        if(keyConstraintName == null && idParse.length > 2)
            keyConstraintName = (String)idParse[2];
    }
}
