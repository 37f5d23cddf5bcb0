package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Delete change for an HM blob. The id is a Quanotro object id, and the blob name is taken from
 * it.
 */
public class DeleteHmBlob extends ChangeToDelete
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
        return "HmBlob";
    }

    @Override
    public String getId()
    {
        return m_id;
    }

    @Override
    public void setId( String id )
    {
        m_id = id;
    }

    public String getName()
    {
        return QuanotroObjectType.getQuanotroObjectName( getId() );
    }

}
