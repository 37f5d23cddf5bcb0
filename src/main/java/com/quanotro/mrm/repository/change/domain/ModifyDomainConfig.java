package com.quanotro.mrm.repository.change.domain;

/**
 * Represents a change to modify a domain configuration
 */
public class ModifyDomainConfig extends com.quanotro.mrm.repository.change.ChangeToModify {
    /**
     * Change that replaces the domain configuration; it is carried out as a delete followed by an
     * add.
     */
    private static final long serialVersionUID = -8593360234915676202L;

    @Override
    public String getObjectType() {
        return "DomainConfiguration";
    }
}
