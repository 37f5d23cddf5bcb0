package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * A change object for adding a new Hierarchy Manager relationship object
 * definition;
 * 
 */
public class AddHmRelationshipObject extends ChangeToAdd {

    /**
     * The identifier of the relationship object; it is also used as the object name and the
     * description parameter.
     */
    String m_id;

    public String[] getDescriptionParameters() {
        return new String[] { getId() };
    }

    public String getObjectName() {
        return getId();
    }

    public String getObjectType() {
        return "HmRelationshipObject";
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }
}
