/*
 * Repairs a PV10311 error by having PhysicalFixlet run the fix SQL of a PV10311ValidationError
 * filled from the reported error.
 */
package com.quanotro.mrm.repository.repair.fixlets;

import com.quanotro.mrm.repository.beans.validation.PV10311ValidationError;
import com.quanotro.mrm.repository.repair.RepairContext;
import com.quanotro.mrm.repository.repair.RepairResult;

public class FixPV10311 extends PhysicalFixlet
{
    public void fix(RepairContext context, RepairResult result) throws Exception
    {
        super.fix(context, result, new PV10311ValidationError());
    }
}
