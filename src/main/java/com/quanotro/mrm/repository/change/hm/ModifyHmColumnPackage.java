package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Modify the column package
 */
public class ModifyHmColumnPackage extends ChangeToModify {
    static final long serialVersionUID = 1;


    String m_id;

    /**
     * Derived from the parent id in setParentId, so it is never set independently.
     */
    private String parentName;     // Name of the parent package

    public ModifyHmColumnPackage() {
        // Routes through the overridden setParentId, so parentName is filled in from the start.
        setParentId(PARENTID_REQUIRED);
    }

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
        return getId();
    }

    /**
     * Get the type of this object
     */
    public String getObjectType() {
        return "HmColumnPackage";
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
    
    /**
     * Set the parent package of the object we are changing. Set both the id of the parent and the
     * name.
     */
    public void setParentId(String parentId) {
        super.setParentId(parentId);
        // Keeps the parent name in step with the parent id; every call to setParentId recomputes
        // it.
        parentName = QuanotroObjectType.getQuanotroObjectName(parentId);
    }

    /**
     * Get the parent name of the object we are changing.
     */
    public String getParentName() {
        return parentName;
    }

}
