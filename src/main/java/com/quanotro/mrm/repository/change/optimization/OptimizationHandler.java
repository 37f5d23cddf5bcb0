package com.quanotro.mrm.repository.change.optimization;

/**
 * Interface for handlers responsible for optimizing a given change.
 * 
 */
public interface OptimizationHandler {
    /**
     * Process the pre-determined optimization involving the given delete change, contained within the change optimization context
     * 
     */
    public void process(OptimizationHandlerContext ctx) ;
}
