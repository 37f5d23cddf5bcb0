/*
 * Describes the addition of a Hierarchy Manager profile as a change. The id set through setId is
 * both the object name and the only description parameter, and the object type is the fixed string
 * HmProfile. getProperties extends the inherited properties with a name derived from that id.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * A change object for adding a new Hierarchy Manager subject area or profile;
 * 
 */
public class AddHmProfile extends ChangeToAdd {

    String m_id;

    public String[] getDescriptionParameters() {
        return new String[] { getId() };
    }

    public String getObjectName() {
        return getId();
    }

    public String getObjectType() {
        return "HmProfile";
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    public Property[] getProperties() {
        Property[] props = super.getProperties();
        // Add name
        String name = QuanotroObjectType.getQuanotroObjectName(getId());
        // The name comes from passing the id to QuanotroObjectType.getQuanotroObjectName. setValue
        // returns the array to use, so its result replaces props.
        props = PropertyUtil.setValue(props, "name", name);
        return props;
    }
}
