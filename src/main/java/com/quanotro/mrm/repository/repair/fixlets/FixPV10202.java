/*
 * Repairs a PV10202 error by having PhysicalFixlet run the fix SQL of a PV10202ValidationError
 * filled from the reported error.
 */
package com.quanotro.mrm.repository.repair.fixlets;

import com.quanotro.mrm.repository.beans.validation.PV10202ValidationError;
import com.quanotro.mrm.repository.repair.RepairContext;
import com.quanotro.mrm.repository.repair.RepairResult;

public class FixPV10202 extends PhysicalFixlet
{
    public void fix(RepairContext context, RepairResult result) throws Exception
    {
        super.fix(context, result, new PV10202ValidationError());
    }
}
