package com.quanotro.mrm.repository.change.domain;

/**
 * Represents a change to delete a domain configuration
 */
public class DeleteDomainConfig extends com.quanotro.mrm.repository.change.ChangeToDelete {
    /**
     * Change that removes the current domain configuration, if there is one.
     */
    private static final long serialVersionUID = -219585816983778480L;

    @Override
    public String getObjectType() {
        return "DomainConfiguration";
    }
}
