/*
 * Change describing a new base object, optionally carrying initial column changes. Its object type
 * is "BaseObject", and getProperties sets the table name from the name encoded in the change id.
 */
package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Change to add a base object
 *
 */
public class AddBaseObject extends ChangeToAdd {

    /**
     * Defaults to an empty array so code iterating the initial columns needs no null check.
     * setColumns stores whatever array it is given.
     */
    AddBaseObjectColumn[] m_columns = new AddBaseObjectColumn[0]; // to support add object with initial columns

    public AddBaseObject() {
    }

    @Override
    public String getObjectType() {
        return "BaseObject";
    }

    public AddBaseObjectColumn[] getColumns() {
        return m_columns;
    }

    public void setColumns(final AddBaseObjectColumn[] columns) {
        m_columns = columns;
    }

    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        final String name = QuanotroObjectType.getQuanotroObjectName(getId());
        // The tableName property is always set to the name QuanotroObjectType derives from the id,
        // whatever the inherited properties held.
        props = PropertyUtil.setValue(props, "tableName", name);
        return props;
    }

}
