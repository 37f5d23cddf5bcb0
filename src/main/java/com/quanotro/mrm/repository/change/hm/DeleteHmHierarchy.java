package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Delete change for an HM hierarchy. Its id carries the Quanotro object name of the hierarchy.
 */
public class DeleteHmHierarchy extends ChangeToDelete
{
    String m_id;

    @Override
    public String[] getDescriptionParameters()
    {
        return new String[] { getId() };
    }

    @Override
    public String getObjectName()
    {
        return getId();
    }

    @Override
    public String getObjectType()
    {
        return "HmProfile";
    }

    @Override
    public String getId()
    {
        return m_id;
    }

    @Override
    public void setId( String m_id )
    {
        this.m_id = m_id;
    }

}
