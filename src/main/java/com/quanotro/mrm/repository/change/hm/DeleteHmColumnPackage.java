/*
 * Delete change for one HM column package. It requires a parent id, and it derives and keeps the
 * parent's Quanotro object name whenever the parent id is set.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteHmColumnPackage extends ChangeToDelete {

    static final long serialVersionUID = 1L;

    String m_id;

    private String parentName;

    public DeleteHmColumnPackage() {
        setParentId(PARENTID_REQUIRED);
    }

    @Override
    public String[] getDescriptionParameters() {
        return new String[] { getId() };
    }

    @Override
    public String getObjectName() {
        return getId();
    }

    @Override
    public String getObjectType() {
        return "HmColumnPackage";
    }

    @Override
    public String getId() {
        return m_id;
    }

    @Override
    public void setId(String id) {
        m_id = id;
    }

    /**
     * Overridden so that parentName always matches the parent id, including the PARENTID_REQUIRED
     * value set by the constructor; DeleteHmColumnPackageExecution reads it to find the owning HM
     * package.
     */
    @Override
    public void setParentId(String parentId) {
        super.setParentId(parentId);
        parentName = QuanotroObjectType.getQuanotroObjectName(parentId);
    }

    public String getParentName() {
        return parentName;
    }

}
