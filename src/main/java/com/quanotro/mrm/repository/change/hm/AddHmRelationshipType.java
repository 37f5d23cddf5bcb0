/*
 * Describes the addition of a Hierarchy Manager relationship type, which needs a parent. The id
 * serves as both object name and description parameter. Every parent id that is set is also turned
 * into a parent name through QuanotroObjectType.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddHmRelationshipType extends ChangeToAdd {

    String m_id;

    /**
     * The Parent Name, derived from the parent id.
     */
    private String parentName;

    {
        // This runs during construction through the overriding setParentId below. As a result,
        // parentName is already derived from PARENTID_REQUIRED when the object is created.
        this.setParentId(PARENTID_REQUIRED);
    }

    public String getObjectType() {
        return "HmRelationshipType";
    }

    public String[] getDescriptionParameters() {
        return new String[] { getId() };
    }

    public String getObjectName() {
        return getId();
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    public void setParentId(String parentId) {
        super.setParentId(parentId);
        parentName = QuanotroObjectType.getQuanotroObjectName(parentId);
    }

    public String getParentName() {
        return parentName;
    }
}
