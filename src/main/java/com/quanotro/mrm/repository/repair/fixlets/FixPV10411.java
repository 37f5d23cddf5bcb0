/*
 * Repairs a PV10411 error by having PhysicalFixlet run the fix SQL of a PV10411ValidationError
 * filled from the reported error.
 */
package com.quanotro.mrm.repository.repair.fixlets;

import com.quanotro.mrm.repository.beans.validation.PV10411ValidationError;
import com.quanotro.mrm.repository.repair.RepairContext;
import com.quanotro.mrm.repository.repair.RepairResult;

public class FixPV10411 extends PhysicalFixlet 
{
    public void fix(RepairContext context, RepairResult result) throws Exception
    {
        super.fix(context, result, new PV10411ValidationError());
    }
}
