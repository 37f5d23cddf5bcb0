/*
 * Describes a request to add a landing table. The table name is the inherited object name, and the
 * columns to create travel with the change as an array of column change beans.
 */
package com.quanotro.mrm.repository.change.landing;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

/** 
 * Bean describing addition of new Landing Table.
 */
public class AddLandingTable extends ChangeToAdd {
    
    /**
     * Defaults to an empty array, so a bean whose columns were never set reports length zero.
     */
    private AddLandingTableColumn[] columns = new AddLandingTableColumn[0];

    @Override
    public String getObjectType() {
        return "LandingTable";
    }

    public String getTableName() {
        return getObjectName();
    }
    
    public AddLandingTableColumn[] getColumns() {
        return columns;
    }
    
    public void setColumns(AddLandingTableColumn[] columns) {
        this.columns = columns;
    }

    /** 
     * Returns the change properties with the table name set.
     */
    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props, "tableName", getTableName());
        return props;
    }
}
