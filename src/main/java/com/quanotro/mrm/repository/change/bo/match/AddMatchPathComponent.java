/*
 * Carries a request to add a match path component, holding its name and its base object table
 * name, both parsed from the change id. The name is also pushed into the "name" property and
 * serves as the object name.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Represents change to add match path component
 */
public class AddMatchPathComponent extends ChangeToAdd implements MatchPathComponentChange {
    /**
     * Filled by setId in this class.
     */
    String m_name;
    String m_tableName;

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { getName(), getTableName() };
    }

    @Override
    public String getObjectName() {
        return getName();
    }

    @Override
    public String getObjectType() {
        return "MatchPathComponent";
    }

    @Override
    public Property[] getProperties() {
        // The "name" property is overwritten with the name from the id, so the created component
        // is named after the id's second segment.
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props, "name", getName());
        return props;
    }

    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public String getTableName() {
        return m_tableName;
    }

    /**
     * Parses supplied <code>id</code> into segments [TABLE_NAME, NAME] and assigns values to corresponding fields
     */
    @Override
    public void setId(String id) {
        super.setId(id);
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            m_tableName = segments[0];
        }
        if (segments.length > 1) {
            m_name = segments[1];
        }

    }
}
