/*
 * Carries a request to add a match column, holding the column name and the owning base object
 * name. Both are taken from the change id.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Represents change to add match column
 *
 */
public class AddMatchColumn extends ChangeToAdd implements MatchColumnChange {

    private String name;
    private String boName;

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { name, boName };
    }

    @Override
    public String getObjectName() {
        return name;
    }

    @Override
    public String getObjectType() {
        return "MatchColumnProxy";
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns the base object name parsed from the first id segment.
     */
    @Override
    public String getTableName() {
        return boName;
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        // Object ID is TABLE_NAME-COLUMN_NAME
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            boName = segments[0];
        }
        if (segments.length > 1) {
            name = segments[1];
        }
    }

    /**
     * The "name" property is set from the parsed id without condition, replacing any value already
     * present. The created column therefore carries the name given in the id.
     */
    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props, "name", getName());
        return props;
    }
}
