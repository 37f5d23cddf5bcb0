/*
 * Describes a request to modify a task assignment configuration identified by m_id. The id doubles
 * as the object name and as the only description parameter, and ModifyTaskAssignmentConfExecution
 * takes the new property values from this change.
 */
package com.quanotro.mrm.repository.change.ds;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Change to modify a Task assignment configuration in an MRM repository.
 */
public class ModifyTaskAssignmentConf extends ChangeToModify {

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
