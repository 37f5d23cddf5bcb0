/*
 * Runs the inherited physical repair with a PV10115ValidationError built from the repair context.
 */
package com.quanotro.mrm.repository.repair.fixlets;

import com.quanotro.mrm.repository.beans.validation.PV10115ValidationError;
import com.quanotro.mrm.repository.repair.RepairContext;
import com.quanotro.mrm.repository.repair.RepairResult;

public class FixPV10115 extends PhysicalFixlet {

    @Override
    public void fix( RepairContext context, RepairResult result ) throws Exception {
        // The validation error is given the context, which PV10201ValidationError in FixMV10206 is
        // not.
        super.fix( context, result, new PV10115ValidationError( context ) );
    }
}
