/*
 * Describes a request to delete a task assignment configuration identified by m_id. The id also
 * serves as the object name and as the only description parameter, and
 * DeleteTaskAssignmentConfExecution resolves the configuration from that name.
 */
package com.quanotro.mrm.repository.change.ds;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Change to delete or remove a task assignment configuration from an MRM repository. 
 */
public class DeleteTaskAssignmentConf extends ChangeToDelete {

    String m_id;
    
    static final long serialVersionUID = 1L;
    
    @Override
    public String[] getDescriptionParameters() {
        return new String[] {this.getId()};
    }
    
    @Override
    public String getObjectName() {
        return getId();
    }
    
    @Override
    public String getObjectType() {
        return "TaskAssignmentConf";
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
