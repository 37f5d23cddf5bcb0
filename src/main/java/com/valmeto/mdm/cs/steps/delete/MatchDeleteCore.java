/*
 * Single entry point for a match-delete step; the work happens in execute.
 */
package com.valmeto.mdm.cs.steps.delete;

import com.valmeto.mdm.spi.cs.StepException;

public interface MatchDeleteCore {
    void execute() throws StepException;
}
