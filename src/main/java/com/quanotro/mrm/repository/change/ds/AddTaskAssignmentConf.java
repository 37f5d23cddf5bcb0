package com.quanotro.mrm.repository.change.ds;

/**
 * A change object that tells the system to add a task assignment configuration 
 * to the repository.
 */
public class AddTaskAssignmentConf extends com.quanotro.mrm.repository.change.ChangeToAdd {

    static final long serialVersionUID = 1L;

    /**
     * As with AddSubjectArea, the id lives in this class's own field.
     */
    String m_id;

    public String[] getDescriptionParameters() {
        return new String[] { getId() };
    }

    public String getObjectName() {
        return getId();
    }
    
    public String getObjectType(){
        return "TaskAssignmentConf";
    }

    /**
     * @return Returns the m_id.
     */
    public String getId() {
        return m_id;
    }

    /**
     * @param id The m_id to set.
     */
    public void setId(String id) {
        m_id = id;
    }

}
