package com.quanotro.mrm.repository.change.co;

/**
 * Delete a COChild for "one-to-many" case. 
 */
public class DeleteCOChildMany extends DeleteCOChild {
    
    private static final long serialVersionUID = 3070549515821966182L;

    /**
     * Type key for the one-to-many variant of a child deletion.
     */
    @Override
    public String getObjectType() {
        return "Many";
    }

}
