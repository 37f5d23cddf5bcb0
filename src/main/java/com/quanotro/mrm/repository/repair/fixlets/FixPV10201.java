/*
 * Repairs a PV10201 validation error by passing a new PV10201ValidationError to
 * PhysicalFixlet.fix, which copies the reported error's id and parameters into it and runs its fix
 * SQL.
 */
package com.quanotro.mrm.repository.repair.fixlets;

import com.quanotro.mrm.repository.beans.validation.PV10201ValidationError;
import com.quanotro.mrm.repository.repair.RepairContext;
import com.quanotro.mrm.repository.repair.RepairResult;
import com.quanotro.mrm.repository.util.UberUtil;

import org.apache.log4j.Logger;

public class FixPV10201 extends PhysicalFixlet
{
    static Logger g_logger = Logger.getLogger(UberUtil.getThisClass());

    public void fix(RepairContext context, RepairResult result) throws Exception
    {
        super.fix(context, result, new PV10201ValidationError());
    }
}
