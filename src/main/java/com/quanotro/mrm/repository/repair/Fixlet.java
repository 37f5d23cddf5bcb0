/*
 * Abstract repair step; RepairManager creates one for each validation error and calls fix.
 */
package com.quanotro.mrm.repository.repair;

public abstract class Fixlet {
    public abstract void fix(RepairContext context, RepairResult result) throws Exception;
}
