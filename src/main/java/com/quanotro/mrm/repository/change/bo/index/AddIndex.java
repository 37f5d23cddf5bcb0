/*
 * A change that adds an index, identified by a table name and a key constraint name. These names
 * can come from the id or from properties, and values from properties take precedence. setId fills
 * only names that are still null. getProperties puts both names back when they are missing, so a
 * change built from an id alone still carries them into IndexProxy creation in AddIndexExecution.
 */
package com.quanotro.mrm.repository.change.bo.index;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddIndex
    extends ChangeToAdd implements IndexChange
{
    private String tableName;
    private String keyConstraintName;

    public AddIndex()
    {
    }

    @Override
    public String[] getDescriptionParameters()
    {
        return new String[]{tableName, keyConstraintName};
    }

    @Override
    public String getObjectName()
    {
        // The object name joins both names with a dash; table T1 and key K1 give "T1-K1".
        return tableName + "-" + keyConstraintName;
    }

    @Override
    public String getObjectType()
    {
        return "IndexProxy";
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.change.bo.index.IndexChange#getTableName()
     */
    @Override
    public String getTableName()
    {
        return tableName;
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.change.bo.index.IndexChange#getKeyConstraintName()
     */
    @Override
    public String getKeyConstraintName()
    {
        return keyConstraintName;
    }

    @Override
    public void setId(String id)
    {
        super.setId(id);
        Object idParse[] = QuanotroObjectType.parseIndexName(id);
        // Element 1 of the parsed id is the table name, used only if setProperties has not already
        // set one.
        if(tableName == null && idParse.length > 1)
        {
            tableName = (String)idParse[1];
            // keep only the part of the table name before the first '('
            int p = tableName.indexOf('(');
            // Everything from the first '(' on is dropped, so "T1(X)" becomes "T1".
            if(p > -1)
                tableName = tableName.substring(0, p);
        }
        // Element 2 is the key constraint name, again only filled when still null.
        if(keyConstraintName == null && idParse.length > 2)
            keyConstraintName = (String)idParse[2];
    }

    @Override
    public void setProperties(Property props[])
    {
        super.setProperties(props);
        // The constraintTableRowId property value is stored as the table name and replaces any
        // value taken from the id.
        Property prop = PropertyUtil.findProperty(props, "constraintTableRowId");
        if(prop != null)
            tableName = (String)prop.getValue();
        prop = PropertyUtil.findProperty(props, "keyConstraintName");
        if(prop != null)
            keyConstraintName = (String)prop.getValue();
    }

    @Override
    public Property[] getProperties()
    {
        Property props[] = super.getProperties();
        // setValue returns the array to use from then on, so props is reassigned each time a
        // missing name is added.
        if(PropertyUtil.findProperty(props, "constraintTableRowId") == null)
            props = PropertyUtil.setValue(props, "constraintTableRowId", tableName);
        if(PropertyUtil.findProperty(props, "keyConstraintName") == null)
            props = PropertyUtil.setValue(props, "keyConstraintName", keyConstraintName);
        return props;
    }
}
