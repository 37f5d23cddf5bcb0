/*
 * Change bean describing the deletion of an HM relationship type. It is identified by a single id
 * string that also serves as its object name and as its only description parameter.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteHmRelationshipType extends ChangeToDelete {
    
    String m_id;
    
    @Override
    public String[] getDescriptionParameters() {
        return new String []{getId()};
    }

    @Override
    public String getObjectName() {
        return getId();
    }

    @Override
    public String getObjectType() {
        return "HmRelationshipType";
    }
    
    @Override
    public String getId() {
        return m_id;
    }
    
    @Override
    public void setId(String id) {
        m_id = id;
    }    
}
