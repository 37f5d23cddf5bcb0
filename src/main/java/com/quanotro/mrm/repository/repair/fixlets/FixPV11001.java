/*
 * Repairs a PV11001 error by handing a new PV11001ValidationError to PhysicalFixlet, which fills
 * it from the reported error and runs its SQL.
 */
package com.quanotro.mrm.repository.repair.fixlets;

import com.quanotro.mrm.repository.beans.validation.PV11001ValidationError;
import com.quanotro.mrm.repository.repair.RepairContext;
import com.quanotro.mrm.repository.repair.RepairResult;

public class FixPV11001 extends PhysicalFixlet
{
    @Override
    public void fix(RepairContext context, RepairResult result) throws Exception
    {
        super.fix(context, result, new PV11001ValidationError());
    }
}
