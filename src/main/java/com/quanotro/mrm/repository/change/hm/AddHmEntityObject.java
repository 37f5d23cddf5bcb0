package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Describes a change to add a new HM Entity Object
 */
public class AddHmEntityObject extends ChangeToAdd {
    /**
     * Entity object id.
     */
    String m_id;

    // JavaDoc is inherited
    @Override
    public String getObjectType() {
        // Entity objects are stored with the "HmNodeObject" type, not a type named after entity
        // objects.
        return "HmNodeObject";
    }

    // JavaDoc is inherited
    @Override
    public String[] getDescriptionParameters() {
        // The entity object id is the only parameter used to describe this change.
        return new String[] {
            getId() };
    }

    // JavaDoc is inherited
    @Override
    public String getObjectName() {
        // The id serves as the object name.
        return getId();
    }

    // JavaDoc is inherited
    @Override
    public String getId() {
        return m_id;
    }

    // JavaDoc is inherited
    @Override
    public void setId(String id) {
        m_id = id;
    }
}
