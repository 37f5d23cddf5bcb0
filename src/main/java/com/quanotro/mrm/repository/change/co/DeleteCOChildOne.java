package com.quanotro.mrm.repository.change.co;

/**
 * Delete a COChild for "one-to-one" case. 
 */
public class DeleteCOChildOne extends DeleteCOChild {
    
    private static final long serialVersionUID = 3483655782048038792L;

    /**
     * Type key for the one-to-one variant of a child deletion.
     */
    @Override
    public String getObjectType() {
        return "One";
    }

}
