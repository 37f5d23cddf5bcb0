/*
 * Runs the fix SQL of a PV10703ValidationError seeded with the reported error's first parameter.
 * PhysicalFixlet then appends all of the reported parameters, so an error with parameters [a, b]
 * yields [a, a, b].
 */
package com.quanotro.mrm.repository.repair.fixlets;

import com.quanotro.mrm.repository.beans.validation.PV10703ValidationError;
import com.quanotro.mrm.repository.repair.RepairContext;
import com.quanotro.mrm.repository.repair.RepairResult;
import com.quanotro.mrm.repository.util.UberUtil;

import org.apache.log4j.Logger;

public class FixPV10704 extends PhysicalFixlet
{
    static Logger g_logger = Logger.getLogger(UberUtil.getThisClass());

    public void fix(RepairContext context, RepairResult result) throws Exception
    {
    	PV10703ValidationError error = new PV10703ValidationError();
    	error.getParameters().add(result.m_error.getParameters().get(0));
    	
        super.fix(context, result, error);
    }
}
