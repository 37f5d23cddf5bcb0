package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Delete change for an HM package. Its id carries the Quanotro object name of the package.
 */
public class DeleteHmPackage extends ChangeToDelete {

    static final long serialVersionUID = 1L;

    String m_id;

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
        return "HmPackage";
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
