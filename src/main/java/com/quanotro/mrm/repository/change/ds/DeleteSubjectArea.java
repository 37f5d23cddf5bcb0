package com.quanotro.mrm.repository.change.ds;

/**
 * A change instance to delete a subject area in the repository
 */
public class DeleteSubjectArea extends com.quanotro.mrm.repository.change.ChangeToDelete {
    
    /**
     * The subject area id is kept in a local field here, as in AddSubjectArea.
     */
    String m_id;
    
    static final long serialVersionUID = 1L;

    /**
     * Empty constructor
     */
    public DeleteSubjectArea() {
        super();
    }
    
    public String[] getDescriptionParameters() {
        return new String[] { getId() };
    }

    public String getObjectName() {
        return getId();
    }
    
    public String getObjectType(){
        return "SubjectArea";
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
