/*
 * Repairs a PV10203 error by having PhysicalFixlet run the fix SQL of a PV10203ValidationError
 * filled from the reported error.
 */
package com.quanotro.mrm.repository.repair.fixlets;

import com.quanotro.mrm.repository.beans.validation.PV10203ValidationError;
import com.quanotro.mrm.repository.repair.RepairContext;
import com.quanotro.mrm.repository.repair.RepairResult;

public class FixPV10203 extends PhysicalFixlet
{
    public void fix(RepairContext context, RepairResult result) throws Exception
    {
        super.fix(context, result, new PV10203ValidationError());
    }
}
