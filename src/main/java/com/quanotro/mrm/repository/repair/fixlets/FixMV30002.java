/*
 * Deletes the component instance whose id is the fourth error parameter, using the deletion
 * inherited from MrmComponentInstanceFixlet.
 */
package com.quanotro.mrm.repository.repair.fixlets;

import com.quanotro.mrm.repository.repair.RepairContext;
import com.quanotro.mrm.repository.repair.RepairResult;

public class FixMV30002 extends MrmComponentInstanceFixlet
{
    /**
     * @see com.quanotro.mrm.repository.repair.fixlets.RepositoryFixlet#fix(com.quanotro.mrm.repository.repair.RepairContext, com.quanotro.mrm.repository.repair.RepairResult)
     */
    @Override
    public void fix(RepairContext context, RepairResult result) throws Exception
    {
        deleteComponentInstance(context, getId(result));
    }

    private String getId(RepairResult result)
    {
        // For this error the instance id is parameter 3, not parameter 0 as in FixMV30001.
        return (String) result.m_error.getParameters().get(3);
    }
}
