/*
 * Change bean describing the deletion of an HM sandbox. The stored id is both its object name and
 * its description parameter, and getName derives from that id the Quanotro object name used for
 * the repository lookup.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteHmSandbox extends ChangeToDelete {

    String m_id;

    @Override
    public String[] getDescriptionParameters() {
        return new String []{ getId() };
    }

    @Override
    public String getObjectName() {
        return getId();
    }

    @Override
    public String getObjectType() {
        return "HmSandbox";
    }

    @Override
    public String getId() {
        return m_id;
    }

    @Override
    public void setId(String id) {
        this.m_id = id;
    }

    public String getName() {
        return QuanotroObjectType.getQuanotroObjectName(getId());
    }
}
