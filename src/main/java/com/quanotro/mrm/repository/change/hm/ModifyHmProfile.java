package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modify the profile
 */
public class ModifyHmProfile extends ChangeToModify {

    /**
     * Holds the Quanotro object name, which getObjectName returns and the execution resolves back
     * to a profile.
     */
    String m_id;
    
    /**
     * Return properties needed to verify an creation of this object happened at runtime
     */
    public String[] getDescriptionParameters() {
        return new String[] {getId()};
    }

    /**
     * Get the name of the object we are modifying
     */
    public String getObjectName() {
        // The id doubles as the object name.
        return getId();
    }

    /**
     * Get the type of this object
     */
    public String getObjectType() {
        return "HmProfile";
    }

    /**
     * Get the id of the object we are modifying
     */
    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }
}
